/*
 * Checks the Home and Office shortcuts on the Navigate screen. With both cleared, choosing either
 * asks whether to create it. Home is then created from a suburb-only address and navigated to, and
 * Office is set from a favourite. The final checks read the stored places and the destinations
 * chosen through the menu.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextField;
import org.junit.Test;

/** Job 14: home and office offered for creation when unset, set from an address or a list, navigated to. */
public class HomeOfficeJobTest {

    @Test
    public void createSetAndNavigate() throws Exception {
        TestHost.behindLicence();
        YappNav.yappSettings.setDefaultState("NSW");
        // Both stores are cleared so the creation prompts appear.
        YappNav.locationHome.clearLocations();
        YappNav.locationOffice.clearLocations();
        MainMenuForm menu = new MainMenuForm();

        NavigateScreen navigate = RecentJobTest.navigate(menu, 4); // Office, not set
        ErrorAlert prompt = (ErrorAlert) TestHost.waitForScreen(ErrorAlert.class);
        assertEquals("An office address has not been created. Do you want to create one now?", prompt.getString());
        TestHost.command(prompt, "Cancel");
        TestHost.waitFor(navigate);
        // Up and then select moves from Office to Home on the Navigate screen.
        navigate.keyPressed(-1);
        navigate.keyPressed(-5); // Home, not set: create it
        // The second alert is the Home prompt; OK opens the address editor.
        TestHost.command(RecentJobTest.next(ErrorAlert.class, prompt), "OK");
        AddressScreen editor = (AddressScreen) TestHost.waitForScreen(AddressScreen.class);
        editor.keyPressed(-5); // Suburb
        TextInputForm suburb = (TextInputForm) TestHost.waitForScreen(TextInputForm.class);
        ((TextField) suburb.get(2)).setString("Glebe");
        TestHost.command(suburb, "OK");
        TestHost.waitFor(editor);
        // Three downs move from Suburb to the Navigate item.
        for (int i = 0; i < 3; i++) {
            editor.keyPressed(-2);
        }
        editor.keyPressed(-5); // Navigate: the suburb is located, kept as home and navigated to
        ErrorAlert saved = (ErrorAlert) TestHost.waitForScreen(ErrorAlert.class);
        assertEquals("Saved as Home address", saved.getString());
        TestHost.command(saved, "OK");
        TestHost.waitForScreen(RouteOptionsScreen.class);
        Address home = new HomeLocationStore().getHome();
        assertEquals("Glebe", home.getSuburb());
        // Only the suburb was entered; its located latitude must match within 0.0001 degrees.
        assertEquals(-33.879F, home.getLatitude(), 0.0001F);

        new FavouritesStore().addLocation(FavouritesJobTest.place("Central", "Eddy Ave", -33.8832F, 151.2069F, 1));
        RecentJobTest.navigate(menu, 1);
        FavouritesList favourites = (FavouritesList) TestHost.waitForScreen(FavouritesList.class);
        // Row option 4 saves the favourite as the office, and the following alert is dismissed.
        SharedJobTest.option(favourites, 4); // Save as Office
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        assertEquals("Central", new OfficeLocation().getLocation().getName());

        navigate = RecentJobTest.navigate(menu, 4); // Office
        assertEquals("Central", RecentJobTest.destination());
        // Both Navigate items must now show their place as a subtitle.
        assertEquals("Glebe|Central", TestHost.field(TestHost.field(navigate, "homeItem"), "subtitle") + "|"
            + TestHost.field(TestHost.field(navigate, "officeItem"), "subtitle"));
        RecentJobTest.navigate(menu, 3); // Home
        assertEquals("Glebe", RecentJobTest.destination());
    }
}
