package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.ServerSocket;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;
import unnamed.AppPaths;

/** Job 17: the voice download offered after the licence check; a failed download says so, a good one writes Constructs/. */
public class VoiceDownloadJobTest {

    /**
     * Paths are relative to the voice Constructs folder.
     */
    private static FileConnection file(String name) throws Exception {
        return (FileConnection) Connector.open(AppPaths.constructsPath() + name);
    }

    /** As after REG_VALID (voice version 2): the download prompt, OK on it; returns the screen that follows. */
    private static MessageForm offerAndAccept() throws Exception {
        // The screen now shown, so next() waits for a different one.
        Displayable before = TestHost.current();
        SplashScreen splash = new SplashScreen();
        // Sets up voice version 2, as after REG_VALID.
        YappNav.yappEngine.loadRoute("2");
        splash.promptVoiceDownload();
        MessageForm prompt = (MessageForm) RecentJobTest.next(MessageForm.class, before);
        assertTrue(((StringItem) prompt.get(0)).getText().indexOf("Compass must download voice files.") > 0);
        TestHost.command(prompt, "OK");
        return prompt;
    }

    @Test
    public void failedThenDownloaded() throws Exception {
        TestHost.start();
        // With no earlier voice files the download is offered and written afresh.
        String[] old = {"ver.dat", "constructs.ind", "constructs.dat"};
        for (int i = 0; i < old.length; i++) {
            FileConnection f = file(old[i]);
            if (f.exists()) {
                f.delete();
            }
            f.close();
        }
        String proxy = System.getProperty("http.proxyPort");
        // Binding a free port and closing it leaves a port with no listener, so every proxied
        // request is refused.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // no server: the network fails
        closed.close();
        try {
            MessageForm prompt = offerAndAccept();
            MessageForm failed = (MessageForm) RecentJobTest.next(MessageForm.class, prompt);
            assertEquals("Compass is unable to download the Voice files. Please try again later.",
                ((StringItem) failed.get(0)).getText());
        } finally {
            System.setProperty("http.proxyPort", proxy);
        }
        // A failed download writes no index.
        assertTrue(!file("constructs.ind").exists());

        offerAndAccept(); // the progress screen, then the main menu when all is written
        TestHost.waitForScreen(MainMenuForm.class);
        FileConnection index = file("constructs.ind");
        assertEquals(60 * 12, index.fileSize()); // 60 clips of 12 index bytes
        // More than 60 * 104 = 6240 bytes of clip data.
        assertTrue(file("constructs.dat").fileSize() > 60 * 104);
        // The downloaded parts are not kept once unpacked.
        assertTrue(!file("announcements_.dat").exists() && !file("announcements_2.dat").exists());
        DataInputStream version = file("ver.dat").openDataInputStream();
        assertEquals(2, version.readInt());
        version.close();
        Displayable menu = TestHost.current();
        SplashScreen next = new SplashScreen(); // the next start, REG_VALID with the same voice version: no offer
        YappNav.yappEngine.loadRoute("2");
        next.promptVoiceDownload();
        RecentJobTest.next(MainMenuForm.class, menu);
    }
}
