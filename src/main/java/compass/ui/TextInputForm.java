/*
 * Collects one line of text up to 300 characters, with an optional header and an optional GPS
 * position line. Leaving the form reports to the owner's ResultCallback: Back sends status 0 and
 * leaves inputText unchanged. OK, or Send on phone-number fields, stores the field's text and then
 * sends status 1.
 */
package compass.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class TextInputForm extends ImageForm
        implements ResultCallback, CommandListener, ItemCommandListener
{
    private static final Command okCommand = new Command("OK", Command.OK, 1);
    private static final Command backCommand = new Command("Back", Command.BACK, 1);
    private static final Command sendCommand = new Command("Send", Command.ITEM, 1);
    private TextField textField;
    private String inputText = "";
    private String header = "";
    private String label = "";

    public final String getInputText()
    {
        return inputText;
    }

    TextInputForm(ResultCallback ownerCallback, String headerText,
            String labelText, String initialText, int textFieldType)
    {
        this(ownerCallback, headerText, labelText, initialText, null, null, textFieldType);
    }

    TextInputForm(ResultCallback ownerCallback, String headerText,
            String labelText, String initialText, String currentLatitude,
            String currentLongitude, int textFieldType)
    {
        super(ownerCallback, YappNav.appName);
        header = headerText;
        label = labelText;

        // Phone-number fields get no OK command. They are confirmed instead through the Send item
        // command added to the text field below.
        if (textFieldType != TextField.PHONENUMBER)
            addCommand(okCommand);

        addCommand(backCommand);
        setCommandListener(this);

        if ((header != null) && (header.length() > 0))
        {
            StringItem message = new StringItem(null, header);
            message.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
            append(message);
            addImage(YappNav.hrImage());
        }

        // TextField rejects initial text longer than its 300-character maximum, so long text is
        // cut down first. A 350-character text keeps only its first 299 characters.
        if (initialText.length() > 300)
            initialText = initialText.substring(0, 299);

        // Seeding inputText means getInputText returns the starting text when the user backs out.
        inputText = initialText;
        textField = new TextField(label,
                inputText,
                300,
                textFieldType);

        if (textFieldType == TextField.PHONENUMBER)
        {
            textField.addCommand(sendCommand);
            textField.setItemCommandListener(this);
        }

        append(textField);
        String latText = (currentLatitude == null) ? "" : currentLatitude;
        String lngText = (currentLongitude == null) ? "" : currentLongitude;

        // The GPS line appears only when both coordinates are non-empty. For example, latitude
        // "51.5" and longitude "-0.1" show as GPS(51.5,-0.1).
        if ((latText.length() != 0) && (lngText.length() != 0))
        {
            addImage(YappNav.hrImage());
            StringBuffer gpsText = new StringBuffer();
            gpsText.append("GPS(").append(latText).append(",").
                    append(lngText).append(")");
            StringItem gpsItem = new StringItem(null, gpsText.toString());
            append(gpsItem);
        }
    }

    public final void commandAction(Command command, Displayable screen)
    {
        // Back reports 0 without reading the field, so edits are discarded.
        if (command == backCommand)
            getOwner().onResult(0, this);
        else if (command == okCommand)
        {
            inputText = textField.getString();
            getOwner().onResult(1, this);
        }
    }

    public final void onResult(int status, Displayable screen)
    {
    }

    public final void commandAction(Command command, Item item)
    {
        // Send counts only when it comes from this form's own text field.
        if ((command == sendCommand) &&
                (item == textField))
        {
            inputText = textField.getString();
            getOwner().onResult(1, this);
        }
    }
}
