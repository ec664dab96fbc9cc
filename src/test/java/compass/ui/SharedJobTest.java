/*
 * Fills the shared-location store with three places through the midlet's SMS handler, back-dates
 * one, then works through SharedLocationsScreen by key presses: sort, delete, rename, edit an
 * address, save as Home and save to favourites. Each step is checked on the screen rows and, where
 * it should be stored, by opening a new store object that reads what was saved. The main menu's
 * Shared label shows a count of 3 before the screen is visited and no count after leaving it.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: shared locations listed with their count on the main menu; sort, edit name, save, delete. */
public class SharedJobTest {

    /**
     * -6 opens the screen's options list, index -2 presses move down from its first entry and -5
     * selects; RecentJobTest uses this helper too.
     */
    static void option(OptionsCanvas screen, int index) throws Exception {
        TestHost.waitFor(screen);
        screen.keyPressed(-6);
        for (int i = 0; i < index; i++) {
            screen.keyPressed(-2);
        }
        screen.keyPressed(-5);
    }

    /**
     * Place rows start at mainList item 1, so index 0 is the first place; the row text is read by
     * reflection.
     */
    static String row(OptionsCanvas screen, int index) throws Exception {
        return (String) TestHost.field(screen.mainList.getItem(index + 1), "text");
    }

    static String menuLabel(MainMenuForm menu) throws Exception {
        // The Shared entry has menu id 4; its label is read by reflection.
        return (String) TestHost.field(MainMenuForm.getMenu(menu).findItemById(4), "label");
    }

    @Test
    public void listSortEditSaveDelete() throws Exception {
        TestHost.behindLicence();
        new UserDataStore().clearLocations();
        YappNav nav = (YappNav) YappNav.midlet;
        nav.ReceivedSharedLocation(0, "sms://0400111333", -37.8183F, 144.9671F, "ADR,Station,,,Flinders St,Melbourne,");
        nav.ReceivedSharedLocation(0, "sms://0400111444", -33.8568F, 151.2153F, "POI,Opera House,,,Bennelong Pt,Sydney,");
        nav.ReceivedSharedLocation(0, "sms://0400111555", -33.8908F, 151.2743F, "GPS,Beach,,,,Bondi,");
        UserDataStore received = new UserDataStore();
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        // With the Beach a year older, the default time order puts it first and Station, received
        // first, second, and its row shows a date instead of Today; save writes the change so the
        // screen reads it.
        received.getLocation(0).setTimestamp(yearAgo.getTime().getTime()); // the Beach came a year ago
        received.save();
        MainMenuForm menu = new MainMenuForm();
        menu.show();
        TestHost.waitFor(menu);
        assertEquals("Shared (3)", menuLabel(menu));

        menu.onItemChosen(4);
        SharedLocationsScreen shared = (SharedLocationsScreen) TestHost.waitForScreen(SharedLocationsScreen.class);
        // A three-letter word, a number, a dash, three letters, hour:minutes and AM or PM, then
        // the name.
        assertTrue(row(shared, 0), row(shared, 0).matches("\\w{3} \\d+-\\w{3} \\d+:\\d\\d [AP]M Beach"));
        assertTrue(row(shared, 1).startsWith("Today ") && row(shared, 1).endsWith(" Station"));
        option(shared, 0); // Sort by Name
        assertEquals("Beach|Opera House|Station", row(shared, 0) + "|" + row(shared, 1) + "|" + row(shared, 2));

        // Whether a delete confirmation appears depends on the stored Confirm Deletes setting, so
        // it is answered only if present.
        option(shared, 5); // Delete Beach
        if (TestHost.current() instanceof ErrorAlert) {
            TestHost.command(TestHost.current(), "OK");
        }
        option(shared, 1); // Edit the name of the Opera House
        TextInputForm nameForm = (TextInputForm) TestHost.waitForScreen(TextInputForm.class);
        ((javax.microedition.lcdui.TextField) nameForm.get(2)).setString("Zoo Opera");
        TestHost.command(nameForm, "OK");
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        // The list is still sorted by name, so the renamed Zoo Opera now follows Station.
        assertEquals("Station|Zoo Opera", row(shared, 0) + "|" + row(shared, 1));
        option(shared, 1); // Edit the Station, which came with no state, on the address screen
        AddressScreen editor = (AddressScreen) TestHost.waitForScreen(AddressScreen.class);
        for (int i = 0; i < 4; i++) {
            editor.keyPressed(-2);                                     // Suburb, Street, Number, Name
        }
        editor.keyPressed(-5);
        AddressEntryJobTest.enter("Platform");
        TestHost.waitFor(editor);
        editor.keyPressed(-2);
        editor.keyPressed(-2);
        editor.keyPressed(-5);                                         // OK
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        assertEquals("Platform|Zoo Opera", row(shared, 0) + "|" + row(shared, 1));

        option(shared, 3); // Save as Home
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        // The saved Home is read back through a new HomeLocationStore; the Platform place keeps
        // its Flinders St street.
        assertEquals("Flinders St", new HomeLocationStore().getHome().getStreet());
        option(shared, 2); // Save to Favourites, named Central
        TextInputForm2 favForm = (TextInputForm2) TestHost.waitForScreen(TextInputForm2.class);
        ((javax.microedition.lcdui.TextField) favForm.get(0)).setString("Central");
        TestHost.command(favForm, "OK");
        TestHost.command(TestHost.waitForScreen(MessageForm.class), "OK");
        FavouritesStore favourites = new FavouritesStore();
        String saved = "";
        // All favourites are scanned, as earlier tests may have left others; the new one must
        // carry the shared place's street.
        for (int i = 0; i < favourites.getCount(); i++) {
            saved += favourites.getLocation(i).getName() + "=" + favourites.getLocation(i).getStreet() + ";";
        }
        assertTrue(saved, saved.indexOf("Central=Flinders St;") >= 0);

        TestHost.waitFor(shared);
        shared.keyPressed(-7);
        TestHost.waitFor(menu);
        assertEquals("Shared", menuLabel(menu));
        UserDataStore stored = new UserDataStore();
        // A new store reads back the edited names in the order the screen last had.
        assertEquals("Platform|Zoo Opera", stored.getLocation(0).getName() + "|" + stored.getLocation(1).getName());
    }
}
