/*
 * Drives a full navigation to the saved Home place: the splash screen's voice-download prompt is
 * cleared, a temporary track file feeds south-bound GPS fixes every 250 ms, the route-options
 * screen is confirmed, and the route map is checked for its turn steps, drawn streets, a moving
 * car and spoken prompts. System.out is swapped for a buffer while driving, so prompts are
 * detected from printed text. The GPS properties are cleared right after licence start-up, so only
 * that start sees them. Key 9 then lists petrol stations, and choosing the first one must reroute
 * to it.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import unnamed.PointF;
import unnamed.RouteStep;

/** Job 5: Navigate to Home from the GPS position: route options, route.plm, the map with turns, the car moving; key 9 petrol. */
public class NavigateJobTest {

    /** Paints the canvas as the phone would, for up to 10 s, until a street of the map tiles shows in a road colour of MapLayer. */
    static boolean showsStreets(Canvas c) throws Exception {
        // paint is protected on Canvas, so it is looked up by reflection and opened with
        // setAccessible; getDeclaredMethod finds it only when the concrete class itself declares
        // paint.
        java.lang.reflect.Method paint = c.getClass().getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
        paint.setAccessible(true);
        Image img = Image.createImage(240, 320);
        int[] px = new int[240 * 320];
        // Up to 100 paints 100 ms apart give the tiles about 10 s to load; the sleep sits in the
        // loop's update step, so it runs only after a paint that found no road pixel.
        for (int t = 0; t < 100; t++, Thread.sleep(100)) {
            paint.invoke(c, img.getGraphics());
            img.getRGB(px, 0, 240, 0, 0, 240, 320);
            for (int i = 0; i < px.length; i++) {
                // The mask drops the alpha byte so only the RGB value is compared with the road
                // colours.
                int rgb = px[i] & 0xffffff;
                if (rgb == 0x63a43e || rgb == 0xb3a4e9 || rgb == 0xf1e827) { // trunk, major, minor road
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void navigateHomeFromGps() throws Exception {
        TestHost.start();
        Displayable before = TestHost.current();
        SplashScreen splash = new SplashScreen(); // after REG_VALID: the voice files are fetched when missing
        YappNav.yappEngine.loadRoute("2");
        splash.promptVoiceDownload();
        // The download prompt may or may not bring up a new MessageForm; it is dismissed only if
        // one appears, before waiting for the main menu.
        if (RecentJobTest.next(Displayable.class, before) instanceof MessageForm) {
            TestHost.command(TestHost.current(), "OK");
        }
        TestHost.waitForScreen(MainMenuForm.class);
        File track = File.createTempFile("track", ".txt");
        track.deleteOnExit();
        FileWriter w = new FileWriter(track);
        // Each fix is 0.0002 degrees further south and 0.00003 further west than the last, so 40
        // fixes run from latitude -33.8597 to -33.8675, still north of Home at -33.8731; every
        // line also carries 12 and 175 in its last two fields.
        for (int i = 0; i < 40; i++) { // south along George Street, 12 m/s
            w.write((-33.8597 - i * 0.0002) + "," + (151.2083 - i * 0.00003) + ",12,175\n");
        }
        w.close();
        System.setProperty("compass.gps.track", track.getPath());
        System.setProperty("compass.gps.interval", "250");
        // The properties are cleared in finally so later starts do not read the track, even if
        // start-up fails.
        try {
            TestHost.behindLicence(); // the GPS starts with the app
        } finally {
            System.clearProperty("compass.gps.track");
            System.clearProperty("compass.gps.interval");
        }
        YappNav.yappSettings.setConfirmRouteOptions(true); // route options: always ask
        YappNav.locationHome.saveHome(FavouritesJobTest.place("Hyde Park", "Elizabeth St", -33.8731F, 151.2108F, 1));
        RecentJobTest.navigate(new MainMenuForm(), 3); // Home
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(said, true)); // the voice stand-in reports each prompt played here
        try {
            ((RouteOptionsScreen) TestHost.waitForScreen(RouteOptionsScreen.class)).keyPressed(-5); // OK
            drive();
            // Prompts may be printed after drive returns, so the buffer is polled for up to about
            // 5 s (100 x 50 ms) before System.out is restored.
            for (int i = 0; i < 100 && said.toString().indexOf("Voice prompt: ") < 0; i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue("voice prompts played", said.toString().indexOf("Voice prompt: ") >= 0);
    }

    private static void drive() throws Exception {
        RouteMapCanvas map = (RouteMapCanvas) TestHost.waitForScreen(RouteMapCanvas.class);
        Vector steps = null;
        // Steps are computed in the background; polling for up to 10 s stops at the first
        // non-empty vector, and if none comes, lastElement below throws and the test fails.
        for (int i = 0; i < 100 && (steps == null || steps.size() == 0); i++) {
            Thread.sleep(100);
            steps = YappNav.yappEngine.getSteps();
        }
        RouteStep last = (RouteStep) steps.lastElement();
        RouteStep left = (RouteStep) steps.elementAt(0);
        RouteStep right = (RouteStep) steps.elementAt(1);
        // The top byte of turnType (turnType >> 24) is checked with the street names of the first
        // two steps, and the last step's latitude must equal Home's -33.8731.
        assertEquals("1 King Street, 2 Elizabeth Street, 7 -33.8731", (left.turnType >> 24) + " " + left.streetName + ", "
            + (right.turnType >> 24) + " " + right.streetName + ", " + (last.turnType >> 24) + " " + last.latitude);
        assertTrue("streets drawn", showsStreets(map));
        PointF car = YappNav.yappEngine.getCarPosition();
        float before = car.y;
        // The loop re-reads car.y without calling getCarPosition again, so it relies on the engine
        // updating that same PointF; y carries latitude, which must fall below the start yet stay
        // north of Home.
        for (int i = 0; i < 40 && car.y == before; i++) {
            Thread.sleep(100);
        }
        assertTrue("car moves south with the fixes", car.y < before && car.y > -33.8731F);

        // The old route's total distance is kept so the reroute after choosing a station can be
        // detected by a change in it.
        int total = YappNav.yappEngine.getTotalDistance();
        map.keyPressed(Canvas.KEY_NUM9); // petrol along the route
        PetrolResultsScreen petrol = (PetrolResultsScreen) TestHost.waitForScreen(PetrolResultsScreen.class);
        // results is read by reflection and stays null until the station search has finished, for
        // up to 5 s.
        for (int i = 0; i < 100 && TestHost.field(petrol, "results") == null; i++) {
            Thread.sleep(50);
        }
        petrol.onIndex(0); // the first station: navigate there instead
        TestHost.waitFor(map);
        Address station = RouteMapCanvas.getDestination(map);
        // The new route is ready once its total distance differs from the old one; its last step
        // must then lie within 0.0001 degrees of the station's latitude.
        for (int i = 0; i < 100 && YappNav.yappEngine.getTotalDistance() == total; i++) {
            Thread.sleep(50);
        }
        last = (RouteStep) YappNav.yappEngine.getSteps().lastElement();
        assertTrue(station.getName().length() > 0);
        assertEquals(station.getLatitude(), last.latitude, 0.0001F);
    }
}
