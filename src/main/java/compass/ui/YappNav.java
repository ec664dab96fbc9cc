/*
 * MIDlet entry point that also keeps the application's shared objects and settings in static
 * fields read across screens. startApp records the name, version and display, then shows the
 * splash screen on first launch or re-shows the current screen on resume. initApplication needs
 * startApp to have set midlet first. It sets the server environment, makes sure the storage
 * folders exist, and creates the server, route engine, settings and location objects. The route
 * engine is given this MIDlet as its listener. Methods such as showMap, routeDone,
 * downloadProgress and ReceivedSharedLocation pass events to the screens held in the static screen
 * fields.
 */
package compass.ui;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AppPaths;
import unnamed.ConfigSource;
import unnamed.DeviceId;
import unnamed.DeviceInfoProvider;
import unnamed.RouteManager;
import unnamed.ServerConfig;

/**
 * The Main Application class
 */
public class YappNav extends MIDlet {

    /**
     * Mode values passed unchanged to ServerConfig as the environment.
     */
    public static final int APP_MODE_DEV = 0;
    public static final int APP_MODE_TEST = 1;
    public static final int APP_MODE_LIVE = 2;

    /**
     * Set only in initApplication and read through getAppRunningMode.
     */
    private static int appMode;
    public static String appName;
    public static String appVersion;
    public static String appCopyright;
    public static String dataVersion;
    public static String voiceVersion;
    public static String latestHelperVersion;
    public static String helperVersion;
    public static String userIMEI;
    public static String yappid;
    
    public static String NOKIA_N80 = "N80";
    public static String NOKIA_S60 = "S60";
    public static String NOKIA_MODEL = "";
    /**
     * Filled by setNokiaModel.
     */
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    public static Display display;
    public static MIDlet midlet;
    
    //locations
    public static Address locationFrom;
    public static Address locationTo;
    public static HomeLocationStore locationHome;
    public static OfficeLocation locationOffice;
    
    public static RouteManager yappEngine;
    public static ServerRequests yappServer;
    public static ConfigSource countryInstance;
    public static DeviceInfoProvider deviceInstance;
    public static CompassSettings yappSettings;
    
    //main menu screen - Start
    public static MainMenuForm _screenMain = null;
    /**
     * These screen references start null. Every method that uses them checks for null and drops
     * the event if they are missing.
     */
    public static SharedLocationsScreen _screenShared = null;
    public static RouteMapCanvas _screenRoute = null;

    /**
     * Cached after the first successful load by selectedButtonImage and unselectedButtonImage.
     */
    private static Image selectedButtonImage;
    private static Image unselectedButtonImage;
    
    //--------------------------------------------------------
    public void pauseApp() {
    }    

    public void destroyApp(boolean unconditional) {
    }

    //--------------------------------------------------------
    public void startApp() {
        appName = getAppProperty("MIDlet-Name");
        appVersion = getAppProperty("MIDlet-Version");
        appCopyright = "Copyright (c) 2007 Yapp Mobile Pty Limited";

        midlet = this;
        display = Display.getDisplay(this);

        // A current screen already exists when startApp runs again after a pause, so that screen
        // is shown instead of a new splash.
        if (display.getCurrent() == null) {
            SplashScreen splash = new SplashScreen();
            if (splash.isInitialized())
                splash.showStartScreen();
        } else {
            display.setCurrent(display.getCurrent());
        }
    }


    public static void initApplication() {
        
        // The model is fixed to the S60 value, so the screen size always ends up 240 by 320 here.
        String mod = NOKIA_S60; //default
        setNokiaModel(mod);        
        
        //0: Development
        //1: Testing 
        //2: Production
        appMode = APP_MODE_LIVE;

        ServerConfig.setCountry("505");
                
        String platform = System.getProperty("microedition.platform");
        DeviceId.setDevice(platform);

        // Set the server mode from the application mode
        switch (appMode) {
        // Each mode maps to the environment of the same value.
        case APP_MODE_DEV:
            ServerConfig.getConfig().setEnvironment(APP_MODE_DEV);
            break;
        case APP_MODE_TEST:
            ServerConfig.getConfig().setEnvironment(APP_MODE_TEST);
            break;
        case APP_MODE_LIVE:
            ServerConfig.getConfig().setEnvironment(APP_MODE_LIVE);
            break;
        }
        
        //Check the default directories availability.
        FileConnection fc = null;
        // Each folder is opened, created if absent and checked again, so a failed mkdir also
        // raises an error.
        try {
            String[] folders = { AppPaths.rootPath(), AppPaths.appDataPath(),
                                 AppPaths.constructsPath(), AppPaths.tilesPath(), AppPaths.streetsPath() }; 
            for (int i = 0; i < folders.length; i++) {
                fc = (FileConnection) Connector.open(folders[i]);
                if (!fc.exists())
                    fc.mkdir();
                if (!fc.exists()) {
                    fc.close();
                    throw new IOException("Failed to create folder: " + folders[i]);
                }
                fc.close();
            }
        }
        catch (Exception e) {
            try {
                if (fc != null)
                    fc.close();
            } catch (Exception e2) {
            }
            // Any failure closes the open connection. It is then replaced by a memory-card
            // IOException, thrown unchecked through rethrow, so the rest of initialisation does
            // not run.
            throw rethrow(new IOException(appName + " cannot access memory card. " +
                    "Please check if you have memory card installed, " +
                    "and check if the application is allowed to read write files. "));
        }       
        
        countryInstance = ServerConfig.getConfig();
        deviceInstance = DeviceId.getProvider();
        
        //Init server connection class
        yappServer = new ServerRequests();
        // The cast needs startApp to have set midlet already.
        yappEngine = new RouteManager(240, 320, 240, 320);
        yappEngine.setNavListener((YappNav) midlet);

        yappSettings = new CompassSettings();        
        // Settings are created first because both route ends start with their default state.
        locationFrom = new Address(yappSettings.getDefaultState());
        locationTo = new Address(yappSettings.getDefaultState());
        locationHome = new HomeLocationStore();
        locationOffice = new OfficeLocation();
    }
    
    public static void setNokiaModel(String mod){      
        NOKIA_MODEL = mod;
        // Compares by reference: passing the NOKIA_N80 field gives 352 by 416, and any other
        // string gives 240 by 320.
        if(mod == NOKIA_N80)
        {
            SCREEN_HEIGHT = 416;
            SCREEN_WIDTH = 352;            
        }
        else
        {
            SCREEN_HEIGHT = 320;
            SCREEN_WIDTH = 240;
        }        
    }
    
    public static int getAppRunningMode()
    {
        return appMode;
    }

    //------------------------------------------------------
    static void exitApp() {

        // The engine is shut down only if initApplication created it.
        if (yappEngine != null)
            yappEngine.shutdown();

        ((YappNav) midlet).destroyApp(true);
        ((YappNav) midlet).notifyDestroyed();
    }


    public void showMap(Image currentMap) {
        if (_screenRoute != null)
            _screenRoute.onMapImage(currentMap);
    }
    
    public void routeDone(boolean flag) {
        if (_screenRoute != null)
            _screenRoute.onRouteReady(flag);
    }
    
    public String getDestinationName(){
        if (_screenRoute != null)
            return _screenRoute.getRouteTitle();
        return "";
    }

    //***********************************
    public void downloadProgress(float val, boolean isComplete) {
        // val is a fraction, truncated to a percentage, e.g. 0.456 shows 45%.
        int n = (int) (val * 100);
        Displayable screen = display.getCurrent();
        // Progress is shown only while a ProgressScreen is current; otherwise the update is
        // dropped.
        if (screen instanceof ProgressScreen) {
            ProgressScreen alert = (ProgressScreen) screen;
            alert.setMessage("Downloading Voice..." + n + "%");
            if (isComplete)
                alert.dismiss();
        }

    } //end downloadProgress

    public void downloadFail() {
        ExitAppListener listener = new ExitAppListener(this);
        StringBuffer text = new StringBuffer();
        text.append(appName).append(" is unable to download the Voice files. Please try again later.");
        // No owner screen is passed; the listener holds this MIDlet.
        MessageForm.show(null, listener, appName, text.toString());
    }
    
    //------------------------------------------------------
    //Shared locations received  
    public void ReceivedSharedLocation(int id, String name, float lati, float longi, String ref) {
        // The location is saved before any screen is told, so it is stored even when no screen is
        // open.
        Address loc = new Address();
        loc.setName(name);
        loc.parseFields(id, ref, lati, longi);

        UserDataStore mem = new UserDataStore();
        mem.addLocation(loc);
        mem.save();
        
        if(YappNav._screenMain != null)
        {
            YappNav._screenMain.updateShareLabel();
        }
        
        if(YappNav._screenShared != null)
        {
            YappNav._screenShared.addLocation(loc);
        }
    }
    
    //------------------------------------------------
    static Image iconAddress() {
        // The menu icons are reloaded on every call, unlike the cached button images.
        return loadImage("/img/yello/yello.icon.menu.address.png");
    }

    static Image iconFavourites() {
        return loadImage("/img/yello/yello.icon.menu.favourites.png");
    }

    static Image iconRecent() {
        return loadImage("/img/yello/yello.icon.menu.recent.png");
    }

    static Image iconHome() {
        return loadImage("/img/yello/yello.icon.menu.home.png");
    }

    static Image iconOffice() {
        return loadImage("/img/yello/yello.icon.menu.office.png");
    }

    static Image iconPoi() {
        return loadImage("/img/yello/yello.icon.menu.poi.png");
    }

    static Image iconGps() {
        return loadImage("/img/yello/yello.icon.menu.gps.png");
    }

    static Image iconFrom() {
        return loadImage("/img/yello/yello.icon.menu.from.png");
    }

    static Image iconTo() {
        return loadImage("/img/yello/yello.icon.menu.to.png");
    }

    /**
     * A failed load leaves the field null, so the load is tried again on the next call.
     */
    static Image selectedButtonImage() {
        if (selectedButtonImage == null)
            selectedButtonImage = loadImage("/img/yello/yello.button.selected.png");
        return selectedButtonImage;
    }

    static Image unselectedButtonImage() {
        if (unselectedButtonImage == null)
            unselectedButtonImage = loadImage("/img/yello/yello.button.unselected.png");
        return unselectedButtonImage;
    }

    static Image hrImage() {
        return loadImage("/img/yello/yello.hr.png");
    }

    /**
     * Load an image from the specified resource name.
     */
    private static Image loadImage(String name) {
        Image result = null;
        try {
            // A missing or unreadable resource makes the IOException path return null, so callers
            // can receive null.
            result = Image.createImage(name);
        }
        catch (IOException e) {
            // Ignored
        }
        return result;
    }

    /**
     * Throws a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casting to the inferred type parameter lets a checked exception leave without a throws
        // clause. The RuntimeException return type only lets callers write "throw rethrow(...)";
        // the method never returns normally.
        throw (T) thrown;
    }

}
