/*
 * Builds a fixed help Form for the restaurant results: an explanatory paragraph, six captioned
 * symbol images and a price-range table, all appended in the constructor. Any command returns the
 * display to the results screen that opened it.
 */
package compass.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Help form explaining the result list, the restaurant symbols and the price ranges.
 */
final class HelpForm extends Form implements CommandListener {
    private Command okCommand;
    private final RestaurantResultsScreen returnTo;

    HelpForm(RestaurantResultsScreen caller) {
        // Create the Form
        super("Help");
        // Kept so commandAction can switch the display back to this caller.
        returnTo = caller;

        okCommand = new Command("OK", Command.OK, 1);

        addCommand(okCommand);

        // Listen for the OK command
        setCommandListener(this);

        // Build a simple Help Form using StringItems
        String helpText = "Click on a list item to see more details. Details screen " +
                          "features include call, view map, or navigate to the restaurant.";
        append(new StringItem(null, helpText));
        // A 240 by 2 spacer separates the paragraph from the symbol key.
        append(new Spacer(240, 2));

        // Images start as null so each ImageItem can still be built, showing only its caption,
        // when loading fails.
        Image iwater = null;
        Image iBYO = null;
        Image ilicensed = null;
        Image iromantic = null;
        Image iwheelchair = null;
        Image ioutdoor = null;
        // All six loads share one try, so the first failure leaves that image and every later one
        // null, while earlier ones keep their images.
        try {
            iwater = Image.createImage("/img/yello/glyph.water.png");
            iBYO = Image.createImage("/img/yello/glyph.byo.png");
            ilicensed = Image.createImage("/img/yello/glyph.licensed.png");
            iromantic = Image.createImage("/img/yello/glyph.romantic.png");
            iwheelchair = Image.createImage("/img/yello/glyph.wheelchair.png");
            ioutdoor = Image.createImage("/img/yello/glyph.outdoor.png");
        } catch (Exception e) {
            // Missing symbols are shown without an image
        }
        append(new StringItem(null, "Keys:"));
        // Only the first key item forces a new line after the Keys: heading; the rest use left
        // layout.
        append(new ImageItem("Water Views", iwater, ImageItem.LAYOUT_NEWLINE_BEFORE, ""));
        append(new ImageItem("BYO Restaurant (Bring Your Own Wine)", iBYO, 
                             ImageItem.LAYOUT_LEFT, ""));
        append(new ImageItem("Licensed Restaurant", ilicensed, ImageItem.LAYOUT_LEFT, "")); 
        append(new ImageItem("Romantic and Initmate", iromantic, ImageItem.LAYOUT_LEFT, ""));
        append(new ImageItem("Wheelchair Access", iwheelchair, ImageItem.LAYOUT_LEFT, ""));
        append(new ImageItem("Outdoor Dining", ioutdoor, ImageItem.LAYOUT_LEFT, ""));

        append(new Spacer(240, 2));

        // Each price tier sits on its own line inside a single StringItem.
        StringBuffer askPrice = new StringBuffer();
        askPrice.append("$ 1-15\n");
        askPrice.append("$$ 16-25\n");
        askPrice.append("$$$ 26-35\n");
        askPrice.append("$$$$ over 35");
        append(new StringItem(null, askPrice.toString()));
    }

    /**
     * The command is not checked; OK is the only command added, so it is the one that lands here.
     */
    public final void commandAction(Command c, Displayable s) {
        // Return to the results screen
        YappNav.display.setCurrent(returnTo);
    }
}
