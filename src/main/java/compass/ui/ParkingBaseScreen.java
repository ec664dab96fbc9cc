/*
 * Parking search form with two modes sharing one ListView. Mode 0 searches around the GPS position
 * using Where and Within rows; mode 1 searches by place using Where, State, Suburb and Within
 * rows. Taps arrive in apply, which flips the mode on the Where row and opens choice or text
 * dialogs for the other rows. Those dialogs hand their answers to listener objects built around
 * this screen. Subclasses read row texts by index, so the row order for each mode must stay fixed.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import unnamed.GradientBar;
import unnamed.ItemVisitor;
import unnamed.ListBase;
import unnamed.ListView;
import unnamed.ScrollableView;
import unnamed.ServerConfig;

class ParkingBaseScreen extends BaseScreen implements ItemVisitor {

    private Displayable owner;
    protected ListView listField;
    /**
     * Decides both which rows refreshItems builds and how apply reads row indexes.
     */
    protected int mode = 0; // 0=gps, 1=manual
    protected int foreground;
    protected int background;

    ParkingBaseScreen(Displayable owner, String title, int foreground, int background) {
        addLabel(title, foreground, 0xFF000000);
        showDialog("", "Back", background, 0xFF000000);

        this.owner = owner;
        this.foreground = foreground;
        this.background = background;

        ScrollableView view = getScrollView();

        listField = new ListView(this, view);
        listField.setSelectedBackground(foreground);
        view.addItem(listField);
        view.addItem(new GradientBar(view, foreground));

        // Rows are built only once listField exists, and the screen starts in GPS mode.
        refreshItems();
    }

    public final void goBack() {
        if (owner != null) {
            YappNav.display.setCurrent(owner);
        }
    }

    public void apply(ListBase listView, int index) {
        if (listView == listField) {
            // Row 0 toggles the mode; the rebuild resets Within to "2km" and, in manual mode,
            // Suburb to empty.
            if (mode == 0) { // GPS search
                if (index == 0) { // Where
                    mode = 1; // Manual
                    refreshItems();
                } else if (index == 1) { // Within
                    showRadiusPicker();
                }
            } else if (mode == 1) { // Manual
                if (index == 0) { // Where
                    mode = 0;
                    refreshItems();
                } else if (index == 1) { // State
                    // The state choices and the dialog title come from the server configuration's
                    // state names and region label.
                    ChoiceDialog dialog = new ChoiceDialog(
                            new ParkingStateListener(this), this,
                            "Select " + ServerConfig.getConfig().getRegionLabel(),
                            ServerConfig.getConfig().getStateNames(), foreground, background);
                    dialog.show();
                } else if (index == 2) { // Suburb
                    // The input is prefilled with the current Suburb row text (row 2).
                    TextInputForm2 dialog = new TextInputForm2(new TextEntryListener(this), this,
                            YappNav.appName, "Please input full or part of the suburb name:",
                            listField.getItemText(2), TextField.ANY);
                    YappNav.display.setCurrent(dialog);
                } else if (index == 3) { // Within
                    showRadiusPicker();
                }
            }             
        }
    }
    
    private void showRadiusPicker() {
        // Every choice ends in "km"; ParkingSearchScreen strips the last two characters, so "20km"
        // becomes "20". RadiusSelectListener also receives this array.
        String[] choices = new String[7];
        choices[0] = "1km";
        choices[1] = "2km";
        choices[2] = "5km";
        choices[3] = "10km";
        choices[4] = "20km";
        choices[5] = "50km";
        choices[6] = "100km";
        

        ChoiceDialog dialog = new ChoiceDialog(
                new RadiusSelectListener(this, choices), this,
                "Select Radius", choices, foreground, background);
        dialog.show();
    }

    private void refreshItems() {
        listField.clear();

        if (mode == 0) {
            listField.addItem("Where", "Current Location");
            listField.addItem("Within", "2km");
        } else {
            listField.addItem("Where", "State/Suburb");
            // The State row starts from the user's default state setting.
            String sState = YappNav.yappSettings.getDefaultState();
            listField.addItem("State", sState);
            listField.addItem("Suburb", "");
            listField.addItem("Within", "2km");
        }
    }

    /**
     * Empty text opens nothing; otherwise a suburb lookup starts with the State row (row 1) and
     * the typed text, reporting through a TextInputListener.
     */
    static void searchSuburb(ParkingBaseScreen pbs, String text) {
    	if (text.length() != 0) {
    		TextInputListener inputListener = new TextInputListener(pbs);
        	SuburbLookup suburbScreen = new SuburbLookup(
        		inputListener, pbs, pbs.listField.getItemText(1), text);

        	suburbScreen.show();
    	}
    }
}
