package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.Test;

/** Job 4: address entry (state, suburb search, street, number; OK locates the address) and its error paths. */
public class AddressEntryJobTest {

    /**
     * These are the key codes the screens' keyPressed receives for up, down and select.
     */
    private static final int UP = -1, DOWN = -2, FIRE = -5;

    /** Opens Plan Trip > From > Address..., the way the main menu joins them. */
    private static AddressScreen openAddressScreen() throws Exception {
        TestHost.behindLicence();
        // Fixing the default state makes the state list and the suburb and street searches
        // deterministic.
        YappNav.yappSettings.setDefaultState("NSW");
        // Menu item 2 is Plan Trip, and FIRE then picks From and then Address.
        new MainMenuForm().onItemChosen(2);
        ((TripPlanner) TestHost.waitForScreen(TripPlanner.class)).keyPressed(FIRE);
        ((AddressPickerScreen) TestHost.waitForScreen(AddressPickerScreen.class)).keyPressed(FIRE);
        return (AddressScreen) TestHost.waitForScreen(AddressScreen.class);
    }

    /**
     * Keys go straight to the screen object without waiting between presses. Callers must wait for
     * that screen to be current first.
     */
    private static void press(OptionsCanvas screen, int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            screen.keyPressed(keys[i]);
        }
    }

    /** Types into the text form now shown, clearing what it holds, and presses OK, with the window's keys. */
    static void enter(String text) throws Exception {
        Form form = (Form) TestHost.waitForScreen(Form.class);
        TestHost.idle();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                // The 40-press cap keeps the loop finite if a field never empties.
                for (int n = 0; n < 40 && ((TextField) form.get(i)).size() > 0; n++) { // the first may only end a multi-tap
                    TestHost.key(KeyEvent.VK_BACK_SPACE, '\0');
                    TestHost.idle();
                }
            }
        }
        TestHost.type(text);
        // Leading the typed text with the clearing backspaces makes the field hold exactly the
        // given text.
        TestHost.key(KeyEvent.VK_F2, '\0');                            // right soft key: OK
    }

    /** Waits for the alert, returns its text and presses OK. */
    private static String alertText() throws Exception {
        Alert alert = (Alert) TestHost.waitForScreen(Alert.class);
        String text = alert.getString();
        TestHost.command(alert, "OK");
        return text;
    }

    private static void waitBack(AddressScreen screen) throws Exception {
        // Each sub-screen must be closed before the next keys, or they would reach the wrong
        // screen.
        TestHost.waitFor(screen);
    }

    @Test
    public void enteredAddressIsLocated() throws Exception {
        AddressScreen screen = openAddressScreen();
        press(screen, new int[] {UP, UP, FIRE});                       // State
        press((OptionListScreen) TestHost.waitForScreen(OptionListScreen.class), new int[] {DOWN, FIRE}); // ACT, NSW
        waitBack(screen);
        press(screen, new int[] {DOWN, FIRE});                         // Suburb
        enter("Surry");                                                // one match: Surry Hills
        waitBack(screen);
        press(screen, new int[] {DOWN, FIRE});                         // Street
        enter("Crown");                                                // one match: Crown Street, Surry Hills
        waitBack(screen);
        press(screen, new int[] {DOWN, FIRE});                         // Number
        enter("20");
        waitBack(screen);
        press(screen, new int[] {DOWN, FIRE});                         // OK
        TripPlanner planner = (TripPlanner) TestHost.waitForScreen(TripPlanner.class);
        Address from = (Address) TestHost.field(planner, "fromLocation");
        assertEquals("NSW|Surry Hills|Crown Street|20", from.getState() + "|" + from.getSuburb() + "|" + from.getStreet()
            + "|" + from.getStreetNumber());
        // The located position must match the expected coordinates within 0.001 degrees on each
        // axis.
        assertTrue(from.hasPosition() && Math.abs(from.getLatitude() + 33.8799) < 0.001 && Math.abs(from.getLongitude() - 151.2154) < 0.001);
        // The trip planner's From row shows the number, street and suburb joined by spaces.
        assertEquals("20 Crown Street Surry Hills", TestHost.field(planner.mainList.getItem(1), "subtitle"));
    }

    @Test
    public void emptyFieldsInvalidStreetAndNumberOutOfRange() throws Exception {
        AddressScreen screen = openAddressScreen();
        press(screen, new int[] {DOWN, DOWN, DOWN, FIRE});             // OK with nothing entered
        // Choosing OK with both suburb and street empty must be refused before any lookup.
        assertTrue(alertText().startsWith("You must at least enter a Suburb or Street name"));
        waitBack(screen);
        press(screen, new int[] {DOWN, FIRE});                         // Street, no suburb
        enter("Oxf");                                                  // Oxford Street in Darlinghurst and Paddington
        StreetPickerScreen streets = (StreetPickerScreen) TestHost.waitForScreen(StreetPickerScreen.class);
        // The picker fills asynchronously. The loop waits up to 100 × 50 ms, that is 5 s, for at
        // least three rows.
        for (int i = 0; i < 100 && streets.mainList.size() < 3; i++) {
            Thread.sleep(50);                                          // the list comes from getstreets
        }
        press(streets, new int[] {DOWN, FIRE});
        waitBack(screen);
        press(screen, new int[] {UP, FIRE});                           // Suburb: clear it
        // An empty entry clears the suburb, leaving a street name that matches two suburbs.
        enter("");
        waitBack(screen);
        press(screen, new int[] {DOWN, DOWN, FIRE});                   // Number
        enter("9999");
        waitBack(screen);
        press(screen, new int[] {DOWN, FIRE});                         // OK: STREET INVALID (two suburbs) -> nearest matches
        OptionListScreen matches = (OptionListScreen) TestHost.waitForScreen(OptionListScreen.class);
        press(matches, new int[] {DOWN, FIRE});                        // Oxford Street, Paddington
        waitBack(screen);
        assertEquals("Paddington", ((NameValuePair) screen.mainList.getItem(2)).getValue());
        press(screen, new int[] {DOWN, FIRE});                         // OK: 9999 out of range
        // The message lists every valid range it reports for the street.
        assertEquals("Can't find that street number. Try numbers between 201-599 or 202-600 or leave street number blank.",
            alertText());
        waitBack(screen);
        // A refused street number leaves the address without a position.
        assertTrue(!screen.getAddress().hasPosition());
        press(screen, new int[] {UP, FIRE});                           // Street: one that doesn't exist
        enter("zzzz");
        StreetPickerScreen none = (StreetPickerScreen) TestHost.waitForScreen(StreetPickerScreen.class);
        // The placeholder row appears only after the search returns, so the loop polls for it for
        // up to 5 s.
        for (int i = 0; i < 100 && !"No street available".equals(TestHost.field(none.mainList.getItem(0), "text")); i++) {
            Thread.sleep(50);
        }
        TestHost.key(KeyEvent.VK_DOWN, '\0');                          // a list of its caption only takes no arrow key
        TestHost.key(KeyEvent.VK_F2, '\0');                            // Back
        waitBack(screen);
        TestHost.key(KeyEvent.VK_DOWN, '\0');
        TestHost.idle();
        // After Back from the empty picker the selection stays on Street, so one DOWN lands on
        // Number.
        assertEquals(4, screen.mainList.getSelectedIndex());            // Number
    }
}
