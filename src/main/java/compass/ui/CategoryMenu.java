/*
 * Shows the search categories as a grid of icons and sends the chosen category to the matching
 * search screen. The constructor fills three parallel arrays of names, icons and ids whose
 * positions must line up, and gives each grid item its id; the grid then reports focus and choice
 * back with that id. Focus updates the title bar, a choice opens a new search screen with this
 * menu as its parent, and goBack returns to the screen given at construction.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class CategoryMenu extends BaseScreen implements unnamed.LevelListener {
    private String[] categoryNames;
    private Image[] categoryIcons;
    /**
     * Ids equal the array positions, so the id a grid item reports also indexes categoryNames.
     */
    private int[] categoryIds;
    private Displayable returnTo;

    public CategoryMenu(Displayable returnTo) {
        this.categoryNames = new String[]
        {
            "Restaurant", "Bottleshop", "Shopping", "Hospital",
            "Chemist", "Cafe", "Petrol", "Parking", "Accommodation",
            "Cinema", "Fast Food", "Auto Service", "Post Office", "Pubs Nightclubs",
            "Point Of Interest", "Other Search"
        };

        // Icons must stay in the same order as categoryNames; the grid items carry only the icon,
        // with empty label text.
        this.categoryIcons = new Image[]
        {
            unnamed.Icons.getSearchRestaurant(), unnamed.Icons.getSearchBottle(), unnamed.Icons.getSearchShopping(),
            unnamed.Icons.getSearchHospital(), unnamed.Icons.getSearchPharmacy(), unnamed.Icons.getSearchCafe(),
            unnamed.Icons.getSearchPetrol(), unnamed.Icons.getSearchParking(), unnamed.Icons.getSearchAccommodation(),
            unnamed.Icons.getSearchCinemas(), unnamed.Icons.getSearchSnacks(), unnamed.Icons.getSearchBreakdown(),
            unnamed.Icons.getSearchPostOffice(), unnamed.Icons.getSearchPubs(), unnamed.Icons.getSearchInfo(),
            unnamed.Icons.getSearchOther()
        };

        this.categoryIds = new int[]
        {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
        };

        addLabel("Find and Go", 0xFF0000, 0);
        showDialog("", "Back", 0x333333, 0xFF000000);
        unnamed.ScrollableView container = getScrollView();

        unnamed.GridMenu menu = new unnamed.GridMenu(container, 5, this);
        // If the arrays differ in length the constructor stops here, before adding the menu and
        // before storing returnTo, leaving an empty screen whose goBack does nothing.
        if (categoryNames.length != categoryIcons.length) {
            return;
        }
        if (categoryNames.length != categoryIds.length) {
            return;
        }
        for (int i = 0; i < categoryNames.length; i++) {
            // Each item gets categoryIds[i] as its id, the value the listener methods later
            // compare with categoryIds.
            menu.addItem(new unnamed.ImageLabelItem(container, this, categoryIds[i], "", categoryIcons[i],
                                            1, true));
        }

        container.addItem(menu);
        this.returnTo = returnTo;
    }

    public final void onItemChosen(int level) {
        RestaurantSearchForm searchForm;
        PetrolSearchScreen petrolForm;
        ParkingSearchScreen parkingForm;
        PointSearchForm pointForm;
        BusinessSearchScreen businessForm;

        // Ids 0, 6, 7 and 14 have their own search screens; every other id is handled by keyword
        // below.
        switch (level) {
        case 0:
            searchForm = new RestaurantSearchForm(this);
            searchForm.show();
            break;
        case 6:
            petrolForm = new PetrolSearchScreen(this);
            petrolForm.show();
            break;
        case 7:
            parkingForm = new ParkingSearchScreen(this);
            parkingForm.show();
            break;
        case 14:
            pointForm = new PointSearchForm(this, null, 0);
            pointForm.show();
            break;
        default:
            // Maps the id back to its position; an unknown id leaves index at -1 and the keyword
            // empty, which ends in the last branch as a business search with no keyword.
            int index = -1;
            for (int i = 0; i < categoryIds.length; i++) {
                if (level == categoryIds[i]) {
                    index = i;
                    break;
                }
            }
            String keywordStr = "";
            if (index >= 0) {
                keywordStr = categoryNames[index];
            }
            if (keywordStr.compareTo("Post Office") == 0 ||
                    keywordStr.compareTo("Cinema") == 0 ||
                    keywordStr.compareTo("Auto Service") == 0) {
                // Auto Service is sent as a longer type string; Post Office and Cinema go as their
                // names.
                if (keywordStr.compareTo("Auto Service") == 0) {
                    keywordStr = "Auto Service Maintenance";
                }
                pointForm = new PointSearchForm(this, null, 0);
                pointForm.setType(keywordStr);
                pointForm.show();
            } else if (keywordStr.compareTo("Other Search") == 0) {
                // Other Search
                keywordStr = "";
                businessForm = new BusinessSearchScreen(this, keywordStr, "");
                businessForm.show();
            } else {
                // Search keywords
                businessForm = new BusinessSearchScreen(this, keywordStr, "");
                // Any other category name becomes the keyword, for example id 1 gives index 1 and
                // the keyword Bottleshop.
                businessForm.show();
            }
        }
    }

    public final void onItemFocused(int level) {
        int index = -1;
        // Id 5, for example, sets the title to Find and Go - Cafe; an id not in categoryIds leaves
        // the title unchanged.
        for (int i = 0; i < categoryIds.length; i++) {
            if (level == categoryIds[i]) {
                index = i;

                // Update title
                titleBar.setText("Find and Go" + " - " + categoryNames[index]);
            }
        }
    }

    public final void goBack() {
        // Return to the previous screen
        if (returnTo != null) {
            YappNav.display.setCurrent(returnTo);
        }
    }
}
