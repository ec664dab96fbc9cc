/*
 * A single-text-field prompt records on OK or Cancel whether the input was cancelled. It returns
 * to the previous screen if one was given, then notifies the listener, which reads isCancelled()
 * and getText().
 */
package compass.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class TextInputForm2 extends Form
	implements CommandListener
{
	private Command okCommand;
	private Command cancelCommand;
	private boolean cancelled;
	private TextField inputField;
	private Displayable returnTo;
	private DisplayableListener callback;

	TextInputForm2(DisplayableListener aCallback,Displayable aReturnTo,
		String aTitle,String aLabel,String defaultText,
		int flags)
	{
		super(aTitle);

		returnTo = aReturnTo;
		callback = aCallback;
		// Input is capped at 500 characters and flags are TextField constraints. A defaultText
		// over the cap or breaking the constraints makes this constructor throw
		// IllegalArgumentException.
		inputField = new TextField(aLabel, defaultText, 500, flags);
		append(inputField);

		okCommand = new Command("OK",Command.OK,0);
		addCommand(okCommand);

		cancelCommand = new Command("Cancel",Command.CANCEL,0);
		addCommand(cancelCommand);

		setCommandListener(this);
	}

	public void commandAction(Command aCommand,Displayable s)
	{
		if(aCommand==okCommand)
		{
			cancelled = false;
		}
		else
		{
			cancelled = true;
		}

		if(returnTo!=null)
		{
			YappNav.display.setCurrent(returnTo);
		}
		if(callback!=null)
		{
			callback.onClosed(this);
		}
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public String getText()
	{
		return inputField.getString();
	}
}
