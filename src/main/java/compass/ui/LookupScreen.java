/*
 * Runs one place lookup on the server, either by state and suburb or by latitude and longitude,
 * and lists what comes back. Each constructor builds the same dialog frame, status label and
 * search banner, then stores the request id from YappNav.yappServer. A successful reply with a
 * matching id is parsed through DelimitedList into LocationRecord entries. Each entry becomes a
 * distance/name row and a map marker on YappNav.yappEngine. Choosing a row calls onIndex, which
 * opens a LocationMenuScreen for that record. goBack removes the markers before showing the stored
 * return screen.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.Cell;
import unnamed.ColumnLayout;
import unnamed.GraphicsUtil;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.IndexListener;
import unnamed.RouteListView;
import unnamed.ScrollableView;
import unnamed.TextLabel;

/**
 * Screen that looks up places on the server and lists the results
 */
final class LookupScreen extends BaseScreen
	implements ServerResponseListener, IndexListener {

	/**
	 * Id of the pending lookup request
	 */
	private int requestId;

	/**
	 * Label showing the lookup status
	 */
	private TextLabel statusLabel;

	/**
	 * Store place details for each location result matching the criteria
	 */
	private DelimitedList results;

	/**
	 * Screen to return to after finished viewing the results list
	 */
	private Displayable returnScreen;

	/**
	 * Looks up by state, suburb, type, name and radius; the second constructor does the same by
	 * coordinates.
	 */
	LookupScreen(Displayable returnScreen, String state, String suburb, String radius, String type, String name) {
		
		super();
		
		showDialog("", "Back",
                3355443,
                -16777216);

		// Display empty list and message box
		final ScrollableView view = getScrollView();
		statusLabel = new TextLabel(view, "Finding...");
		view.addBottomItem(statusLabel);

		//set icon
		view.addTopItem(new CenteredImageItem(view, Icons.getSearchBanner()));
		
		statusLabel.setTextColor(-1);
		statusLabel.setBackColor(0xe0249a);

		this.returnScreen = returnScreen;
		// The returned id is kept so onResponse can tell this lookup's reply from any other.
		requestId = YappNav.yappServer.getLandmarkByName(this, state, suburb, type, name, radius);
	}

	LookupScreen(Displayable returnScreen, float latitude, float longitude, String radius, String type, String name) {
		
		super();
		
		showDialog("", "Back",
                3355443,
                -16777216);
		// Display empty list and message box
		final ScrollableView view = getScrollView();
		statusLabel = new TextLabel(view, "Finding...");
		view.addBottomItem(statusLabel);

		//put icon
		view.addTopItem(new CenteredImageItem(view, Icons.getSearchBanner()));
		
		statusLabel.setTextColor(-1);
		statusLabel.setBackColor(0xe0249a);

		this.returnScreen = returnScreen;
		// Same as the first constructor, but the coordinates go to the server instead of a suburb.
		requestId = YappNav.yappServer.getLandmarkByLocation(this, type, name, radius, latitude, longitude);
	}

	//---------------------------------------------
	/**
	 * Response from the server with the lookup results
	 * @param id Request identification number
	 * @param status Status of the web service
	 * @param data Result records
	 */
	public final void onResponse(int id, int status, String[] data) {
    
		// Only status 1 counts as success. Any other status shows the network error built from
		// data[0], whatever the id.
		if (status == 1) {
	
			// A successful reply for an older or different request is ignored.
			if (id == requestId) {
	
				// A one-element reply is first checked for the server's error tokens. These return
				// early, leaving the status label at "Finding..." and adding no list.
				if (data.length == 1)
				{
					if (data[0].compareTo("INVALID_SUBURB") == 0)
					{
						MessageForm.show(this, null, YappNav.appName, "Suburb name is not valid. Please check spelling.");
						return;
					}
					if ((data[0].compareTo("LOOKUP_ERROR") == 0) || (data[0].compareTo("INPUT_ERROR") == 0))
					{
				   		StringBuffer text = new StringBuffer();
						text.append("Network error. Please try again. \n\n").append(data[0]);
						MessageForm.show(this, null, YappNav.appName, text.toString());
						return;
					}
				}
					
				// Example: three records set the label to "3 record(s) found". An empty array sets
				// "No record found" and still adds an empty list.
				int size = data.length;
	
				if (size == 0) {
					statusLabel.setText("No record found");
				} else {
					statusLabel.setText(size + " record(s) found");
				}
	
				showResults(data);
			}
	
		} else {
	   		StringBuffer text = new StringBuffer();
			text.append("Network error. Please try again. \n\n").append(data[0]);
			MessageForm.show(this, null, YappNav.appName, text.toString());
		}
	}

	//---------------------------------------------
	private void showResults(String[] data) {
		
		final ScrollableView view = getScrollView();

		// Row columns take 20% of the width for the distance and 80% for the place text.
		float[] ratios = { 0.2f, 0.8f };
		// Passing this screen as the IndexListener routes row selection to onIndex.
		final RouteListView rows = new RouteListView(view, this, ratios);
		
		// results replaces any earlier list. onIndex reads the same items, so row i maps to
		// results.items element i.
		results = new DelimitedList(data);
		
		for (int i = 0; i <results.items.size(); i++) {
			
			LocationRecord location = (LocationRecord)results.items.elementAt(i);
			
			final String name = location.name;
			final String suburb = location.suburb;
			final String dist = location.distance;
			
			StringBuffer line = new StringBuffer();
			line.append(name);
            // The suburb is appended only when the name does not already contain it, e.g. name
            // "Cafe Rio" and suburb "Manly" give "Cafe Rio Manly".
            if (name.indexOf(suburb) == -1)
                line.append(' ').append(suburb);
			
            
			final ColumnLayout row = rows.addRow();
			
			Cell cell = row.getCell(0);
			cell.setText(dist);
			
			cell = row.getCell(1);
			cell.setAlignment(GraphicsUtil.TEXT_LEFT);
			cell.setText(line.toString());
			
			// Marker text is the name, then the non-empty address, postcode, suburb and state
			// separated by spaces, then an optional phone line, then the distance.
			StringBuffer info = new StringBuffer();
	        //display details
	        info.append(location.name);
	        info.append("\n");
	        if(location.address.length() > 0){
	            info.append(location.address);
	            info.append(" ");
	        }
	        if(location.postcode.length() > 0){
	            info.append(location.postcode);
	            info.append(" ");
	        }
	        if(location.suburb.length() > 0){
	            info.append(location.suburb);
	            info.append(" ");
	        }
	        if(location.state.length() > 0){
	            info.append(location.state);
	        }
	        
	        info.append("\n");
	          
			if(location.phone.length()>0){
	            info.append("ph: ");
	            info.append(location.phone);
	            info.append("\n");
            }
		  
			info.append("Distance: ");
		    info.append(location.distance);
		    float latitude = 0;
			float longitude = 0;
			// If either coordinate fails to parse, the exception is swallowed and this record gets
			// no marker. Its row still stays in the list.
			try{			
			    latitude = Float.parseFloat(location.latitude);
				longitude = Float.parseFloat(location.longitude);
				YappNav.yappEngine.addMarker(0, 0, longitude, latitude,info.toString()); 
				
			}catch(Exception ex){}			
			
	}
		
		// The list is added only after every row has been built.
		view.addItem(rows);
	}


	/**
	 * Navigate to the prior screen
	 */
	public final void goBack() {
		
		// Markers added by showResults are cleared so they do not stay on the map after this
		// screen is left.
		YappNav.yappEngine.clearMarkers();

		// With no return screen, the display is left unchanged.
		if (returnScreen != null) {
			YappNav.display.setCurrent(returnScreen);
        }
	}

	/**
	 * Builds the help text; nothing is displayed
	 */
	public final void showHelp() {
		// The text is shown in a MessageForm titled Help. Its lines end in '\r', except the last,
		// which ends in '\n'.
		StringBuffer text = new StringBuffer();
		text.append("Display:\r");
		text.append("Green - Cheapest\r");
		text.append("Keys:\r");
		text.append("SELECT - Select current item\n");
		MessageForm.show(this, null, "Help", text.toString());
	}

	 //**************************************************
    public final void onIndex(final int index) {
        
        // Out-of-range indices are ignored. results is set by showResults before any row exists to
        // be chosen.
        if(index >= results.items.size()) return;
        
        LocationRecord rec = (LocationRecord)results.items.elementAt(index);

        Address addr = new Address(rec.state);
        // Uses the same naming rule as the list rows.
        addr.setName((rec.name.indexOf(rec.suburb) >= 0) ? rec.name : rec.name + " " + rec.suburb);
        addr.setLatitudeText(rec.latitude);
        addr.setLongitudeText(rec.longitude);
        addr.setSuburb(rec.suburb);
        // An address of "0" is treated as no street.
        addr.setStreet(rec.address.equals("0") ? "" : rec.address);
        addr.setPostcode(rec.postcode);
        addr.setPhone(rec.phone);
        addr.setFlags(1);
        addr.setPoi(true);
    
        StringBuffer details = new StringBuffer();
        // The distance line is added only when a distance is known, giving e.g. "\n 2 km from
        // Manly".
        if (rec.distance.length() > 0)
        {
            details.append("\n ").append(rec.distance).append(" from ").append(rec.suburb);
        }
        LocationMenuScreen screen = new LocationMenuScreen(this, addr, details.toString()  );
        screen.show();
    }
} //end class
