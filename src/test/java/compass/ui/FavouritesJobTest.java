/*
 * Drives the favourites screens end to end. Places are saved through the location results menu,
 * and the list reached from Navigate is then checked, renamed, pruned and opened. A fresh
 * FavouritesStore confirms the changes reached storage. Stored favourites are cleared first, so
 * the test does not depend on earlier runs; place is also used by HomeOfficeJobTest.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import org.junit.Test;

/** Job 12: favourites saved with a name, listed, renamed, deleted, opened, and read back from their file. */
public class FavouritesJobTest {

    /**
     * Builds a point-of-interest address in NSW with suburb Sydney; flags is passed through
     * unchanged.
     */
    static Address place(String name, String street, float lat, float lon, int flags) {
        Address a = new Address("NSW");
        a.setName(name);
        a.setStreet(street);
        a.setSuburb("Sydney");
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setPoi(true);
        a.setFlags(flags);
        return a;
    }

    /**
     * Chooses Save on a results menu for place, types name into the form's first field, checks the
     * message shown and returns to the results screen, so calls can follow one another.
     */
    static void saveFromResults(Address place, String name, String message) throws Exception {
        LocationMenuScreen results = new LocationMenuScreen(null, place, "");
        results.show();
        TestHost.waitFor(results);
        results.onItemChosen(4); // Save
        TextInputForm2 form = (TextInputForm2) TestHost.waitForScreen(TextInputForm2.class);
        ((TextField) form.get(0)).setString(name);
        TestHost.command(form, "OK");
        MessageForm shown = (MessageForm) TestHost.waitForScreen(MessageForm.class);
        assertEquals(message, ((StringItem) shown.get(0)).getText());
        TestHost.command(shown, "OK");
        TestHost.waitFor(results);
    }

    @Test
    public void saveListRenameDeleteOpen() throws Exception {
        TestHost.behindLicence();
        // With confirmation on, Delete shows an alert that must be accepted before the entry goes.
        YappNav.yappSettings.setConfirmDeletes(true);
        // Starts from an empty store so the list holds only what this test saves.
        new FavouritesStore().clearLocations();
        Address opera = place("Opera House", "Bennelong Pt", -33.8568F, 151.2153F, 4);
        // A blank name is refused, and the same place is then saved with a real name.
        saveFromResults(opera, " ", "Cannot save favourites without a name.");
        saveFromResults(opera, "Opera", "Saved to Favourites.");
        saveFromResults(place("Central", "Eddy Ave", -33.8832F, 151.2069F, 1), "Station", "Saved to Favourites.");

        MainMenuForm menu = new MainMenuForm();
        menu.show();
        TestHost.waitFor(menu);
        menu.onItemChosen(0);
        NavigateScreen navigate = (NavigateScreen) TestHost.waitForScreen(NavigateScreen.class);
        navigate.keyPressed(-2);
        navigate.keyPressed(-5); // Favourite...
        FavouritesList list = (FavouritesList) TestHost.waitForScreen(FavouritesList.class);
        assertEquals("Opera|Station", SharedJobTest.row(list, 0) + "|" + SharedJobTest.row(list, 1));

        SharedJobTest.option(list, 0); // Edit: rename the POI
        TextInputForm nameForm = (TextInputForm) TestHost.waitForScreen(TextInputForm.class);
        ((TextField) nameForm.get(2)).setString("Sydney Opera");
        TestHost.command(nameForm, "OK");
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        // The renamed entry now sorts after Station, so rows are expected in name order.
        assertEquals("Station|Sydney Opera", SharedJobTest.row(list, 0) + "|" + SharedJobTest.row(list, 1));

        SharedJobTest.option(list, 5); // Delete Station
        ErrorAlert confirm = (ErrorAlert) TestHost.waitForScreen(ErrorAlert.class);
        TestHost.command(confirm, "OK");
        // Polls until the confirmation has closed before waiting for the next alert; otherwise the
        // same alert could be picked up again.
        for (int i = 0; i < 100 && TestHost.current() == confirm; i++) {
            Thread.sleep(20);
        }
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        // mainList holds one row besides the favourites, hence the minus one.
        assertEquals(1, list.mainList.size() - 1);
        assertEquals("Sydney Opera", SharedJobTest.row(list, 0));

        TestHost.waitFor(list);
        list.keyPressed(-5); // open it: navigate there
        TestHost.waitForScreen(RouteOptionsScreen.class);
        assertEquals("Sydney Opera", ((Address) TestHost.field(YappNav._screenRoute, "destination")).getName());

        // A new store reads the saved data back, showing the rename and the delete were written;
        // the latitude must match exactly.
        FavouritesStore next = new FavouritesStore(); // as read on the next start
        assertEquals(1, next.getCount());
        Address kept = next.getLocation(0);
        assertEquals("Sydney Opera|Bennelong Pt", kept.getName() + "|" + kept.getStreet());
        assertEquals(-33.8568F, kept.getLatitude(), 0F);
    }
}
