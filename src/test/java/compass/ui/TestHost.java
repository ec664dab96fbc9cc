package compass.ui;

import compass.server.StandInServer;
import java.io.File;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Starts the MIDlet once per JVM in the headless emulator, with the stand-in server as HTTP proxy. */
public final class TestHost {

    public static StandInServer server;
    public static File home;
    public static final Vector openedUrls = new Vector();

    private TestHost() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = StandInServer.start(0);
        home = new File(System.getProperty("user.home"));
        new File(home, ".microemulator/filesystem/e:").mkdirs();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("com.sonyericsson.imei", "IMEI35123456789012");
        System.setProperty("com.sonyericsson.sim.subscribernumber", "61400111222");
        System.setProperty("com.sonyericsson.net.cellid", "0001A2B3");
        System.setProperty("com.sonyericsson.net.rat", "WCDMA");
        System.setProperty("compass.sms.outbox", new File(home, "sms-out").getPath());
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                int at = text == null ? -1 : text.indexOf("following URL: ");
                if (at >= 0) {
                    openedUrls.addElement(text.substring(at + "following URL: ".length()).trim());
                }
            }
        });
        Headless.main(new String[] {"--usesystemclassloader", "compass.ui.YappNav",
            "--propertiesjad", "target/classes/Compass.jad", "--device", "compass/device.xml"});
    }

    /** The program past the licence check: the way SplashScreen continues after a valid registration. */
    public static void behindLicence() throws Exception {
        start();
        YappNav.initApplication();
    }

    public static Displayable current() {
        return YappNav.display.getCurrent();
    }

    /** Waits up to 10 s for the current screen to be of the class. */
    public static Displayable waitForScreen(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("screen " + type.getName() + " not shown; current: " + current());
    }
}
