package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import org.junit.Test;

/** Job 13: places used for navigation are recorded as recent; listed, deleted, opened, kept in their file. */
public class RecentJobTest {

    /** Waits for a screen of the type other than the one shown before. */
    static Displayable next(Class type, Displayable before) throws Exception {
        // The old screen may still be current, so this waits up to 200 x 50 ms = 10 s for a screen
        // of the type that is another object.
        for (int i = 0; i < 200 && (!type.isInstance(TestHost.current()) || TestHost.current() == before); i++) {
            Thread.sleep(50);
        }
        assertTrue("no new " + type.getName() + "; current: " + TestHost.current(), type.isInstance(TestHost.current()));
        return TestHost.current();
    }

    /** Main menu: Navigate, then the entry (0 Address, 1 Favourite, 2 Recent, 3 Home, 4 Office) chosen with the keys. */
    static NavigateScreen navigate(MainMenuForm menu, int entry) throws Exception {
        // Taken before choosing, so that next cannot return a NavigateScreen left from an earlier
        // call.
        Displayable before = TestHost.current();
        menu.onItemChosen(0);
        NavigateScreen navigate = (NavigateScreen) next(NavigateScreen.class, before);
        for (int i = 0; i < entry; i++) {
            navigate.keyPressed(-2);
        }
        navigate.keyPressed(-5);
        return navigate;
    }

    static String destination() throws Exception {
        return ((Address) TestHost.field(YappNav._screenRoute, "destination")).getName();
    }

    @Test
    public void recordsListsDeletesOpens() throws Exception {
        TestHost.behindLicence();
        // Confirm Deletes is on, so deleting shows the alert that is accepted below.
        YappNav.yappSettings.setConfirmDeletes(true);
        new RecentUserData().clearLocations();
        YappNav.locationHome.saveHome(FavouritesJobTest.place("Opera House", "Bennelong Pt", -33.8568F, 151.2153F, 4));
        YappNav.locationOffice.saveLocation(FavouritesJobTest.place("Central", "Eddy Ave", -33.8832F, 151.2069F, 1));
        MainMenuForm menu = new MainMenuForm();
        navigate(menu, 3); // to Home
        assertEquals("Opera House", destination());
        // This keeps the two records' times apart, so the row order checked below is fixed.
        Thread.sleep(5);
        navigate(menu, 4); // to Office
        assertEquals("Central", destination());

        NavigateScreen navigate = navigate(menu, 2);
        RecentScreen recent = (RecentScreen) TestHost.waitForScreen(RecentScreen.class);
        assertTrue(SharedJobTest.row(recent, 0).startsWith("Today ") && SharedJobTest.row(recent, 0).endsWith(" Opera House"));
        assertTrue(SharedJobTest.row(recent, 1).endsWith(" Central"));
        SharedJobTest.option(recent, 6); // Delete the Opera House
        TestHost.command(TestHost.waitForScreen(ErrorAlert.class), "OK");
        // The list holds one row besides the places, so exactly one place is left.
        assertEquals(1, recent.mainList.size() - 1);
        TestHost.waitFor(recent);
        recent.keyPressed(-5); // open Central: navigate there
        assertEquals("Central", destination());
        TestHost.waitForScreen(RouteOptionsScreen.class);

        // A fresh instance reads the file, so this checks what was kept, not what is in memory.
        RecentUserData next = new RecentUserData(); // as read on the next start
        assertEquals(1, next.getCount());
        assertEquals("Central|Eddy Ave", next.getLocation(0).getName() + "|" + next.getLocation(0).getStreet());
    }
}
