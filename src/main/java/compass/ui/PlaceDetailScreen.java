/*
 * Shows the details of one place record: a header image, the address, a rating, cuisines,
 * features, the location and a grid of actions. If the record has no location yet, the constructor
 * asks the server for details by name and shows a loading label. onResponse parses the first
 * result into PlaceDetails, stores it on the record, and builds the same view used when the
 * location was already known. Choices in the action grid arrive in onItemChosen as one of the k
 * constants and act on the record's location.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GradientBar;
import unnamed.GridMenu;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.LevelListener;
import unnamed.ScrollableView;
import unnamed.TextLabel;
import unnamed.WrappedText;

final class PlaceDetailScreen extends BaseScreen
	implements LevelListener,ServerResponseListener
{
	private TextLabel loadingLabel;
	private PlaceRecord place;
	private Displayable returnTo;
	private int requestId;

	PlaceDetailScreen(Displayable aReturnTo,PlaceRecord aPlace)
	{
		showDialog("","Back", 0x702063,0xff000000);
		ScrollableView v = getScrollView();
		Image img1,img2;
		img1 = Icons.getSymbolEatabilitySmall();
		// The banner is as wide as the canvas and a quarter taller than the icon; for a 20 pixel
		// icon it is 25 high, and the icon is drawn flush right at y 2, centred by integer
		// division.
		img2 = Image.createImage(getCanvasWidth(), (int)(img1.getHeight()*1.25));
		Graphics g = img2.getGraphics();
		g.setColor(0x702063);
		g.fillRect(0,0,img2.getWidth(),img2.getHeight());
		g.drawImage(img1,img2.getWidth()-img1.getWidth(),
			(img2.getHeight()-img1.getHeight())/2,Graphics.LEFT|Graphics.TOP);
		v.addTopItem(new CenteredImageItem(v,img2));

		returnTo = aReturnTo;
		place = aPlace;
		if(place.location==null)
		{
			v.addBottomItem(loadingLabel=new TextLabel(v,"Finding details..."));
			loadingLabel.setTextColor(0xffffffff);
			loadingLabel.setBackColor(0xe77825);
			requestId = YappNav.yappServer.fetchDetails(this,place.name);
		}
		else
		{
			showDetails();
		}
	}

	public void onResponse(int id,int response,String[] result)
	{
		// The loading label is removed first, whatever the outcome or request id.
		getScrollView().removeBottomItem(loadingLabel);

		if(response==1)
		{
			if(id==requestId)
			{
				if(result.length==0)
				{
					String title = new StringBuffer().append(
						YappNav.appName).append(" was unable to retreive detail results.").toString();
					MessageForm.show(returnTo,null,YappNav.appName,title);
					return;
				}
				// Storing the details on the record lets a later screen for the same record skip
				// the fetch, because the constructor checks location for null.
				place.location = new PlaceDetails(result[0]);
				showDetails();
			}
		}
		else
		{
			String title = new StringBuffer().append(
				YappNav.appName).append(" was unable to retreive results data. Please try again.\n\n")
				.append("Reason: ").append(result[0]).toString();
			MessageForm.show(returnTo,null,YappNav.appName,title);
			return;
		}
	}

	private void showDetails()
	{
		ScrollableView v = getScrollView();
		WrappedText t;
		TextLabel label;

		t = new WrappedText(v,new StringBuffer()
			.append(place.address)
			.append(" ")
			.append(place.getDistance()).toString()
			,2);
		t.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_SMALL));
		v.addItem(t);
		v.addItem(new RatingItem(this,v));
		// The cuisines and features block, with its separator bar, is added only when at least one
		// of the two has text.
		if(place.cuisines.length()>0 || place.features.length()>0)
		{
			v.addItem(new GradientBar(v,0xe77825));
			if(place.cuisines.length()>0)
			{
				t = new WrappedText(v,place.cuisines.toString(),2);
				v.addItem(t);
			}
			if(place.features.length()>0)
			{
				t = new WrappedText(v,place.features.toString(),2);
				v.addItem(t);
			}
		}
		v.addItem(new GradientBar(v,0xe77825));
		label = new TextLabel(v,
			new StringBuffer().append(place.location.name).append(" ")
				.append(place.location.address).toString()
			,2);
		v.addItem(label);
		label = new TextLabel(v,
			new StringBuffer().append(place.location.latitude).append(" ")
			  .append(place.location.longitude).toString()
			, 2);
		v.addItem(label);
		if(place.location.category.length()>0)
		{
			v.addItem(new GradientBar(v,0xe77825));
			t = new WrappedText(v,place.location.category, 2);
			v.addItem(t);
		}
		v.addItem(new GradientBar(v,0xe77825));
		// The ids added here must match the cases handled in onItemChosen.
		GridMenu m = new GridMenu(v,2,this);
		m.addItem(kCall,
			new StringBuffer().append("Call ").append(place.location.phone).toString());
		m.addItem(kViewMap,"View Map");
		m.addItem(kNavigate,"Navigate");
		m.addItem(kSave,"Save");
		m.addItem(kShare,"Share");
		v.addItem(m);
	}

	public void goBack()
	{
		if(returnTo!=null)
		{
			YappNav.display.setCurrent(returnTo);
		}
	}

	/**
	 * Ids of the action grid items, passed back as level to onItemChosen.
	 */
	private static final int kCall=0,kViewMap=1,kNavigate=2,kSave=3,kShare=4;

	public void onItemChosen(int level)
	{
		switch(level)
		{
			case kCall:
				UiUtils.dialPhone(place.location.phone);
				break;

			case kViewMap:
				RouteMapCanvas.openMapView(place.toLocation(),this,4);
				break;

			case kNavigate:
				RouteMapCanvas.openNavigation(place.toLocation(), this);
				break;
			
			case kSave:
			UiUtils.saveFavourite(place.toLocation(),true);
				break;

			case kShare:
				UiUtils.shareLocationSms(place.toLocation());
				break;
		}
	}

	public void onItemFocused(int speed)
	{
	}

	/**
	 * Lets other code read the record behind a detail screen, including any details fetched here.
	 */
	static PlaceRecord getDetails(PlaceDetailScreen o)
	{
		return o.place;
	}
}
