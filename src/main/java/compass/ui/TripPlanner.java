/*
 * Lets the user set From and To addresses and open one of three route views from them. Choosing an
 * address row opens an AddressPickerScreen, and onResult copies the picked Address into the field
 * and the row subtitle. Route actions open only after updateOptionVisible's checks pass. onBack
 * copies both addresses into YappNav statics before notifying the listener.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

// Referenced classes of package compass.ui:
//			OptionsCanvas, AddressPickerScreen, RouteMapCanvas, DisplayableListener, 
//			Address, ErrorAlert, MenuButton, TitleBanner, 
//			ImageTextItem, YappNav

final class TripPlanner extends OptionsCanvas
{

	TripPlanner(DisplayableListener actionlistener, Address address, Address address1)
	{
		super(null, "Trip Planner");
		resultListener = actionlistener;
		fromLocation = new Address();
		fromLocation = address;
		toLocation = new Address();
		toLocation = address1;
		TitleBanner titlebanner = new TitleBanner("Plan Trip");
		titlebanner.setHeader(true);
		mainList.addItem(titlebanner);
		ImageTextItem imagetextitem = new ImageTextItem("From:", YappNav.iconFrom());
		imagetextitem.setSubtitle(address.getDisplayTitle());
		imagetextitem.setSelected(true);
		mainList.addItem(imagetextitem);
		ImageTextItem imagetextitem1 = new ImageTextItem("To:", YappNav.iconTo());
		imagetextitem1.setSubtitle(address1.getDisplayTitle());
		mainList.addItem(imagetextitem1);
		mainList.addItem(new MenuButton("  Demo  "));
		mainList.addItem(new MenuButton("Preview "));
		mainList.addItem(new MenuButton("Navigate"));
		updateMainVisible(1);
	}

	/**
	 * Indices 0 and 1 open pickers for From (mode 1) and To (mode 2). Indices 2 to 4 pass through
	 * updateOptionVisible, and any other index does nothing. Each picker is kept in a field so
	 * onResult can tell which one finished.
	 */
	public final void onIndexChanged(int i)
	{
		switch (i)
		{
		default:
			return;

		case 0: // '\0'
			fromPicker = new AddressPickerScreen(this, fromLocation, 1);
			YappNav.display.setCurrent(fromPicker);
			return;

		case 1: // '\001'
			toPicker = new AddressPickerScreen(this, toLocation, 2);
			YappNav.display.setCurrent(toPicker);
			return;

		case 2: // '\002'
			updateOptionVisible(2);
			return;

		case 3: // '\003'
			updateOptionVisible(3);
			return;

		case 4: // '\004'
			updateOptionVisible(4);
			return;
		}
	}

	private void updateOptionVisible(int i)
	{
		// The checks run in order: both addresses must be complete, then they must be distinct. A
		// failure shows an ErrorAlert, stored so onResult can recognise it, and no route opens.
		if (!fromLocation.isComplete() || !toLocation.isComplete())
		{
			errorAlert = new ErrorAlert(this, "Please complete both From and To locations");
			YappNav.display.setCurrent(errorAlert);
			return;
		}
		if (fromLocation.sameLocation(toLocation))
		{
			errorAlert = new ErrorAlert(this, "Cannot create a route because From and To are the same location. Each must be a different location.");
			YappNav.display.setCurrent(errorAlert);
			return;
		}
		// 2 opens an alternate route, 3 a saved route and 4 a route request. Each gets both
		// addresses with this screen as parent.
		if (i == 2)
		{
			RouteMapCanvas.openAlternateRoute(this, fromLocation, toLocation);
			return;
		}
		if (i == 3)
		{
			RouteMapCanvas.openSavedRoute(this, fromLocation, toLocation);
			return;
		}
		if (i == 4)
			RouteMapCanvas.openRouteRequest(this, fromLocation, toLocation);
	}

	public final void onBack()
	{
		// These are stored first, so YappNav already holds both addresses when the listener runs.
		YappNav.locationFrom = fromLocation;
		YappNav.locationTo = toLocation;
		if (resultListener != null)
			resultListener.onClosed(this);
	}

	public final void onResult(int i, Displayable displayable)
	{
		// Code 0 or 1 with no displayable only clears activeDialog and shows this screen again.
		if (i == 1 && displayable == null)
		{
			activeDialog = null;
			YappNav.display.setCurrent(this);
			return;
		}
		if (i == 0 && displayable == null)
		{
			activeDialog = null;
			YappNav.display.setCurrent(this);
			return;
		}
		// Code 1 from the From picker copies its location into fromLocation and list row 1, after
		// the banner at row 0. Code 0 drops the picker and keeps the old address.
		if (i == 1 && displayable == fromPicker)
		{
			fromLocation = fromPicker.getLocation();
			ImageTextItem imagetextitem = (ImageTextItem)mainList.getItem(1);
			imagetextitem.setSubtitle(fromLocation.getDisplayTitle());
			imagetextitem.setSelected(true);
			fromPicker = null;
			repaint();
			YappNav.display.setCurrent(this);
			return;
		}
		if (i == 0 && displayable == fromPicker)
		{
			fromPicker = null;
			YappNav.display.setCurrent(this);
			return;
		}
		// This mirrors the From case for the To picker, using list row 2.
		if (i == 1 && displayable == toPicker)
		{
			toLocation = toPicker.getLocation();
			ImageTextItem imagetextitem1 = (ImageTextItem)mainList.getItem(2);
			imagetextitem1.setSubtitle(toLocation.getDisplayTitle());
			imagetextitem1.setSelected(true);
			repaint();
			toPicker = null;
			YappNav.display.setCurrent(this);
			return;
		}
		if (i == 0 && displayable == toPicker)
		{
			toPicker = null;
			YappNav.display.setCurrent(this);
			return;
		}
		// Any other code coming from the current error alert returns here. All remaining cases
		// leave the display unchanged.
		if (displayable == errorAlert)
		{
			errorAlert = null;
			YappNav.display.setCurrent(this);
		}
	}

	private Address fromLocation;
	private Address toLocation;
	private ErrorAlert errorAlert;
	private RouteMapCanvas activeDialog;
	private AddressPickerScreen fromPicker;
	private AddressPickerScreen toPicker;
	private DisplayableListener resultListener;
}
