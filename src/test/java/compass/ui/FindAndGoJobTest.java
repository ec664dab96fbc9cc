/*
 * Exercises Find & Go from the main menu. It covers a restaurant search by suburb through to a
 * listing's detail and its Call, the cuisine list reloading after its cache file is cut short, and
 * the messages for empty criteria, a suburb paired with another state and a missing
 * point-of-interest name. Screens are driven by raw key codes or by calling their item handlers
 * directly. Asynchronous results are awaited by polling every 50 ms up to 100 times, about 5 s.
 */
package compass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import org.junit.Test;

/** Job 8: Find & Go, restaurants by suburb to the listing's detail and its Call; the searches' error answers. */
public class FindAndGoJobTest {

    /**
     * Direction-pad key codes as the screens read them: -2 moves down and -5 selects.
     */
    private static final int DOWN = -2, FIRE = -5;

    private static CategoryMenu openFindAndGo() throws Exception {
        TestHost.behindLicence();
        YappNav.yappSettings.setDefaultState("NSW");
        new MainMenuForm().onItemChosen(3);
        return (CategoryMenu) TestHost.waitForScreen(CategoryMenu.class);
    }

    private static void press(BaseScreen screen, int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            screen.keyPressed(keys[i]);
        }
    }

    /** The text of the message the search shows; OK goes back to the screen. */
    private static String message(Displayable back) throws Exception {
        // Reads the first item of the MessageForm. back is null when the caller does not wait to
        // return to the previous screen.
        Form form = (Form) TestHost.waitForScreen(MessageForm.class);
        String text = ((StringItem) form.get(0)).getText();
        TestHost.command(form, "OK");
        if (back != null) {
            TestHost.waitFor(back);
        }
        return text;
    }

    @Test
    public void restaurantDetailAndCall() throws Exception {
        press(openFindAndGo(), new int[] {FIRE});                                  // Restaurant
        RestaurantSearchForm search = (RestaurantSearchForm) TestHost.waitForScreen(RestaurantSearchForm.class);
        press(search, new int[] {FIRE, DOWN, DOWN, FIRE});                         // Where: State/Suburb; Suburb
        Form input = (Form) TestHost.waitForScreen(TextInputForm2.class);
        ((TextField) input.get(input.size() - 1)).setString("Surr");
        TestHost.command(input, "OK");                                             // one match: Surry Hills
        // The suburb is resolved asynchronously, so this waits until row 2 shows the match.
        for (int i = 0; i < 100 && !search.listField.getItemText(2).equals("Surry Hills"); i++) {
            Thread.sleep(50);
        }
        TestHost.waitFor(search);
        press(search, new int[] {DOWN, DOWN, DOWN, DOWN, DOWN, FIRE});             // Search
        RestaurantResultsScreen results = (RestaurantResultsScreen) TestHost.waitForScreen(RestaurantResultsScreen.class);
        // placeList stays null until the search results arrive.
        for (int i = 0; i < 100 && TestHost.field(results, "placeList") == null; i++) {
            Thread.sleep(50);
        }
        press(results, new int[] {DOWN, FIRE});                                    // the first listing
        PlaceDetailScreen detail = (PlaceDetailScreen) TestHost.waitForScreen(PlaceDetailScreen.class);
        PlaceRecord place = PlaceDetailScreen.getDetails(detail);
        java.util.Vector shown = (java.util.Vector) TestHost.field(detail.getScrollView(), "items");
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("Spice Route Curry House|02 9300 0006", place.location.name + "|" + place.location.phone);
        assertEquals("280 Crown St 355m", TestHost.field(shown.elementAt(0), "text")); // the listing's 0.355 (km) in metres
        // Clears earlier URLs so the check below sees only what Call opens.
        TestHost.openedUrls.removeAllElements();
        detail.onItemChosen(0);                                                        // Call
        for (int i = 0; i < 100 && TestHost.openedUrls.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The phone number's spaces are dropped in the tel: URL.
        assertEquals("tel:0293000006", TestHost.openedUrls.firstElement());
    }

    @Test
    public void cuisineListAfterTruncatedCache() throws Exception {
        CategoryMenu menu = openFindAndGo();
        press(menu, new int[] {FIRE});                                             // Restaurant: the cuisine list is cached
        RestaurantSearchForm search = (RestaurantSearchForm) TestHost.waitForScreen(RestaurantSearchForm.class);
        java.io.File cache = new java.io.File(TestHost.home, ".microemulator/filesystem/e:/Compass/AppData/restaurant.categories.cache");
        // Waits for both the in-memory list and the cache file, so the file exists before it is
        // cut.
        for (int i = 0; i < 100 && (CategoryCache.getCategories().cuisineCount() == 0 || !cache.isFile()); i++) {
            Thread.sleep(50);
        }
        search.keyPressed(-7);                                                     // Back
        TestHost.waitFor(menu);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(cache));
        in.readInt();
        // The unsigned short is taken as the stamp's byte length, so keep ends right after the
        // 4-byte count. For example, a 10-byte stamp gives 4 + 2 + 10 + 4 = 20.
        int keep = 4 + 2 + in.readUnsignedShort() + 4;                             // version, stamp, count; the entries cut off
        in.close();
        java.io.RandomAccessFile file = new java.io.RandomAccessFile(cache, "rw");
        file.setLength(keep);
        file.close();
        java.lang.reflect.Field held = CategoryCache.class.getDeclaredField("categories");
        held.setAccessible(true);
        // Reflection replaces the static list with an empty one, so the next open must load the
        // categories again with the cut file in place.
        held.set(null, new RecordList(new String[0]));                             // the next start holds no list yet
        press(menu, new int[] {FIRE});                                             // Restaurant
        search = (RestaurantSearchForm) TestHost.waitForScreen(RestaurantSearchForm.class);
        // The count turning non-zero again shows the list was rebuilt despite the truncated cache;
        // the Cuisine picker must then open.
        for (int i = 0; i < 100 && CategoryCache.getCategories().cuisineCount() == 0; i++) {
            Thread.sleep(50);
        }
        press(search, new int[] {DOWN, DOWN, FIRE});                               // Cuisine
        TestHost.waitForScreen(PickerList.class);
    }

    @Test
    public void emptyCriteriaAndInvalidSuburb() throws Exception {
        CategoryMenu menu = openFindAndGo();
        menu.onItemChosen(15);                                                         // Other Search
        BusinessSearchScreen business = (BusinessSearchScreen) TestHost.waitForScreen(BusinessSearchScreen.class);
        business.onItemChosen(0);                                                      // Search with no type and name
        assertTrue(message(business).startsWith("You must enter some search criteria."));
        // apply selects the State/Suburb option so the suburb rows can be set directly.
        business.apply(business.listField, 0);                                     // Where: State/Suburb
        business.listField.setItemText(1, "VIC");
        business.listField.setItemText(2, "Surry Hills");
        // A name is given so the search gets past the empty-criteria check and reaches the suburb
        // check.
        BusinessSearchScreen.getCriteria(business).setItemText(0, "pizza");
        business.onItemChosen(0);                                                      // dlook.plm: INVALID_SUBURB
        // Passes null because the test moves on through the menu without waiting for the business
        // screen.
        assertEquals("Suburb name is not valid. Please check spelling.", message(null));
        menu.onItemChosen(12);                                                         // Post Office
        PointSearchForm poi = (PointSearchForm) TestHost.waitForScreen(PointSearchForm.class);
        poi.searchMode = 2;                                                        // Find by: Name
        // resetForm rebuilds the form for the Name mode set just above.
        PointSearchForm.resetForm(poi);
        poi.onItemChosen(0);
        assertEquals("Please fill in the point of interest name you wish to search.", message(poi));
    }
}
