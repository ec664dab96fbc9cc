/*
 * A yes/no prompt shows a message with OK and Cancel commands. On either command it switches the
 * display back to the screen it was opened from, records which one was chosen, and then notifies
 * the listener, which reads the answer through isConfirmed().
 */
package compass.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class ConfirmForm extends Form
	implements CommandListener
{
	private Command okCommand;
	private Command cancelCommand;
	private Displayable returnTo;

	private boolean confirmed;
	private DisplayableListener callback;

	ConfirmForm(Displayable aReturnTo,
		DisplayableListener aCallback,String aTitle,
		String aMessage)
	{
		this(aReturnTo,aCallback,aTitle,aMessage,"OK","Cancel");
	}

	ConfirmForm(Displayable aReturnTo,
		DisplayableListener aCallback,String aTitle,
		String aMessage,String aOkTitle,String aCancelTitle)
	{
		super(aTitle);

		returnTo = aReturnTo;
		okCommand = new Command(aOkTitle,Command.OK,1);
		cancelCommand = new Command(aCancelTitle,Command.CANCEL,1);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
		append(new StringItem(null,aMessage));
		callback = aCallback;
	}

	public void commandAction(Command aCommand,Displayable s)
	{
		// The screen switches back before the callback runs, so a callback that makes another
		// screen current is not overridden by this line.
		YappNav.display.setCurrent(returnTo);

		// A command other than these two leaves the earlier result in place, which is false until
		// OK is chosen.
		if(aCommand==okCommand)
		{
			confirmed = true;
		}
		else if(aCommand==cancelCommand)
		{
			confirmed = false;
		}

		if(callback!=null)
		{
			callback.onClosed(this);
		}
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}
}
