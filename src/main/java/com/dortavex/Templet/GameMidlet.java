/*
 * Serves as the application entry point: it wires shared statics (display, canvases, itself) and
 * reads descriptor properties into AppInfo. It then decides from a "Yes" flag stored under
 * CheckADD whether to start an AdManager. The flag is set to "Yes" when the IOF property is "No",
 * or when the value fetched through AdsFetcher is "Yes". Once stored, it makes later launches skip
 * the splash and the fetch. All other failures in this path are swallowed, so the constructor
 * never throws from them.
 */
package com.dortavex.Templet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AdListener;
import smapps.AdManager;

import unnamed.SpriteRegistry;

public class GameMidlet extends MIDlet implements AdListener{

    
    public static Display display;
    public static MenuCanvas menuCanvas;
    public unnamed.GameScreen gameCanvas;
    private AdManager adManager;
    public static GameMidlet midlet;
    public static boolean is_501;
    public static String adsEnabled = "";
    private String checkAddKey = "CheckADD";
    private boolean skipAds = false;
    public static int shownCanvas;

    private String moreAppUrl = "http://apps.example/moreApp/smfa.html";
    private String yesValue = "Yes";
    
    /**
     * GameController and SpriteRegistry are built before any canvas, because the canvases and
     * GameController's statics rely on them.
     */
    public   GameMidlet() {
        midlet = this;
        display = Display.getDisplay(this);
        new GameController(this);
        
        new SpriteRegistry();
        is_501 = false;
	// is_501 becomes true when the platform property contains "501" anywhere, for example a value
	// such as "X501/1.0".
	if(System.getProperty("microedition.platform")!=null)
	{
	String platform=System.getProperty("microedition.platform");
	 if(platform.indexOf("501")!=-1){
            is_501 = true;
        }
       
	}

        // Reads the application properties from the descriptor
        try {
            AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            getAppProperty("MIDlet-Vendor");
            AppInfo.appName = getAppProperty("MIDlet-Name");
            AppInfo.smid = getAppProperty("SMID");
            AppInfo.stats = getAppProperty("STATS");
            AppInfo.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            // SMID is parsed last, so a missing or non-numeric SMID leaves the other AppInfo
            // fields already set and only appId at its previous value.
            AppInfo.appId = Integer.parseInt(AppInfo.smid);
        } catch (Exception e) {
        }
       
         String adsEnabledHeader = "";
        try{
            // An absent IOF counts as not "No".
            if("No".equalsIgnoreCase(AppInfo.iof)){
                adsEnabled = yesValue;
                RecordStorage.writeValue(checkAddKey, adsEnabled);
            }
            
            // The flag is re-read from storage rather than taken from the field, so a value saved
            // on an earlier launch counts here too.
            adsEnabled = RecordStorage.readValue(checkAddKey);
            if(adsEnabled.equalsIgnoreCase(yesValue)){
                initCanvases();
                initAds();
                return;
            }

            // The splash is shown while the fetch runs, since the fetch happens in the constructor
            // before any canvas is ready.
            display.setCurrent(new SplashCanvas());
            try {
                adsEnabledHeader = AdsFetcher.getInstance().fetchAdsEnabled();
            } catch (Exception e) {
    
            }
            // A null or failed fetch becomes "", which is never "Yes", so only canvases are
            // created and no AdManager is started.
            if (adsEnabledHeader == null) {
                adsEnabledHeader = "";
            }
            if(adsEnabledHeader.equalsIgnoreCase(yesValue)){
                this.skipAds = true;
                adsEnabled = yesValue;
                RecordStorage.writeValue(checkAddKey, adsEnabled);
                initCanvases();
                initAds();
                return;
            }
            initCanvases();
        }catch (Exception e) {
        }
    }
    public void callMainCanvas(){
         display.setCurrent(menuCanvas);
    }
     public void startApp() {
    }

    /**
     * An empty URL or one not starting with "http" falls back to moreAppUrl. Failures from
     * platformRequest are ignored.
     */
    public void iOpenUrl(String url) {
        if(url.length() == 0 || !url.startsWith("http")){
            url = moreAppUrl;
        }
        try{
            this.platformRequest(url);
        }catch(Exception e){

        }
    }




    private void initAds() {
            adManager = new AdManager(this,AppInfo.appId,AppInfo.stats,this);
            adManager.start();
    }

    private void initCanvases() {
            menuCanvas = new MenuCanvas(this);
            gameCanvas = new unnamed.GameScreen();
    }
    public void pauseApp() {


    }
    protected void destroyApp(boolean arg) {
        notifyDestroyed();
    }


    /**
     * Whatever the flag state, a new splash canvas is shown.
     */
    public  void startMainApp(){
       
        if(adsEnabled.equalsIgnoreCase(yesValue) && !skipAds){
             display.setCurrent(new SplashCanvas());
        }else{
              display.setCurrent(new SplashCanvas());
        }

    }
    public void midpStop(){
        // Without the "Yes" flag the app exits; with it the started AdManager is stopped, and a
        // fresh one only where none was started.
        if(!adsEnabled.equalsIgnoreCase(yesValue)){
            destroyApp(true);
            return;
        }
        if(adManager == null){
            adManager = new AdManager(this,AppInfo.appId,AppInfo.stats,this);
        }
        adManager.stop();
    }
    public void ExisMainApp() {

        destroyApp(true);
        
    }

    

}
