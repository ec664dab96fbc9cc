/*
 * Checks viewing the office on the map. It deletes the tile cache files, saves an office location
 * and empties favourites, then opens the map screen and selects Office. The test then waits for
 * the tile index and data files, checks that the map is centred on the office, zooms and pans
 * right through the emulator's key path, and reads the new centre. The marker menu is opened
 * twice: Cancel saves nothing, while Save to Favourites with the name Beach lookout stores exactly
 * one favourite at the panned centre.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;
import org.junit.Test;
import unnamed.AppPaths;

/** Job 6: View Map of the office: tiles fetched and cached under AppData/Tiles, zoom, pan, marker menu Save to Favourites. */
public class ViewMapJobTest {

    /**
     * Returns -1 when the file is absent and deletes it only when asked and present; the
     * connection is closed in both cases.
     */
    private static long size(String name, boolean delete) throws Exception {
        FileConnection f = (FileConnection) Connector.open(AppPaths.tilesPath() + name);
        long size = f.exists() ? f.fileSize() : -1;
        if (delete && size >= 0) {
            f.delete();
        }
        f.close();
        return size;
    }

    @Test
    public void officeMapTilesZoomPanSaveMarker() throws Exception {
        TestHost.start();
        // Removing both cache files before the program starts forces the tiles to be fetched and
        // written again.
        size("AU.CachedTiles.ind", true);
        size("AU.CachedTiles.dat", true);
        TestHost.behindLicence();
        YappNav.locationOffice.saveLocation(FavouritesJobTest.place("Bondi office", "Campbell Parade", -33.8915F, 151.2767F, 1));
        // Emptying favourites lets the later count of exactly 1 hold whatever earlier tests saved.
        new FavouritesStore().clearLocations();
        MainMenuForm menu = new MainMenuForm();
        menu.onItemChosen(1);
        MapScreen screen = (MapScreen) TestHost.waitForScreen(MapScreen.class);
        for (int i = 0; i < 4; i++) {
            screen.keyPressed(-2);
        }
        screen.keyPressed(-5); // Office

        RouteMapCanvas map = (RouteMapCanvas) TestHost.waitForScreen(RouteMapCanvas.class);
        // Tiles are written in the background, so this polls up to 5 s for a non-empty index.
        for (int i = 0; i < 100 && size("AU.CachedTiles.ind", false) <= 0; i++) {
            Thread.sleep(50);
        }
        // The index size must be a positive multiple of 12, for example 24 bytes for two records.
        assertTrue("tile index written", size("AU.CachedTiles.ind", false) % 12 == 0 && size("AU.CachedTiles.ind", false) > 0);
        assertTrue("tile data written", size("AU.CachedTiles.dat", false) > 0);
        assertTrue(NavigateJobTest.showsStreets(map));
        Coordinates centre = YappNav.yappEngine.getMapCoordinates();
        // Before any key, the map centre matches the saved office to within 0.0001 degree.
        assertEquals(-33.8915, centre.getLatitude(), 0.0001);
        assertEquals(151.2767, centre.getLongitude(), 0.0001);

        TestHost.key(java.awt.event.KeyEvent.VK_2, '2'); // zoom in, then pan right twice: the event thread draws the map
        TestHost.key(java.awt.event.KeyEvent.VK_RIGHT, '\0');
        TestHost.key(java.awt.event.KeyEvent.VK_RIGHT, '\0');
        // Waits for the event thread to handle the queued keys, so the centre read next reflects
        // the zoom and both pans.
        TestHost.idle();
        Coordinates moved = YappNav.yappEngine.getMapCoordinates();
        // Panning right must raise the longitude by more than 0.0001 degree while the latitude
        // stays put.
        assertTrue("pans east", moved.getLongitude() > 151.2768);
        assertEquals(-33.8915, moved.getLatitude(), 0.0001);

        map.keyPressed(-6); // marker menu: Cancel (right soft key) saves nothing, Ok (left) Save to Favourites
        ((ChoiceDialog) TestHost.waitForScreen(ChoiceDialog.class)).keyPressed(-7);
        // Cancel brings the map back through the event thread, so the test waits for it before
        // pressing again.
        TestHost.waitFor(map).keyPressed(-6);
        ((ChoiceDialog) TestHost.waitForScreen(ChoiceDialog.class)).keyPressed(-6);
        TextInputForm2 name = (TextInputForm2) TestHost.waitForScreen(TextInputForm2.class);
        ((TextField) name.get(0)).setString("Beach lookout");
        // Choosing OK stores the favourite; a fresh FavouritesStore then reads what was stored.
        TestHost.command(name, "OK");
        FavouritesStore favourites = new FavouritesStore();
        assertEquals(1, favourites.getCount());
        Address saved = favourites.getLocation(0);
        assertEquals("Beach lookout", saved.getName());
        // The favourite is saved at the panned centre, not at the office.
        assertEquals(moved.getLatitude(), saved.getLatitude(), 0.0001);
        assertEquals(moved.getLongitude(), saved.getLongitude(), 0.0001);
    }
}
