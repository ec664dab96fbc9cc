/*
 * Fetches suburb names for a state and partial name, then reports the user's choice back. The
 * constructor registers itself as the static listener and sends getSuburbNames. onResponse either
 * selects a single match at once or lists several. A list pick, Back or a single match all end in
 * selectSuburb, which returns to the caller and calls onClosed, where getSelectedSuburb gives the
 * name.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.ImageTextList;
import unnamed.ItemVisitor;
import unnamed.ListBase;
import unnamed.ScrollableView;
import unnamed.TextLabel;

// Referenced classes of package compass.ui:
//			BaseScreen, DisplayableListener, YappNav, ServerRequests, 
//			ServerResponseListener, MessageForm

final class SuburbLookup extends BaseScreen
	implements ItemVisitor, ServerResponseListener
{

	SuburbLookup(DisplayableListener actionlistener, Displayable displayable, String s, String s1)
	{
		selectedSuburb = "";
		listener = actionlistener;
		callerScreen = displayable;
		ScrollableView scrollableview = getScrollView();
		addLabel((new StringBuffer()).append("Find Suburb: ").append(s1).toString(), 0xffff0000, 0xff000000);
		showDialog("", "Cancel", 0x333333, 0xff000000);
		scrollableview.addBottomItem(new TextLabel(scrollableview, "Requesting..."));
		ServerRequests.setResponseListener(this);
		requestId = YappNav.yappServer.getSuburbNames(s, s1);
	}

	public final void onResponse(int i, int j, String as[])
	{
		// This runs for every reply, so the "Requesting..." row goes even when the reply is stale
		// or failed.
		getScrollView().removeBottomAt(0);
		// Only status 1 for this request id fills the screen. Status 3 shows a network error, and
		// an empty list or any other status leaves the screen blank.
		if (i == requestId && j == 1)
		{
			if (as.length > 0)
			{
				suburbs = as;
				if (as.length == 1)
				{
					selectSuburb(0);
				} else
				{
					suburbList = new ImageTextList(this, getScrollView());
					for (int k = 0; k < as.length; k++)
					{
						suburbList.addItem(as[k], null);
					}

					getScrollView().addItem(suburbList);
				}
			}
		} else
		if (j == 3)
			MessageForm.show(callerScreen, null, YappNav.appName, "Network Error. Please try again.");
	}

	public final String getSelectedSuburb()
	{
		return selectedSuburb;
	}

	public final void apply(ListBase list, int i)
	{
		selectSuburb(i);
	}

	private void selectSuburb(int i)
	{
		// Any index out of range, such as the -1 from goBack, stores "" so the listener can tell
		// that nothing was chosen.
		if (i >= 0 && i < suburbs.length)
			selectedSuburb = suburbs[i];
		else
			selectedSuburb = "";
		if (callerScreen != null)
			YappNav.display.setCurrent(callerScreen);
		if (listener != null)
			listener.onClosed(this);
	}

	public final void goBack()
	{
		selectSuburb(-1);
	}

	private int requestId;
	private unnamed.ImageTextList suburbList;
	private String suburbs[];
	private String selectedSuburb;
	private DisplayableListener listener;
	private Displayable callerScreen;


}
