/*
 * A business search form that takes a type and/or a name and searches around the last GPS position
 * or a chosen state and suburb. The base screen supplies mode, listField, the colours and the
 * scroll view. The constructor puts a banner and a bar above the inherited rows and then adds the
 * criteria list, a second bar and a Search button. Choosing a criteria row opens text input whose
 * listener fills in the row. Search checks the inputs and then opens LookupScreen.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;

import unnamed.GradientBar;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.LevelListener;
import unnamed.ListBase;
import unnamed.ListView;
import unnamed.ScrollableView;
import unnamed.ButtonItem;

final class BusinessSearchScreen extends ParkingBaseScreen implements LevelListener
{
	private ListView criteria;

	BusinessSearchScreen(Displayable parent, String type, String name)
	{
		super(parent, "Fing and Go", 0xe0249a, 0xe0249a);

		Image pic = Icons.getSymbolDlook();

		// The banner is the full canvas width and 1.25 times the icon height, with the icon
		// centred. A 40-pixel icon gives a 50-pixel banner with a 5-pixel margin above and below.
		Image banner = Image.createImage(getCanvasWidth(), (int)(pic.getHeight()*1.25));
		Graphics g = banner.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, banner.getWidth(), banner.getHeight());
		g.drawImage(pic, (banner.getWidth() - pic.getWidth())/2, (banner.getHeight() - pic.getHeight())/2, Graphics.LEFT | Graphics.TOP);

		ScrollableView view = getScrollView();
		// Inserted at positions 0 and 1 so the banner and bar sit above the rows the base screen
		// has already added.
		view.insertItem(0, new CenteredImageItem(view, banner)); // top image

		view.insertItem(1, new GradientBar(view, 0xe0249a)); // etched line
		criteria = new ListView(this, view);
		criteria.setSelectedBackground(foreground);
		criteria.addItem("Bus.Type", type);
		criteria.addItem("Bus.Name", name);
		view.addItem(criteria);

		view.addItem(new GradientBar(view, 0xe0249a)); // etched line

		ButtonItem label = new ButtonItem(view, this, 0, "Search", 0, 0);
		label.setSelectedBackground(foreground);
		view.addItem(label);
	}

	public final void apply(ListBase sender, int cmd)
	{
		// The base screen handles its own rows first; only taps on the criteria list are handled
		// here.
		super.apply(sender, cmd);

		if ( sender == criteria )
		{
			if ( cmd == 0 ) // type
			{
				// The field starts with the row's current text. Type and name use different
				// listeners to write the input back.
				TextInputForm2 form = new TextInputForm2(new BusinessTypeListener(this), this, YappNav.appName, "Please input business type:", criteria.getItemText(0), TextField.ANY);
				YappNav.display.setCurrent(form);
				return;
			}
			if ( cmd == 1 ) // name
			{
				TextInputForm2 form = new TextInputForm2(new InputSubmitListener(this), this, YappNav.appName, "Please input business name:", criteria.getItemText(1), TextField.ANY);
				YappNav.display.setCurrent(form);
				return;
			}
		}
	}

	public final void onItemFocused(int speed)
	{
		// not needed
	}

	/**
	 * Runs when the Search button is pressed. The criteria are trimmed, so text of only spaces
	 * counts as empty, and a search needs at least one of the two.
	 */
	public final void onItemChosen(int level)
	{
		String type = criteria.getItemText(0).trim();
		String name = criteria.getItemText(1).trim();

		if ( type.length() == 0 && name.length() == 0 )
		{
			StringBuffer text = new StringBuffer();
			text.append("You must enter some search criteria. Try this:\n\n");
			text.append("1. Type a Suburb name\n");
			text.append("2. Enter some search criteria:\n");
			text.append("- eg Bus.Type: pizza\n");
			text.append("- or Bus.Name: vodafone\n");
			text.append("3. Click the Search button");
			MessageForm.show(this, null, YappNav.appName, text.toString());
		}
		else if ( mode == 0 ) // search around the GPS position
		{
			Coordinates coords = YappNav.yappEngine.getLastPosition();
			if (!UiUtils.isValidLocation(coords.getLatitude(), coords.getLongitude()) )
			{
				MessageForm.show(this, null, YappNav.appName, "GPS position is not available. Wait a moment and try again or move to a location with a view of the sky and try again.");
			}
			else
			{
				// In GPS mode the radius is in row 1. Its last two characters are dropped, so a
				// text such as "10km" passes "10".
				String radius = listField.getItemText(1);
				radius = radius.substring(0, radius.length()-2);
				LookupScreen lookup = new LookupScreen(this, (float)coords.getLatitude(), (float)coords.getLongitude(), radius, type, name);
				lookup.show();
			}
		}
		else
		{
			// In area mode rows 1 and 2 are state and suburb and row 3 is the radius. These two
			// are not trimmed, so only truly empty text is rejected.
			String state = listField.getItemText(1);
			String suburb = listField.getItemText(2);

			if ( state.length() == 0 || suburb.length() == 0 )
			{
				MessageForm.show(this, null, YappNav.appName, "Please fill in state/suburb first.");
			}
			else
			{
				String radius = listField.getItemText(3);
				radius = radius.substring(0, radius.length()-2);
				LookupScreen lookup = new LookupScreen(this, state, suburb, radius, type, name);
				lookup.show();
			}
		}
	}

	/**
	 * Static accessor that lets the input listeners reach the criteria rows and update them.
	 */
	static ListView getCriteria(BusinessSearchScreen screen)
	{
		return screen.criteria;
	}
}
