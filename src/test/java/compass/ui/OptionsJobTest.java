/*
 * Walks the main menu's Options entries by key presses and checks what each one brings up: the
 * Settings screen, message texts, or the subscription page opened in the browser. It then checks
 * that the * key shows the general help on the main menu, and each screen's own help on the
 * category finder and the lookup screen. option moves through the options list, and message reads
 * and dismisses the MessageForm that follows each choice.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;

/** Job 3: the main menu's Options (Settings, My Subscription, Terms, About, Help; no Developer Settings when live) and the * key help (the screen's own, else the general one). */
public class OptionsJobTest {

    /**
     * -6 opens the options list and eight -1 presses move the cursor up so counting starts from
     * the top entry; index -2 presses then move down to the entry and -5 selects it, so index 0 is
     * Settings.
     */
    static void option(MainMenuForm menu, int index) throws Exception {
        TestHost.waitFor(menu);
        menu.keyPressed(-6);
        for (int i = 0; i < 8; i++) {
            menu.keyPressed(-1);
        }
        for (int i = 0; i < index; i++) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-5);
    }

    /** Title and first line of the message shown, closed with OK. */
    static String message() throws Exception {
        Form form = (Form) TestHost.waitForScreen(MessageForm.class);
        String text = ((StringItem) form.get(0)).getText();
        TestHost.command(form, "OK");
        // Only the text before the first newline is kept, or the whole text when there is none,
        // prefixed by the title and a colon; "About" with "Compass 1.2.0" on its first line gives
        // "About: Compass 1.2.0".
        return form.getTitle() + ": " + text.substring(0, text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n'));
    }

    @Test
    public void optionsAndStarKeyHelp() throws Exception {
        TestHost.behindLicence();
        MainMenuForm menu = new MainMenuForm();
        menu.show();
        // The main menu's scroll bar is read by reflection and must hold six items.
        assertEquals(6, ((Vector) TestHost.field(TestHost.field(menu.getScrollView(), "scrollBar"), "items")).size());

        option(menu, 0);
        TestHost.waitForScreen(SettingsScreen.class);
        menu.show();
        option(menu, 2);
        assertTrue(message().startsWith("Compass: Your subscription displays in the web browser."));
        String page = "http://appfarm.northwind.example/vfc/subscription_info.php";
        // The browser is opened in the background, so the opened URLs are polled for up to 5 s
        // before the assertion.
        for (int i = 0; i < 100 && !TestHost.openedUrls.contains(page); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestHost.openedUrls.toString(), TestHost.openedUrls.contains(page));
        option(menu, 3);
        assertEquals("Compass: TERMS AND CONDITIONS", message());
        option(menu, 4);
        assertEquals("About: Compass 1.2.0", message());
        option(menu, 5);
        String help = "Help: Compass - Satellite navigation & location based content engine.";
        assertEquals(help, message());

        TestHost.waitFor(menu);
        menu.keyPressed(Canvas.KEY_STAR);
        assertEquals(help, message());
        menu.onItemChosen(3);
        Displayable finder = TestHost.waitForScreen(CategoryMenu.class);
        ((CategoryMenu) finder).keyPressed(Canvas.KEY_STAR);
        assertEquals("Help: Use Left/Right/Up/Down arrow key to move cursor.", message());
        LookupScreen lookup = new LookupScreen(menu, "NSW", "Surry Hills", "5", "Cafe", "");
        lookup.show();
        // statusLabel shows "Finding..." while the lookup runs; polling ends once its text
        // changes, or after 5 s.
        for (int i = 0; i < 100 && "Finding...".equals(TestHost.field(TestHost.field(lookup, "statusLabel"), "text")); i++) {
            Thread.sleep(50);
        }
        TestHost.waitFor(lookup);
        lookup.keyPressed(Canvas.KEY_STAR);
        assertTrue(message().startsWith("Help: Display:"));
    }
}
