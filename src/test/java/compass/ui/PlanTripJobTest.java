/*
 * Saves Home and Office places, opens the trip planner and drives it by keys. Preview with nothing
 * chosen must raise an error; From and To are then picked in address pickers, and Preview shows a
 * summary and the step list. The turn maps must centre on each turn, and Demo must move the car
 * south from Home. keys moves the cursor by a signed count before selecting, and the counts assume
 * the cursor stays where the last choice left it, with the rows in the order From, To, Demo,
 * Preview.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.location.Coordinates;
import org.junit.Test;
import unnamed.PointF;
import unnamed.RouteStep;

/** Job 7: Plan Trip from Home to Office chosen in the address pickers; Preview (turn list, turn maps) and Demo. */
public class PlanTripJobTest {

    /**
     * A positive count presses -2 that many times to move down, a negative one presses -1 to move
     * up, and -5 then selects, so keys(trip, -3) moves three rows up before selecting and
     * keys(trip, 0) just selects.
     */
    private static void keys(OptionsCanvas c, int down) {
        for (int i = 0; i < Math.abs(down); i++) {
            c.keyPressed(down > 0 ? -2 : -1);
        }
        c.keyPressed(-5);
    }

    /**
     * Returns the text of the first WrappedText among the preview's top items, read by reflection,
     * or null when there is none.
     */
    private static String summary(RoutePreview preview) throws Exception {
        Vector top = (Vector) TestHost.field(preview.getScrollView(), "topItems");
        for (int i = 0; i < top.size(); i++) {
            if (top.elementAt(i) instanceof unnamed.WrappedText) {
                return (String) TestHost.field(top.elementAt(i), "text");
            }
        }
        return null;
    }

    @Test
    public void previewAndDemoFromHomeToOffice() throws Exception {
        TestHost.behindLicence();
        YappNav.yappSettings.setConfirmRouteOptions(false); // route options: don't ask
        YappNav.locationHome.saveHome(FavouritesJobTest.place("Rocks", "George St", -33.8597F, 151.2083F, 1));
        YappNav.locationOffice.saveLocation(FavouritesJobTest.place("Hyde Park", "Elizabeth St", -33.8731F, 151.2108F, 1));
        new MainMenuForm().onItemChosen(2);
        TripPlanner trip = (TripPlanner) TestHost.waitForScreen(TripPlanner.class);
        keys(trip, 3); // Preview with From and To unset
        ErrorAlert alert = (ErrorAlert) TestHost.waitForScreen(ErrorAlert.class);
        assertEquals("Please complete both From and To locations", alert.getString());
        TestHost.command(alert, "OK");
        TestHost.waitFor(trip);
        keys(trip, -3); // From: Home
        keys((AddressPickerScreen) TestHost.waitForScreen(AddressPickerScreen.class), 3);
        TestHost.waitFor(trip);
        keys(trip, 1); // To: Office
        keys((AddressPickerScreen) TestHost.waitForScreen(AddressPickerScreen.class), 4);
        TestHost.waitFor(trip);

        keys(trip, 2); // Preview
        RoutePreview preview = (RoutePreview) TestHost.waitForScreen(RoutePreview.class);
        String text = summary(preview);
        // The summary must read From Rocks, To Hyde Park, a distance in km, whole positive minutes
        // and average speed, then any ETA text; the space after each newline belongs to the
        // expected layout.
        assertTrue(text, text.matches("From Rocks\n To Hyde Park\n [0-9.]+km\\. About [1-9][0-9]* mins at avg [1-9][0-9]* kmh\\. ETA .*"));
        // The preview's own step list is read by reflection and kept after leaving the screen;
        // step 0 is the start, so steps 1 and 2 are the first two turns.
        Vector steps = (Vector) TestHost.field(preview, "steps");
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < steps.size(); i++) {
            names.append(((RouteStep) steps.elementAt(i)).streetName).append('|');
        }
        assertEquals("Rocks|King Street|Elizabeth Street|Hyde Park|", names.toString());
        preview.keyPressed(-2);
        // One move down from the first row opens the turn map for step 1.
        preview.keyPressed(-5); // turn map of the first turn
        RouteMapCanvas turnMap = (RouteMapCanvas) TestHost.waitForScreen(RouteMapCanvas.class);
        RouteStep turn = (RouteStep) steps.elementAt(1);
        Coordinates centre = YappNav.yappEngine.getMapCoordinates();
        // Both sides are printed as floats, so the double centre from Coordinates is cut to the
        // precision the step's coordinates are compared in.
        assertEquals(turn.latitude + "," + turn.longitude, (float) centre.getLatitude() + "," + (float) centre.getLongitude());
        TestHost.key(java.awt.event.KeyEvent.VK_9, '9'); // next turn, on the event thread as it draws the map
        TestHost.idle();
        turn = (RouteStep) steps.elementAt(2);
        centre = YappNav.yappEngine.getMapCoordinates();
        assertEquals(turn.latitude + "," + turn.longitude, (float) centre.getLatitude() + "," + (float) centre.getLongitude());
        turnMap.keyPressed(-7); // back to the preview, back to the planner
        TestHost.waitFor(preview).keyPressed(-7);
        TestHost.waitFor(trip);

        keys(trip, -1); // Demo: the car drives the route by itself
        TestHost.waitForScreen(RouteMapCanvas.class);
        PointF car = YappNav.yappEngine.getCarPosition();
        // Demo drives unaided; up to 5 s is given for the latitude to drop below -33.8599, just
        // south of Home at -33.8597, and it must still lie north of -33.8688.
        for (int i = 0; i < 100 && car.y > -33.8599F; i++) {
            Thread.sleep(50);
        }
        assertTrue("car leaves the start southwards: " + car.y, car.y < -33.8599F && car.y > -33.8688F);
    }
}
