/*
 * Shows a message in a form with a single OK-type command. show() builds the form and makes it
 * current, since both constructors are private. When the command fires, the display first goes
 * back to the given screen, if there is one. Only then is the optional listener told that this
 * form closed.
 */
package compass.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class MessageForm extends Form implements CommandListener {
    private Command okCommand;
    private Displayable returnTo;
    private DisplayableListener listener;

    private MessageForm(Displayable returnTo, DisplayableListener listener, String title, String message) {
        // The command label defaults to "OK".
        this(returnTo, listener, title, message, "OK");
    }

    private MessageForm(Displayable returnTo, DisplayableListener listener, String title, String message, String okLabel) {
        super(title);
        this.returnTo = returnTo;
        this.okCommand = new Command(okLabel, Command.OK, 1);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
        this.append(new StringItem(null, message));
        this.listener = listener;
    }

    /**
     * Only the OK command is added, so any call here means it was pressed. If returnTo is null,
     * the form stays on screen unless the listener changes the display.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (this.returnTo != null) {
            YappNav.display.setCurrent(this.returnTo);
        }

        if (this.listener != null) {
            this.listener.onClosed(this);
        }

    }

    public static void show(Displayable returnTo, DisplayableListener listener, String title, String message) {
        MessageForm form = new MessageForm(returnTo, listener, title, message);
        YappNav.display.setCurrent(form);
    }
}
