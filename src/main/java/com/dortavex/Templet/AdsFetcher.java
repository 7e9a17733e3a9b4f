/*
 * Sends an HTTP POST carrying the app id and a "get" request code to a fixed address, reads the
 * whole response body, and returns the value of one response header. One lazily created instance
 * is shared through getInstance. The connection and both streams are closed on every exit path,
 * and any failure reaches the caller as an undeclared exception through sneakyThrow.
 */
package com.dortavex.Templet;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AdsFetcher {
   
    private String adsUrl = "http://ads.example/vAppAdsController";
    private static AdsFetcher instance;
      /**
       * Creates the instance on the first call and returns that same object on every later call.
       */
      public static AdsFetcher getInstance(){
        if(instance==null){
            instance=new AdsFetcher();
        }
        return instance;
    }
      
    /**
     * Returns the header's value, or null when the response does not carry that header.
     */
    public final String fetchAdsEnabled() {
        try {
            HttpConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                connection = (HttpConnection) Connector.open(adsUrl);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("smAppId",
                        AppInfo.appId + "");
                connection.setRequestProperty("RequestCode", "get");
                outputStream = connection.openOutputStream();
                int chr;
                StringBuffer result = new StringBuffer();
                inputStream = connection.openDataInputStream();
                // Reads the body one byte at a time until read returns -1 at end of stream.
                while ((chr = inputStream.read()) != -1) {
                    result.append((char) chr);
                }
                return connection.getHeaderField("VservAppAdsEnabled");
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
        } catch (Throwable thrown) {
            // I/O errors propagate to the caller without being declared
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the compiler accepts rethrowing a checked
     * exception here; the RuntimeException return type only lets callers write throw so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
