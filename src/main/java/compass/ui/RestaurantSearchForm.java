/*
 * Builds a restaurant search screen on top of the parking base screen, with a banner image, a
 * two-row list for choosing cuisine and feature, and a Search button. Selecting a row opens a
 * picker once the category cache holds entries of that kind. The static helpers let other classes
 * in the package reach the list and store the chosen cuisine and feature on a form. Choosing an
 * item starts a search around the last GPS position or by state and suburb, depending on the base
 * screen's mode, and opens the results screen.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;

final class RestaurantSearchForm extends ParkingBaseScreen implements unnamed.LevelListener {

    private unnamed.ListView cuisineFields;

    private String cuisine;

    private String feature;

    /**
     * Constructs RestaurantSearchForm object.
     */
    RestaurantSearchForm(Displayable returnScreen) {
        super(returnScreen, "Find and Go Restaurant", 7348323, 7348323);
        new CategoryCache();
        this.cuisine = "";
        this.feature = "";

        // Create image item.
        Image image = unnamed.Icons.getSymbolEatabilityLarge();

        // Create image buffer.
        Image buffer = Image.createImage(getCanvasWidth(), (int)(image.getHeight() * 1.25));
        // The banner is as wide as the canvas and 1.25 times the icon height, filled with the same
        // colour and with the icon centred; a 40-pixel icon gives a 50-pixel buffer with the icon
        // drawn at y 5.
        Graphics g = buffer.getGraphics();
        g.setColor(7348323);
        g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
        g.drawImage(image, (buffer.getWidth() - image.getWidth()) / 2,
                (buffer.getHeight() - image.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

        unnamed.ScrollableView geofencingScreen;
        geofencingScreen = getScrollView();
        geofencingScreen.insertItem(0, new unnamed.CenteredImageItem(geofencingScreen, buffer));
        geofencingScreen.insertItem(1, new unnamed.GradientBar(geofencingScreen, 7348323));
        this.cuisineFields = new unnamed.ListView(this, geofencingScreen);
        this.cuisineFields.setSelectedBackground(this.foreground);
        this.cuisineFields.addItem("Cuisine", "");
        this.cuisineFields.addItem("Feature", "");
        geofencingScreen.addItem(this.cuisineFields);

        geofencingScreen.addItem(new unnamed.GradientBar(geofencingScreen, 7348323));
        unnamed.ButtonItem searchAction = new unnamed.ButtonItem(geofencingScreen, this, 0, "Search", 0, 0);
        searchAction.setSelectedBackground(this.foreground);
        geofencingScreen.addItem(searchAction);
    }

    /**
     * Shows item selector when the current item is selected.
     */
    public void apply(unnamed.ListBase sourceList, int index) {
        super.apply(sourceList, index);
        // Only rows of the cuisine list are handled here. Row 0 opens the cuisine picker and row 1
        // the feature picker, and each is refused with a message while its category count is still
        // zero.
        if (sourceList == this.cuisineFields) {
            if (index == 0) {
                if (CategoryCache.getCategories().cuisineCount() == 0) {
                    MessageForm.show(RestaurantSearchForm.this, null, YappNav.appName, "" + YappNav.appName+" is downloading cuisine list. Please try later or leave the cuisine field empty.");
                } else {
                    CuisineSelectListener listener = new CuisineSelectListener(RestaurantSearchForm.this);
                    this.cuisineFields.getItemText(0);
                    PickerList pickerList;
                    pickerList = new PickerList(listener,
                            RestaurantSearchForm.this, "Select Cuisine", 0);
                    pickerList.show();
                }
            } else if (index == 1) {
                if (CategoryCache.getCategories().featureCount() == 0) {
                    MessageForm.show(RestaurantSearchForm.this, null, YappNav.appName, "" + YappNav.appName+" is downloading feature list. Please try later or leave the feature field empty.");
                } else {
                    FeatureSelectListener listener = new FeatureSelectListener(RestaurantSearchForm.this);
                    this.cuisineFields.getItemText(0);
                    PickerList pickerList;
                    pickerList = new PickerList(listener,
                            RestaurantSearchForm.this, "Select Feature", 1);
                    pickerList.show();
                }
            }
        }
    }

    public void onItemChosen(int action) {
        String state = null;
                
        // In mode 0 the list holds the radius at row 1. In other modes, row 1 is the state, row 2
        // the suburb and row 3 the radius.
        if (this.mode == 0) {
            // Get current location from GPS.
            Coordinates position = YappNav.yappEngine.getLastPosition();
            // Only a position that UiUtils accepts as valid starts a search; otherwise the user is
            // told to wait for a GPS fix and nothing else happens.
            if (UiUtils.isValidLocation(position.getLatitude(), position.getLongitude())) {
                String radius = listField.getItemText(1);
                // The last two characters of the radius text are dropped, so a four-character text
                // keeps its first two; a text shorter than two characters throws
                // StringIndexOutOfBoundsException.
                radius = radius.substring(0, radius.length() - 2);
                RestaurantResultsScreen resultsScreen = new RestaurantResultsScreen(this,
                        (float)position.getLatitude(), (float)position.getLongitude(),
                        "", "", radius, this.cuisine, this.feature);
                resultsScreen.show();
                return;
            }
            MessageForm.show(RestaurantSearchForm.this, null, YappNav.appName,
                    "GPS position is not available. Wait a moment and try again or move to a location with a view of the sky and try again.");
            return;
        }

        // Prepare address search.
        state = this.listField.getItemText(1);
        String suburb = this.listField.getItemText(2);
        
        // State and suburb must both be non-empty before an address search starts; the radius text
        // is not checked.
        if (state.length() == 0 || suburb.length() == 0) {
            MessageForm.show(RestaurantSearchForm.this, null, YappNav.appName, "Please fill in state/suburb first.");
            return;
        }
        
        String radius = listField.getItemText(3);
        // Remove the two-character suffix.
        radius = radius.substring(0, radius.length() - 2);

        // Both coordinates are passed as -1.0 in this branch, with state and suburb filled in; the
        // GPS branch instead passes empty state and suburb.
        RestaurantResultsScreen resultsScreen = new RestaurantResultsScreen(this,
                -1.0F, -1.0F, state, suburb, radius, this.cuisine, this.feature);
        resultsScreen.show();
    }

    public void onItemFocused(int action) {
    }

    /**
     * Package-level static accessors give code outside an instance access to its private list and
     * let that code store the chosen cuisine or feature, returning the stored value.
     */
    static unnamed.ListView getCuisineFields(RestaurantSearchForm form) {
        return form.cuisineFields;
    }

    static String setCuisine(RestaurantSearchForm form, String cuisine) {
        form.cuisine = cuisine;
        return cuisine;
    }

    static String setFeature(RestaurantSearchForm form, String feature) {
        form.feature = feature;
        return feature;
    }
}
