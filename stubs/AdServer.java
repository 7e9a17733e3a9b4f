// Stand-in for the ads server, for runs and tests only: not part of the game.
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the game's requests for http://ads.example/..., which reach it through the game JVM's
 * http.proxyHost/http.proxyPort, by their path:
 * POST /vAppAdsController prints the smAppId header and answers VservAppAdsEnabled with the
 * value it was started with (none when started without one);
 * GET /interstitial answers stubs/ad.gif (read from the working directory) with its address in
 * the Click-Url header. Start: java -cp CLASSES AdServer PORT [Yes|No]
 */
public final class AdServer {

    public static final String CLICK_URL = "http://ads.example/click";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    }

    public static HttpServer start(int port, final String enabled) throws IOException {
        final byte[] gif = Files.readAllBytes(Paths.get("stubs/ad.gif"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                String path = x.getRequestURI().getPath();
                byte[] body = new byte[0];
                int status = 200;
                if (path.equals("/vAppAdsController")) {
                    System.out.println(x.getRequestHeaders().getFirst("smAppId"));
                    if (enabled != null) {
                        x.getResponseHeaders().set("VservAppAdsEnabled", enabled);
                    }
                } else if (path.equals("/interstitial")) {
                    body = gif;
                    x.getResponseHeaders().set("Content-Type", "image/gif");
                    x.getResponseHeaders().set("Click-Url", CLICK_URL);
                } else {
                    status = 404;
                }
                x.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
                x.getResponseBody().write(body);
                x.close();
            }
        });
        server.start();
        return server;
    }
}
