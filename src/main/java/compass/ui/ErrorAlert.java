/*
 * Modal confirmation alert that reports the user's answer through a ResultCallback: OK reports 1
 * and Cancel reports 0, each time passing the alert itself so the receiver can tell which screen
 * answered. With no timeout, it stays up until one of its two commands is pressed.
 */
package compass.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ErrorAlert extends Alert
  implements CommandListener
{
  private final Command okCommand;
  private final Command cancelCommand;
  private ResultCallback listener;

  ErrorAlert(ResultCallback _listener, String messageText)
  {
    super(YappNav.appName);

    this.listener = _listener;

    this.okCommand = new Command("OK", Command.OK, 1);
    this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    addCommand(this.okCommand);
    addCommand(this.cancelCommand);
    setCommandListener(this);

    super.setType(AlertType.CONFIRMATION);
    super.setTimeout(Alert.FOREVER);
    super.setString(messageText);
  }

  /**
   * Replaces the callback; later command presses go to the new one.
   */
  public final void setListener(ResultCallback listener)
  {
    this.listener = listener;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.okCommand) {
      this.listener.onResult(1, this);
    }
    else if (command == this.cancelCommand)
      this.listener.onResult(0, this);
  }
}
