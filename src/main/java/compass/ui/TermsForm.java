/*
 * Shows a text on a form with agree and cancel commands. Choosing either command returns the
 * display to the screen this form was opened over, records whether agree was chosen, and then
 * notifies the listener, which reads the choice through isAgreed.
 */
package compass.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Modal dialog which shows Terms&Conditions and
 * gets user's decision about it as returning object to caller screen.
 */
public final class TermsForm extends Form implements CommandListener {
  private Command cmdExit;
  private Command cmdAgree;
  private Displayable previousScreen;
  /**
   * Stays false until a command arrives, so cancel and not yet answered read the same; each later
   * command overwrites it.
   */
  private boolean agreed;
  private DisplayableListener resultListener;
  
  TermsForm(Displayable previousScreen, DisplayableListener resultListener, String title, String text) {
    super(title);
    
    this.previousScreen = previousScreen;
    
    cmdAgree = new Command("I Agree", Command.OK, 1);
    addCommand(cmdAgree);
    cmdExit = new Command("Cancel", Command.CANCEL, 1);
    addCommand(cmdExit);
    setCommandListener(this);
    
    StringItem si = new StringItem(null, text);
    append(si);
    
    this.resultListener = resultListener;
  }

  /**
   * Form result actions
   */
  public final void commandAction(Command c, Displayable d) {
    // The previous screen is restored before the listener runs, so a listener that sets another
    // screen overrides this one.
    YappNav.display.setCurrent(previousScreen);
    
    if (c == cmdAgree) {
      agreed = true;
    } else if (c == cmdExit) {
      agreed =false;
    }
    
    if (resultListener != null) {
        // Passes this form so the listener can call isAgreed on it.
        resultListener.onClosed(this);
    }
  }
  
  /**
   * @return true if user agreed for Terms
   */
  public final boolean isAgreed() {
    return agreed;
  }
  
}
