/*
 * A fuel-price search form that picks a fuel type and a brand and searches around the last GPS
 * position or a chosen state and suburb, showing the results in PetrolResultsScreen. The base
 * screen supplies mode, listField and the colours. The constructor adds a coloured banner, bars,
 * the two criteria rows with their defaults and a Search button. Choosing a criteria row opens a
 * ChoiceDialog whose listener writes the chosen option back into that row.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;

import unnamed.GradientBar;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.LevelListener;
import unnamed.ListBase;
import unnamed.ListView;
import unnamed.ScrollableView;
import unnamed.ButtonItem;

final class PetrolSearchScreen extends ParkingBaseScreen implements LevelListener
{
	private ListView criteria;

	PetrolSearchScreen(Displayable parent)
	{
		super(parent, "Find and Go - Petrol", 0x3399cc, 0x3399cc);

		Image pic = Icons.getSymbolPetrol();

		// Same layout as the business banner, but the background is filled with the theme colour
		// instead of white.
		Image banner = Image.createImage(getCanvasWidth(), (int)(pic.getHeight()*1.25));
		Graphics g = banner.getGraphics();
		g.setColor(0x3399cc);
		g.fillRect(0, 0, banner.getWidth(), banner.getHeight());
		g.drawImage(pic, (banner.getWidth() - pic.getWidth())/2, (banner.getHeight() - pic.getHeight())/2, Graphics.LEFT | Graphics.TOP);

		ScrollableView view = getScrollView();
		view.insertItem(0, new CenteredImageItem(view, banner)); // top image

		view.insertItem(1, new GradientBar(view, 0x3399cc)); // etched line
		criteria = new ListView(this, view);
		criteria.setSelectedBackground(foreground);
		criteria.addItem("Type", "Unleaded");
		criteria.addItem("Brand", "All Brands");
		view.addItem(criteria);

		view.addItem(new GradientBar(view, 0x3399cc)); // etched line

		ButtonItem label = new ButtonItem(view, this, 0, "Search", 0, 0);
		label.setSelectedBackground(foreground);
		view.addItem(label);
	}

	public final void apply(ListBase sender, int cmd)
	{
		super.apply(sender, cmd);

		// Each dialog's listener gets the same options array shown in the dialog, so it can map
		// the chosen position back to its text.
		if ( sender == criteria )
		{
			if ( cmd == 0 ) // fuel type
			{
				String opts[] = new String[]{ "Unleaded", "Premium Unleaded", "Diesel", "LPG", "E10" };
				ChoiceDialog choice = new ChoiceDialog(new FuelTypeListener(this, opts), this, "Select Type", opts, foreground, background);
				choice.show();
				return;
			}
			if ( cmd == 1 ) // brand
			{
				String opts[] = new String[]{ "All Brands", "7 Eleven", "Apco", "Better Choice", "BP", "Budget", "Caltex", "Caltex/Woolworths", "Coles Express", "Foodies", "Freedom Fuels", "Fuel Zone", "Fueline", "Gogas", "Gull", "IFS", "Independent", "Liberty", "Matilda", "Metro Fuel", "Mobil", "Neumann", "On the Run", "Peak", "Prime Petrolium", "SAFF", "Shell", "Speedway", "United", "Volume Plus", "Wesco Fuels" };
				ChoiceDialog choice = new ChoiceDialog(new ChoiceCommandListener(this, opts), this, "Select Type", opts, foreground, background);
				choice.show();
				return;
			}
		}
	}

	public final void onItemFocused(int speed)
	{
		// not needed
	}

	public final void onItemChosen(int level)
	{
		// Both values are lowercased before matching. "Unleaded" becomes "ULP", "Premium Unleaded"
		// becomes "PULP", and the default brand is sent as an empty string. Anything else is sent
		// lowercased, so "Diesel" becomes "diesel".
		String pump = criteria.getItemText(0).toLowerCase();
		String brand = criteria.getItemText(1).toLowerCase();
		if ( pump.compareTo("unleaded") == 0 )
			pump = "ULP";
		if ( pump.compareTo("premium unleaded") == 0 )
			pump = "PULP";
		if ( brand.compareTo("all brands") == 0 )
			brand = "";

		// Same radius handling as the business search: in GPS mode it is row 1 with its last two
		// characters dropped.
		if ( mode == 0 ) // search around the GPS position
		{
			Coordinates coords = YappNav.yappEngine.getLastPosition();
			if (!UiUtils.isValidLocation(coords.getLatitude(), coords.getLongitude()) )
			{
				MessageForm.show(this, null, YappNav.appName, "GPS position is not available. Wait a moment and try again or move to a location with a view of the sky and try again.");
			}
			else
			{
				String radius = listField.getItemText(1);
				radius = radius.substring(0, radius.length()-2);
				PetrolResultsScreen results = new PetrolResultsScreen(this, (float)coords.getLatitude(), (float)coords.getLongitude(), radius, pump, brand);
				results.show();
			}
		}
		else
		{
			String state = listField.getItemText(1);
			String suburb = listField.getItemText(2);

			if ( state.length() == 0 || suburb.length() == 0 )
			{
				MessageForm.show(this, null, YappNav.appName, "Please fill in state/suburb first.");
			}
			else
			{
				// In area mode row 3 holds the radius, trimmed in the same way, for example "10km"
				// to "10".
				String area = listField.getItemText(3);
				area = area.substring(0, area.length()-2);
				PetrolResultsScreen results = new PetrolResultsScreen(this, state, suburb, area, pump, brand);
				results.show();
			}
		}
	}

	/**
	 * Static accessor that lets the choice listeners update the criteria rows.
	 */
	static ListView getCriteria(PetrolSearchScreen screen)
	{
		return screen.criteria;
	}
}
