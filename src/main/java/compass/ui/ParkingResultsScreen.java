/*
 * Runs a parking search, lists the results in a three column table, and either marks them on the
 * map or hands one back to a caller. Each constructor sets up the same title, Back dialog and
 * "Finding..." status label, then sends a server request and keeps its id. onResponse accepts only
 * the matching reply, parses it into ParkingPlace entries and calls showPlaces. In mode 0 each
 * place with readable coordinates also gets a map marker, and choosing a row opens a location
 * menu. In mode 1 choosing a row stores it as the selected place and returns to the caller through
 * the callback.
 */
package compass.ui;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import unnamed.Cell;
import unnamed.ColumnLayout;
import unnamed.IndexListener;
import unnamed.RouteListView;
import unnamed.ScrollableView;
import unnamed.TextLabel;

final class ParkingResultsScreen extends BaseScreen
	implements ServerResponseListener,IndexListener
{
	private int requestId;
	private TextLabel statusLabel;
	private ResultHighlighter places;
	private Displayable returnTo;
	private DisplayableListener callback;

	/**
	 * Set only in mode 1 when a row is chosen, and reset to null on Back, so the callback can tell
	 * a choice from a cancel through getSelectedPlace.
	 */
	private Address selectedPlace;
	private int mode;	// 0: show results on the map, 1: pick a place for the caller

	ParkingResultsScreen(Displayable aReturnTo,String aState,
		String aLocation,String aSuburb,String aRegion)
	{
		addLabel(new StringBuffer().append("Find parking near ")
			.append(aLocation).toString(),0xffff0000,0xff000000);
		showDialog("","Back",0x333333,0xff000000);
		ScrollableView v = getScrollView();
		v.addBottomItem(statusLabel=new TextLabel(v,"Finding..."));
		statusLabel.setTextColor(0xffffffff);
		statusLabel.setBackColor(0x1794e8);

		returnTo = aReturnTo;
		mode = 0;
		requestId = YappNav.yappServer.findParkingByAddress(this,aState,aLocation,aSuburb,aRegion);
	}

	ParkingResultsScreen(Displayable aReturnTo,float lat,float lon,
		String parkDistance,String aState)
	{
		addLabel("Find parking near current location",
			0xffff0000,0xff000000);
		showDialog("","Back",0x333333,0xff000000);
		ScrollableView v = getScrollView();
		v.addBottomItem(statusLabel=new TextLabel(v,"Finding..."));
		statusLabel.setTextColor(0xffffffff);
		statusLabel.setBackColor(0x1794e8);

		returnTo = aReturnTo;
		mode = 0;
		requestId = YappNav.yappServer.findParkingNear(this,lat,lon,
			parkDistance,aState);
	}

	ParkingResultsScreen(Displayable aReturnTo,DisplayableListener aCallback,
		float lat,float lon)
	{
		addLabel("Find parking near destination",0xffff0000,0xff000000);
		showDialog("","Back",0x333333,0xff000000);
		ScrollableView v = getScrollView();
		v.addBottomItem(statusLabel=new TextLabel(v,"Finding..."));
		statusLabel.setTextColor(0xffffffff);
		statusLabel.setBackColor(0x1794e8);

		mode = 1;
		returnTo = aReturnTo;
		callback = aCallback;
		// The destination search always sends "2" and an empty state, while the near-location
		// constructor takes both from its caller.
		requestId = YappNav.yappServer.findParkingNear(this,lat,lon,"2","");
	}

	public void onResponse(int id,int response,String[] result)
	{
		// Network failures are reported before the id check, so an error for any request is shown,
		// with result[0] read as the reason.
		if(response!=1)
		{
			String title = new StringBuffer()
				.append("Network error. Please try again. \n\n")
				.append(result[0]).toString();

			MessageForm.show(this,null,YappNav.appName,title);
			return;
		}
		else if(id!=requestId)
		{
			// A reply to an older request is dropped so it cannot replace the current results.
			return;
		}

		if(result.length>0)
		{
			// onIndex looks rows up in places by position, so it must be set before the table is
			// built.
			places = new ResultHighlighter(result);
			if(mode==0)
			{
				ParkingPlace p;
				int n = places.entries.size();
				for(int i=0;i<n;i++)
				{
					p = (ParkingPlace) places.entries.elementAt(i);
					StringBuffer sb = new StringBuffer();
					sb.append(p.name).append('\n');
					if(p.openingHours.length()>0)
					{
						sb.append(p.openingHours).append(' ');
					}
					if(p.category.length()>0)
					{
						sb.append(p.category).append(' ');
					}
					if(p.postcode.length()>0)
					{
						sb.append(p.postcode).append(' ');
					}
					if(p.state.length()>0)
					{
						sb.append(p.state).append(' ');
					}
					sb.append('\n');
					if(p.distance.length()>0)
					{
						sb.append("Distance: ")
							.append(p.distance).append('\n');
					}
					if(p.minPrice.length()>0)
					{
						sb.append("Price: ").append(p.minPrice)
							.append(" - ").append(p.maxPrice)
							.append('\n');
					}
					if(p.phone.length()>0)
					{
						sb.append("ph: ").append(p.phone);
					}

					float lat,lon;
					// A place whose coordinates do not parse gets no marker, but the exception is
					// caught here, so it is still listed.
					try
					{
						lat = Float.parseFloat(p.latitude);
						lon = Float.parseFloat(p.longitude);

						// put a marker with the description on the map
						YappNav.yappEngine.addMarker(0,0,lon,lat, sb.toString());
					}
					catch(Exception e)
					{
					}
				}
			}

			showPlaces(places.entries);
		}
		else
		{
			statusLabel.setText("No parking place found");
		}
	}

	private void showPlaces(Vector places2)
	{
		String s = new StringBuffer().append(places2.size())
			.append(" parking places found").toString();
		statusLabel.setText(s);

		ScrollableView v = getScrollView();
		// Width fractions for the walk distance, price and address columns; they add up to 1.
		float []f = {0.25f,0.30f,0.45f};
		RouteListView table = new RouteListView(v,this,f);
		ColumnLayout ci = table.addRow();
		Cell ti;
		int c = 0;
		ti = ci.getCell(c++);
		ti.setColors(0xffffffff,0xffffffff,0x1794e8,0x1794e8);
		ti.setText("Walk");
		ti = ci.getCell(c++);
		ti.setColors(0xffffffff,0xffffffff,0x1794e8,0x1794e8);
		ti.setText("$Min-Max");
		ti = ci.getCell(c++);
		ti.setColors(0xffffffff,0xffffffff,0x1794e8,0x1794e8);
		ti.setText("Address");

		// The header row sits in its own table pinned at the top, and the data rows go into a
		// second table, so row i of that table is entry i of places2.
		v.addTopItem(table);
		table = new RouteListView(v,this,f);

		for(int i=0;i<places2.size();i++)
		{
			c = 0;
			ParkingPlace p = (ParkingPlace) places2.elementAt(i);
			ci = table.addRow();

			ti = ci.getCell(c++);
			ti.setColors(0xff000000,0xffffffff,0xffffffff,0xff0000ff);
			ti.setText(p.distance);

			// price range in green or red
			ti = ci.getCell(c++);
			if(p.cheapest)
			{
				ti.setColors(0xff00ff00,0xff00ff00,0xffffffff,0xff0000ff);
			}
			else
			{
				ti.setColors(0xffff0000,0xffff0000,0xffffffff,0xff0000ff);
			}
			ti.setText(p.priceRange);
			
			ti = ci.getCell(c++);
			ti.setColors(0xff000000,0xffffffff,0xffffffff,0xff0000ff);
			ti.setText(p.fullAddress);
		}

		v.addItem(table);
	}

	public void goBack()
	{
		// Markers added in onResponse are removed on every exit; in mode 1 the callback is told
		// with selectedPlace null, which marks a cancel.
		YappNav.yappEngine.clearMarkers();
		if(returnTo!=null)
		{
			YappNav.display.setCurrent(returnTo);
		}
		if(mode==1)
		{
			selectedPlace = null;
			if(callback!=null)
			{
				callback.onClosed(this);
			}
		}
	}

	public void showHelp()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Display:\n");
		sb.append("Green - Cheapest\n");
		sb.append("Keys:\n");
		sb.append("Up/Down Key - move cursor\n");
		sb.append("Central Key - selction\n");

		MessageForm.show(this,null,"Help",sb.toString());
	}

	public void onIndex(int index)
	{
		if(mode==0)
		{
			// index is taken as a position in places.entries, matching the row order built in
			// showPlaces.
			ParkingPlace p = (ParkingPlace) places.entries.elementAt(index);
			LocationMenuScreen s = new LocationMenuScreen(this,p.toPlaceRecord(),"");
			s.show();
		}
		else if(mode==1)
		{
			YappNav.yappEngine.clearMarkers();
			ParkingPlace p = (ParkingPlace) places.entries.elementAt(index);
			// selectedPlace is set before the display switch and the callback, so onClosed can
			// read it through getSelectedPlace.
			selectedPlace = p.toPlaceRecord();
			if(returnTo!=null)
			{
				YappNav.display.setCurrent(returnTo);
			}
			if(callback!=null)
			{
				callback.onClosed(this);
			}
		}
	}

	public Address getSelectedPlace()
	{
		return selectedPlace;
	}

}
