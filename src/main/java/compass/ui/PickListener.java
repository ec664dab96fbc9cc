/*
 * Starts navigation when a closed PointSearchForm holds a result, handing that result and the
 * stored NavigateScreen to RouteMapCanvas.openNavigation.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

// Referenced classes of package compass.ui:
//			DisplayableListener, PointSearchForm, NavigateScreen, RouteMapCanvas

final class PickListener
	implements DisplayableListener
{

	PickListener(NavigateScreen navigatescreen)
	{
		callback = navigatescreen;
	}

	public final void onClosed(Displayable displayable)
	{
		// Other displayables are ignored, and so is a form closed with a null pending result, so
		// no navigation opens in either case.
		if (displayable	instanceof PointSearchForm)
		{
			PointSearchForm pointsearchform = (PointSearchForm)displayable;
			if (pointsearchform.getPendingResult() != null)
				RouteMapCanvas.openNavigation(pointsearchform.getPendingResult(), callback);
		}
	}

	private final NavigateScreen callback;
}
