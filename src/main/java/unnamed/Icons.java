package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Every getter returns a newly decoded Image, or null when the file is missing or unreadable.
 * Nothing is cached, so callers that draw often should keep the result.
 */
public final class Icons {
    private static String prefix = "yello.";
    private static String suffix = ".png";

    /**
     * @return The search results banner.
     */
    public static Image getSearchBanner() {
        // This name is already complete, so it goes straight to loadImage, without the prefix and
        // suffix that loadIcon adds.
        return loadImage("yapp.banner.search.results.dlook.png");
    }

    /**
     * @return The icon for the home menu item.
     */
    public static Image getMenuHome() {
        return loadIcon("icon.menu.home");
    }

    /**
     * @return The icon for the office menu item.
     */
    public static Image getMenuOffice() {
        return loadIcon("icon.menu.office");
    }

    /**
     * Gets the icon for: Bear left turn arrow
     */
    public static Image getTurnBearLeft() {
        return loadIcon("icon.turn.bear.left");
    }

    /**
     * Gets the icon for: Bear right turn arrow
     */
    public static Image getTurnBearRight() {
        return loadIcon("icon.turn.bear.right");
    }

    /**
     * Gets the icon for: Destination turn arrow
     */
    public static Image getTurnDestination() {
        return loadIcon("icon.turn.destination");
    }

    /**
     * Gets the icon for: Left turn arrow
     */
    public static Image getTurnLeft() {
        return loadIcon("icon.turn.left");
    }

    /**
     * Gets the icon for: Right turn arrow
     */
    public static Image getTurnRight() {
        return loadIcon("icon.turn.right");
    }

    /**
     * Gets the icon for: Proceed turn arrow
     */
    public static Image getTurnProceed() {
        return loadIcon("icon.turn.proceed");
    }

    /**
     * Gets the icon for: Start turn arrow
     */
    public static Image getTurnStart() {
        return loadIcon("icon.turn.start");
    }

    /**
     * Gets the icon for: Roundabout symbol
     */
    public static Image getRoundabout() {
        return loadIcon("icon.roundabout");

    }

    /**
     * Gets the icon for: Roundabout exit number
     *
     * @param i The exit number
     */
    public static Image getRoundaboutExit(int i) {
        // There is no range check: an exit number without a matching image file gives null.
        return loadIcon("icon.roundabout.exit." + i);
    }

    /**
     * Gets the icon for: Roundabout route line
     *
     * @param i Which layout of the route line
     */
    public static Image getRoundaboutRoute(int i) {
        // As with exits, a layout number with no image file gives null.
        return loadIcon("icon.roundabout.route." + i);
    }

    /**
     * Gets the icon for: Bear left turn arrow preview
     */
    public static Image getTurnPreviewBearLeft() {
        return loadIcon("icon.turn.preview.bear.left");
    }

    /**
     * Gets the icon for: Bear right turn arrow preview
     */
    public static Image getTurnPreviewBearRight() {
        return loadIcon("icon.turn.preview.bear.right");
    }

    /**
     * Gets the icon for: Destination turn arrow preview
     */
    public static Image getTurnPreviewDestination() {
        return loadIcon("icon.turn.preview.destination");
    }

    /**
     * Gets the icon for: Left turn arrow preview
     */
    public static Image getTurnPreviewLeft() {
        return loadIcon("icon.turn.preview.left");
    }

    /**
     * Gets the icon for: Right turn arrow preview
     */
    public static Image getTurnPreviewRight() {
        return loadIcon("icon.turn.preview.right");
    }

    /**
     * Gets the icon for: Proceed turn arrow preview
     */
    public static Image getTurnPreviewProceed() {
        return loadIcon("icon.turn.preview.proceed");
    }

    /**
     * Gets the icon for: Start turn arrow preview
     */
    public static Image getTurnPreviewStart() {
        return loadIcon("icon.turn.preview.start");
    }

    /**
     * Gets the icon for: Roundabout turn arrow preview
     */
    public static Image getTurnPreviewRoundabout() {
        return loadIcon("icon.turn.preview.roundabout");
    }

    /**
     * Gets the icon for: Roundabout 1st take turn arrow preview
     */
    public static Image getTurnPreviewRoundabout1() {
        return loadIcon("icon.turn.preview.roundabout.1");
    }

    /**
     * Gets the icon for: Roundabout 2nd take turn arrow preview
     */
    public static Image getTurnPreviewRoundabout2() {
        return loadIcon("icon.turn.preview.roundabout.2");
    }

    /**
     * Gets the icon for: Roundabout 3rd take turn arrow preview
     */
    public static Image getTurnPreviewRoundabout3() {
        return loadIcon("icon.turn.preview.roundabout.3");
    }

    /**
     * Icon to appear on the route information screen
     */
    public static Image getScreenRouteInfo() {
        return loadIcon("screen.route.info");
    }

    /**
     * Icon to appear on the route summary screen
     */
    public static Image getScreenRouteSummary() {
        return loadIcon("screen.route.summary");
    }

    /**
     * The splash screen
     */
    public static Image getScreenSplash() {
        return loadIcon("screen.splash");
    }

    /**
     * Icon representing the current status of the GPS data
     *
     * @param i Which of the 5 GPS indicator images to get
     */
    public static Image getStatusGps(int i) {
        // For non-negative i, i % 5 gives 0..4, so 7 maps to 2. A negative i keeps its sign (-1 %
        // 5 is -1), names no image and gives null.
        return loadIcon("icon.status.gps." + (i % 5));
    }

    /**
     * Icon representing the current status of the volume
     *
     * @param i Which of the 5 volume indicator images to get
     */
    public static Image getStatusVolume(int i) {
        // Same mapping as getStatusGps: 0..4 for non-negative i, null for negative i.
        return loadIcon("icon.status.volume." + (i % 5));
    }

    public static Image getInfoIcon() {
        return loadIcon("icons.info");
    }

    public static Image getSymbolPetrol() {
        return loadIcon("symbol.petrol");
    }

    public static Image getSymbolDlook() {
        return loadIcon("symbol.dlook");
    }

    public static Image getSymbolParking() {
        return loadIcon("symbol.parking");
    }

    public static Image getSymbolEatabilityLarge() {
        return loadIcon("symbol.eatability.large");
    }

    public static Image getSymbolEatabilitySmall() {
        return loadIcon("symbol.eatability.small");
    }

    /**
     * Icon for the navigate menu item
     */
    public static Image getMenuNavigate() {
        return loadIcon("icon.menu.navigate");
    }

    /**
     * Icon for the map menu item
     */
    public static Image getMenuMap() {
        return loadIcon("icon.menu.map");
    }

    /**
     * Icon for the planner menu item
     */
    public static Image getMenuPlanner() {
        return loadIcon("icon.menu.planner");
    }

    /**
     * Icon for the find menu item
     */
    public static Image getMenuFind() {
        return loadIcon("icon.menu.find");
    }

    /**
     * Icon for the share menu item
     */
    public static Image getMenuShare() {
        return loadIcon("icon.menu.share");
    }

    /**
     * Icon for the update menu item
     */
    public static Image getMenuUpdate() {
        return loadIcon("icon.menu.update");
    }

    /**
     * Icon for the search for petrol menu item
     */
    public static Image getSearchPetrol() {
        return loadIcon("icon.search.petrol");
    }

    /**
     * Icon for the search for restaurants menu item
     */
    public static Image getSearchRestaurant() {
        return loadIcon("icon.search.restaurant");
    }

    /**
     * Icon for the bottle search menu item
     */
    public static Image getSearchBottle() {
        return loadIcon("icon.search.bottle");
    }

    /**
     * Icon for the search for shopping menu item
     */
    public static Image getSearchShopping() {
        return loadIcon("icon.search.shopping");
    }

    /**
     * Icon for the search for hospitals menu item
     */
    public static Image getSearchHospital() {
        return loadIcon("icon.search.hospital");
    }

    /**
     * Icon for the search for pharmacies menu item
     */
    public static Image getSearchPharmacy() {
        return loadIcon("icon.search.pharmacy");
    }

    /**
     * Icon for the search for coffee shops menu item
     */
    public static Image getSearchCafe() {
        return loadIcon("icon.search.coffee");
    }

    /**
     * Icon for the search for parking menu item
     */
    public static Image getSearchParking() {
        return loadIcon("icon.search.parking");
    }

    /**
     * Icon for the search for accommodation menu item
     */
    public static Image getSearchAccommodation() {
        return loadIcon("icon.search.accommodation");
    }

    /**
     * Icon for the search for cinemas menu item
     */
    public static Image getSearchCinemas() {
        return loadIcon("icon.search.cinemas");
    }

    /**
     * Icon for the search for snacks menu item
     */
    public static Image getSearchSnacks() {
        return loadIcon("icon.search.snacks");
    }

    /**
     * Icon for the search for breakdown assistance menu item
     */
    public static Image getSearchBreakdown() {
        return loadIcon("icon.search.breakdown");
    }

    /**
     * Icon for the search for post office menu item
     */
    public static Image getSearchPostOffice() {
        return loadIcon("icon.search.postoffice");
    }

    /**
     * Icon for the search for pubs menu item
     */
    public static Image getSearchPubs() {
        return loadIcon("icon.search.pubs");
    }

    /**
     * Icon for the search for info menu item
     */
    public static Image getSearchInfo() {
        return loadIcon("icon.search.info");
    }

    /**
     * Icon for the search for others menu item
     */
    public static Image getSearchOther() {
        return loadIcon("icon.search.other");
    }

    /**
     * @return The restaurant icon
     */
    public static Image getRestaurantIcon() {
        return loadIcon("icon.restaurant");
    }

    /**
     * Example: "icon.menu.home" becomes prefix + "icon.menu.home" + ".png", which loadImage then
     * looks up in the image folder.
     */
    private static Image loadIcon(String s) {
        return loadImage(new StringBuffer().append(prefix).append(s).append(suffix).toString());
    }

    /**
     * createImage reports a missing resource and undecodable data alike as IOException, and both
     * end in null here.
     */
    private static Image loadImage(String source) {
        Image image = null;

        try {
            image = Image.createImage(new StringBuffer().append("/img/yello/").append(source).toString());
        } catch (IOException err) {
        }

        return image;
    }
}
