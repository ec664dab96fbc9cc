/*
 * Adds a parking symbol banner, a Name row and a Search button to the base form. On Search it
 * turns the current mode's rows into a ParkingResultsScreen query. GPS mode sends the last
 * position and radius, manual mode sends state, suburb and radius, and both send the name.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.GradientBar;
import unnamed.LevelListener;
import unnamed.ListBase;
import unnamed.ListView;
import unnamed.ScrollableView;
import unnamed.ButtonItem;

final class ParkingSearchScreen extends ParkingBaseScreen implements LevelListener {

    private ListView nameField;

    ParkingSearchScreen(Displayable owner) {
        super(owner, "Fing and Go - Parking", 0x1794E8, 0x1794E8);

        Image image = Icons.getSymbolParking();
        // The canvas is white, as wide as the screen and a quarter taller than the icon, with the
        // icon centred; a 40-pixel icon gives a 50-pixel canvas with the icon at y 5.
        Image image2 = Image.createImage(getWidth(), (int) (image.getHeight() * 1.25));
        Graphics g = image2.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, image2.getWidth(), image2.getHeight());
        g.drawImage(image, (image2.getWidth() - image.getWidth()) / 2, (image2.getHeight() - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        ScrollableView view = getScrollView();
        // Inserted at positions 0 and 1 so the banner and divider sit above the rows the base
        // constructor already added.
        view.insertItem(0, new CenteredImageItem(view, image2));
        view.insertItem(1, new GradientBar(view, foreground));

        nameField = new ListView(this, view);
        nameField.setSelectedBackground(foreground);
        nameField.addItem("Name", "");
        view.addItem(nameField);
        view.addItem(new GradientBar(view, foreground));

        ButtonItem button = new ButtonItem(view, this, 0, "Search", 0, 0);
        button.setSelectedBackground(foreground);
        view.addItem(button);
    }

    public final void apply(ListBase listView, int index) {
        // The base method reacts only to listField, so taps on nameField fall through to the name
        // dialog below.
        super.apply(listView, index);
        if (listView == nameField) {
            // Parking Name change dialog
            TextInputForm2 dialog = new TextInputForm2(new DialogAcceptListener(this), this,
                    YappNav.appName, "Please input name:", nameField.getItemText(0), TextField.ANY);
            YappNav.display.setCurrent(dialog);
        }
    }

    public final void onItemChosen(int x) {
        // Search button pressed
        String name = nameField.getItemText(0);

        if (mode == 0) {
            Coordinates location = YappNav.yappEngine.getLastPosition();
            // A search starts only with a valid fix; otherwise a message asks the user to wait or
            // move under open sky.
            if (UiUtils.isValidLocation(location.getLatitude(), location.getLongitude())) {
                // In GPS mode, row 1 holds the Within value.
                String radius = listField.getItemText(1);
                // strip the "km" suffix
                radius = radius.substring(0, radius.length() - 2);
                ParkingResultsScreen prog = new ParkingResultsScreen(this,
                        (float) location.getLatitude(), (float) location.getLongitude(), radius, name);
                prog.show();
                return;
            }
            MessageForm.show(this, null,
                    YappNav.appName,
                    "GPS position is not available. Wait a moment and try again or move to a location with a view of the sky and try again.");
        } else {
            String state = listField.getItemText(1);
            String suburb = listField.getItemText(2);

            // In manual mode, rows 1, 2 and 3 hold State, Suburb and Within, and both State and
            // Suburb must be non-empty.
            if (state.length() == 0 || suburb.length() == 0) {
                MessageForm.show(this, null,
                        YappNav.appName,
                        "Please fill in state/suburb first.");
                return;
            }
            String radius = listField.getItemText(3);
            // Same suffix removal as in GPS mode, so "100km" becomes "100".
            radius = radius.substring(0, radius.length() - 2);
            ParkingResultsScreen prog = new ParkingResultsScreen(this, state, suburb, radius, name);
            prog.show();
        }
    }

    public final void onItemFocused(int speed) {
    }

    /**
     * Static accessor that gives package code the private name field.
     */
    static ListView getNameField(ParkingSearchScreen ps2) {
        return ps2.nameField;
    }
}
