/*
 * Shows a title and a changeable message with a Cancel option, and tells the caller how it closed.
 * dismiss records a confirmation and goBack records a cancel. Both show returnTo first and then
 * call onClosed, where isConfirmed gives the outcome.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import unnamed.ScrollableView;
import unnamed.TextLabel;

public final class ProgressScreen extends BaseScreen
{
	private TextLabel messageLabel;

	private boolean confirmed = false;
	private DisplayableListener callback;
	private Displayable returnTo;

	ProgressScreen(Displayable aReturnTo,
		DisplayableListener aCallback,String aTitle,
		String aMessage)
	{
		super();
		showDialog("","Cancel",0x333333,0);
		addLabel(aTitle,0xff0000,0);

		callback = aCallback;
		returnTo = aReturnTo;
		ScrollableView visit = getScrollView();
		messageLabel = new TextLabel(visit,aMessage);
		messageLabel.setFont(Font.getDefaultFont());
		visit.addItem(messageLabel);
	}

	public void setMessage(String s)
	{
		messageLabel.setText(s);
	}

	public void dismiss()
	{
		YappNav.display.setCurrent(returnTo);
		confirmed = true;
		if(callback!=null)
			callback.onClosed(this);
	}

	public void goBack()
	{
		YappNav.display.setCurrent(returnTo);
		confirmed = false;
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
