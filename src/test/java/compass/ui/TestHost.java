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

    /**
     * Idempotent and synchronized: every test calls it, and only the first call starts the server
     * and the emulator.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        // Port 0 takes any free port; the proxy settings below point at it.
        server = StandInServer.start(0);
        home = new File(System.getProperty("user.home"));
        new File(home, ".microemulator/filesystem/e:").mkdirs();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Fixed values, so every run presents the same phone identity.
        System.setProperty("com.sonyericsson.imei", "IMEI35123456789012");
        System.setProperty("com.sonyericsson.sim.subscribernumber", "61400111222");
        System.setProperty("com.sonyericsson.net.cellid", "0001A2B3");
        System.setProperty("com.sonyericsson.net.rat", "WCDMA");
        System.setProperty("compass.sms.outbox", new File(home, "sms-out").getPath());
        // An emulator message carrying "following URL: " has the URL after it recorded; that is
        // how tests see the pages the MIDlet opens.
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
        // Installed before waiting on the splash, so an early notifyDestroyed is counted instead
        // of ending the emulator.
        keepAliveOnExit();
        // Wait up to 10 s for the first screen after the splash.
        for (int i = 0; i < 200 && (current() == null || current() instanceof SplashScreen); i++) {
            Thread.sleep(50);
        }
        startScreen = current();
    }

    /** The program past the licence check: the way SplashScreen continues after a valid registration. */
    public static void behindLicence() throws Exception {
        start();
        // Runs on every call, after start(), so each test gets the app state that follows a valid
        // registration.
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

    /** Chooses the command with the label on a Form/Alert, as the user pressing its soft key. */
    public static void command(Displayable d, String label) throws Exception {
        // Displayable's command list and listener are private here, so reflection reaches them.
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(d);
        for (int i = 0; i < all.size(); i++) {
            javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) all.elementAt(i);
            // The first command with the label wins; it runs on the calling thread, not the event
            // thread.
            if (c.getLabel().equals(label)) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(d)).commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Reads a private field of an app object, e.g. the text a list item shows. */
    public static Object field(Object o, String name) throws Exception {
        // Walks up the class chain; a field declared in a subclass hides one of the same name
        // further up.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + o.getClass());
    }

    /** The screen the MIDlet showed first when TestHost started it (after the splash): the terms on a first run. */
    public static Displayable startScreen;
    /** Times the MIDlet ended itself (notifyDestroyed); the test JVM keeps it alive for the other tests. */
    public static int exits;

    /** Counts notifyDestroyed instead of handing the emulator to its launcher, and keeps the MIDlet registered. */
    private static void keepAliveOnExit() {
        final org.microemu.MicroEmulator emulator = org.microemu.MIDletBridge.getMicroEmulator();
        org.microemu.MIDletBridge.setMicroEmulator((org.microemu.MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(
            TestHost.class.getClassLoader(), new Class[] {org.microemu.MicroEmulator.class},
            new java.lang.reflect.InvocationHandler() {
                public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
                    // Swallowed, so the emulator and the JVM stay up for later tests.
                    if (m.getName().equals("notifyDestroyed")) {
                        exits++;
                        return null;
                    }
                    // A fresh context sharing the old one's MIDlet access is registered in place
                    // of the one being dropped, so later calls still find a context.
                    if (m.getName().equals("destroyMIDletContext")) {
                        final org.microemu.MIDletContext gone = (org.microemu.MIDletContext) args[0];
                        org.microemu.MIDletBridge.registerMIDletContext(new org.microemu.MIDletContext() { {
                            setMIDletAccess(gone.getMIDletAccess()); // a copy, so the bridge has no context to drop
                        } });
                        return null;
                    }
                    try {
                        return m.invoke(emulator, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }));
    }

    /** Presses and releases a key through the emulator's own key path, as the window's keyboard does
     *  (java.awt.event.KeyEvent code, and the typed character or '\0'). */
    public static void key(int awtKeyCode, char keyChar) {
        org.microemu.device.j2se.J2SEInputMethod input =
            (org.microemu.device.j2se.J2SEInputMethod) org.microemu.device.DeviceFactory.getDevice().getInputMethod();
        // The KeyEvent exists only to look up the emulator's button; a '\0' char becomes
        // CHAR_UNDEFINED.
        org.microemu.device.j2se.J2SEButton button = input.getButton(new java.awt.event.KeyEvent(new javax.swing.JLabel(),
            java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, awtKeyCode, keyChar == '\0' ? java.awt.event.KeyEvent.CHAR_UNDEFINED : keyChar));
        input.buttonPressed(button, keyChar);
        input.buttonReleased(button, keyChar);
    }

    /** Types the text into the screen shown, key by key. */
    public static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            key(java.awt.event.KeyEvent.getExtendedKeyCodeForChar(text.charAt(i)), text.charAt(i));
            // Each key is handled before the next is sent, keeping the typed order.
            idle();
        }
    }

    /** Waits up to 10 s for the emulator's event thread to run what is queued so far. */
    public static void idle() throws InterruptedException {
        // An array, so the inner class can set the flag the test thread reads.
        final boolean[] ran = new boolean[1];
        // callSerially runs after the events already queued, so once it runs they have run.
        YappNav.display.callSerially(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        for (int i = 0; i < 200 && !ran[0]; i++) {
            Thread.sleep(50);
        }
        if (!ran[0]) {
            throw new AssertionError("the emulator's event thread is stuck");
        }
    }

    /** Waits up to 10 s until the displayable is the one shown (Display.setCurrent takes effect on the event thread). */
    public static <T extends Displayable> T waitFor(T d) throws InterruptedException {
        // Compared by identity: the very displayable, not one of the same class.
        for (int i = 0; i < 200 && current() != d; i++) {
            Thread.sleep(50);
        }
        if (current() != d) {
            throw new AssertionError(d + " not shown; current: " + current());
        }
        return d;
    }
}
