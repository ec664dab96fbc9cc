/*
 * Drives the first-run path through TestHost: it starts the emulator, checks that the Tiles folder
 * exists and that the first screen is TermsForm showing the terms, and checks that choosing I
 * Agree creates the COMPASS_TC record store. It then polls for the confirmation asking to
 * subscribe and chooses Subscribe. Confirming the message with OK must add one to TestHost's count
 * of notifyDestroyed calls, and the subscribe URL must reach TestHost's list of opened URLs.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** Job 1: first start shows the terms; I Agree stores COMPASS_TC; the refused registration's prompt opens the subscribe page and ends the app. */
public class StartJobTest {

    private static final String SUBSCRIBE = "http://appfarm.northwind.example/vfc/subscribe_now.php";

    /**
     * Assumes the screen is a Form whose first item is a StringItem; any other screen fails with a
     * ClassCastException.
     */
    private static String text(Displayable form) {
        return ((StringItem) ((Form) form).get(0)).getText();
    }

    private static boolean termsAgreed() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores gives null when no record store exists, so this check comes first.
        return stores != null && Arrays.asList(stores).contains("COMPASS_TC");
    }

    @Test
    public void termsThenRefusedRegistrationOpensSubscribePage() throws Exception {
        TestHost.start();
        assertTrue(new File(TestHost.home, ".microemulator/filesystem/e:/Compass/AppData/Tiles").isDirectory());
        assertTrue("first run shows the terms: " + TestHost.startScreen, TestHost.startScreen instanceof TermsForm);
        assertTrue(text(TestHost.startScreen).startsWith("TERMS AND CONDITIONS"));
        assertFalse(termsAgreed());

        TestHost.command(TestHost.startScreen, "I Agree");
        assertTrue(termsAgreed());

        Displayable prompt = null;
        // Polls up to 200 times at 50 ms, about 10 s, because the prompt appears after work that
        // follows I Agree.
        for (int i = 0; i < 200 && prompt == null; i++, Thread.sleep(50)) {
            Displayable d = TestHost.current();
            // indexOf must be greater than 0, so the phrase has to follow other text rather than
            // open the message.
            if (d instanceof ConfirmForm && text(d).indexOf("activate Compass by subscription") > 0) {
                prompt = d;
            }
        }
        assertTrue("activation prompt after the refused registration", prompt != null);
        TestHost.command(prompt, "Subscribe");
        Displayable note = TestHost.waitForScreen(MessageForm.class);
        // The count is read before OK, so the assertion counts only the exit that OK causes.
        int exits = TestHost.exits;
        TestHost.command(note, "OK");
        assertEquals(exits + 1, TestHost.exits);
        // The URL can arrive after the exit, so this polls up to 5 s.
        for (int i = 0; i < 100 && !TestHost.openedUrls.contains(SUBSCRIBE); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestHost.openedUrls.toString(), TestHost.openedUrls.contains(SUBSCRIBE));
    }
}
