package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RestaurantResultsScreen extends BaseScreen implements unnamed.ItemVisitor, ServerResponseListener {
    private int requestId;
    private unnamed.TextLabel statusLabel;
    private Displayable previous;
    private ItemList places;
    private ItemListView placeList;

    RestaurantResultsScreen(Displayable prev, float x, float y, String suburb, String unitNo,
                        String streetNo, String streetName, String stype) {
        showDialog("", "Back", 0x702063, 0xFF000000);
        unnamed.ScrollableView container = getScrollView();
        Image star = unnamed.Icons.getSymbolEatabilitySmall();
        // The banner is the canvas width and 1.25 times the icon height; e.g. a 16 px icon gives h
        // 20 and starY 2.
        int h = (int) (star.getHeight() * 1.25); // a quarter taller than the icon
        Image banner = Image.createImage(getCanvasWidth(), h);
        Graphics bg = banner.getGraphics();
        bg.setColor(0x702063);
        bg.fillRect(0, 0, banner.getWidth(), banner.getHeight());
        // The star sits flush right and centred vertically on the fill.
        int starX = banner.getWidth() - star.getWidth();
        int starY = (banner.getHeight() - star.getHeight()) / 2;
        bg.drawImage(star, starX, starY, Graphics.LEFT | Graphics.TOP);

        container.addTopItem(new unnamed.CenteredImageItem(container, banner));

        // Text item to show the search status
        statusLabel = new unnamed.TextLabel(container, "Finding...");
        container.addBottomItem(statusLabel);

        statusLabel.setTextColor(-1);
        statusLabel.setBackColor(0xE77825);

        previous = prev;

        // Start to search
        requestId = YappNav.yappServer.search(this, streetNo, x, y, suburb, unitNo,
                streetName, stype);
    }

    /**
     * Status 1 is success; any other status is shown as a network error.
     */
    public final void onResponse(int requestID, int allFine, String[] items) {

        if (allFine == 1) {
            // Ignore responses to other requests
            if (requestID == requestId) {
                // Add items to a list and display the list
                int num = items.length;
                if (num == 0) {
                    statusLabel.setText("No record found");
                } else {
                    // The count is shown before the sentinel checks; "INVALID_SUBURB" then
                    // replaces it, "SUBURB_LIST" leaves it with no list shown.
                    statusLabel.setText(num + " record(s) found");

                    if (items[0].compareTo("INVALID_SUBURB") == 0) {
                        // Show invalid suburb name alert
                        statusLabel.setText("No record found");
                        MessageForm.show(this, null, YappNav.appName, "Suburb name is not valid. Please check spelling.");
                    } else if (items[0].compareTo("SUBURB_LIST") != 0) {
                        // Show the result items in this screen
                        showResults(items);
                    }
                }
            }
        } else {
            // On any failure items[0] must hold the error text; the request id is not checked
            // here.
            String s = "Network error. Please try again. \n\n" + items[0];
            MessageForm.show(this, null, YappNav.appName, s);
        }
    }

    private void showResults(String[] items) {

        // Add items to a list
        unnamed.ScrollableView container = getScrollView();
        // Marker and list order both follow ItemList, so list indexes map straight to places.get.
        places = new ItemList(items);

        // Add pins to the map canvas
        PlaceRecord place;

        int size = places.size();
        for (int i = 0; i < size; i++) {
            place = places.get(i);

            StringBuffer markerText = new StringBuffer();
            markerText.append(place.name);
            markerText.append("\n");

            // Get rating
            if (place.rating.length() > 0) {
                markerText.append("Rating: ");
                markerText.append(place.rating);
            }

            // Add marker to the map canvas

            try {
                float latitude = Float.parseFloat(place.latitudeText);
                float longitude = Float.parseFloat(place.longitudeText);
                YappNav.yappEngine.addMarker(0, 0, longitude, latitude,
                        markerText.toString());
            } catch (Exception e) {
                // Places without valid coordinates get no marker
            }
        }

        // Display item list
        placeList = new ItemListView(container, this, places);
        container.addItem(placeList);
    }

    public final void goBack() {
        // Clear the map markers and return to the previous screen
        if (previous != null) {
            // With no previous screen nothing happens, and the markers stay.
            YappNav.yappEngine.clearMarkers();
            YappNav.display.setCurrent(previous);
        }
    }

    public final void showHelp() {
        HelpForm form = new HelpForm(this);
        YappNav.display.setCurrent(form);
    }

    public final void apply(unnamed.ListBase source, int index) {
        // Open a screen to show details of the selected place
        if (index >= places.size()) {
            return;
        }

        PlaceRecord p = places.get(index);
        PlaceDetailScreen screen = new PlaceDetailScreen(this, p);
        screen.show();
    }
}
