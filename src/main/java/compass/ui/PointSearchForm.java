/*
 * Builds a points of interest search form with a search list, a type list and a Search button that
 * opens a PoiScreen with the chosen criteria. The first search row picks one of three modes held
 * in searchMode: current location with a radius, state and suburb, or state and name. refreshForm
 * rebuilds the rows for the current mode. Tapping a row opens choice dialogs or text input forms
 * whose listeners call back into this screen. The type choices come from a static list that the
 * server's list replaces once a request succeeds, and goBack or a result in return mode 2 restores
 * the parent screen and notifies the listener.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;

import unnamed.GradientBar;
import unnamed.ItemVisitor;
import unnamed.LevelListener;
import unnamed.ListBase;
import unnamed.ListView;
import unnamed.ScrollableView;
import unnamed.ServerConfig;
import unnamed.ButtonItem;

/**
 * Screen class which providing UI for searching points of interest. User
 * selects a point of interest type and how to search for it.
 * Shows search type by radius from current location, by state/suburb or
 * by name within selected state.
 */

final class PointSearchForm extends BaseScreen implements LevelListener, ItemVisitor, ServerResponseListener {	
  
  private Displayable parentScreen;

	//search screen UI components
  protected ListView searchForm;
  protected ListView typeForm;
  
  /**
   * Decides which rows refreshForm builds and how apply and onItemChosen read them; it starts at
   * 0, current location.
   */
  protected int searchMode = 0; // 0 - current location, 1 - state/suburb, 2 - name

  private int accentColor = 0xffff0000;
  private int labelColor = 0x00333333;
  /**
   * The type dialog currently open, kept so a type list that arrives late can be pushed into it.
   */
  private ChoiceDialog listDialog;
  private int typesRequestId;
  
  /**
   * Static, so every screen created before a successful type reply sends its own request, and
   * later screens reuse the loaded list.
   */
  private static boolean typesLoaded = false;
  
  /**
   * The built-in type list, shown until the server list arrives and shared by all instances.
   */
  private static String[] poiTypes = new String[] { 
    "All",
    "Airport",
    "Amusement Park", 
    "Atm", 
    "Auto Dealerships", 
    "Auto Service Maintenance", 
    "Automobile Club", 
    "Bank", 
    "Bowling Centre", 
    "Bus Station", 
    "Casino", 
    "Cemetery", 
    "Cinema", 
    "Civic Community Centre", 
    "Commuter Rail Station", 
    "Convention Exhibition Centre", 
    "Court House", 
    "Embassy", 
    "Ferry Terminal", 
    "Golf Course", 
    "Higher Education", 
    "Historical Monument", 
    "Hospital", 
    "Ice Skating Rink", 
    "Library", 
    "Marina", 
    "Museum", 
    "Named Place", 
    "Park Recreation Area", 
    "Park Ride", 
    "Parking Garage House", 
    "Performing Arts", 
    "Place Of Worship", 
    "Police Station", 
    "Post Office", 
    "Rest Area", 
    "School", 
    "Sports Centre", 
    "Tourist Attraction", 
    "Train Station",
  };

  /**
   * The value 2 makes onResult return to the parent screen straight away.
   */
  private int returnMode;
  private DisplayableListener resultListener;
  /**
   * The last result given to onResult. goBack clears it, so a listener reading getPendingResult
   * after a plain back gets null.
   */
  private Address pendingResult;

  /**
   * Constructor
   * 
   * @param parentScreen this screen's parent
   * @param resultListener post-result listener
   * @param returnMode 2 = return the address to the parent screen
   */
  PointSearchForm(Displayable parentScreen, DisplayableListener resultListener, int returnMode) {
    addLabel("Points of Interest", accentColor, 0xff000000);
    showDialog("", "Back", labelColor, 0xff000000);

    this.parentScreen = parentScreen;
    this.resultListener = resultListener;
    ScrollableView child = getScrollView();

    searchForm = new ListView(this, child);
    child.addItem(searchForm);
    child.addItem(new GradientBar(child, accentColor));
    
    typeForm = new ListView(this, child);
    typeForm.addItem("Type", "All");
    child.addItem(typeForm);
    child.addItem(new GradientBar(child, accentColor));
    
    // The only Search button; choosing it reaches onItemChosen.
    child.addItem(new ButtonItem(child, this, 0, "Search", 0, 0));
    // Builds the rows for searchMode 0, the initial mode.
    refreshForm();
    
    this.returnMode = returnMode;
    
    //get poi type list from server
    if (!typesLoaded)
    	typesRequestId = YappNav.yappServer.requestPoiTypes(
        this);
  } 
  
  /**
   * Writes the chosen type into the only row of the type list.
   */
  final void setType(String s) {
    typeForm.setItemText(0, s);
  }
  
  /**
   * Clears any result before returning so the listener sees no result; nothing happens without a
   * parent screen.
   */
  public final void goBack() {
      pendingResult = null;
      if (parentScreen != null) {
          YappNav.display.setCurrent(parentScreen);
          if (resultListener != null) {
              resultListener.onClosed(this);
          }
      }
  }
  
  /**
   * In return mode 2 the result goes back right away; in any other mode it is only stored.
   */
  final void onResult(Address addr) {
      pendingResult = addr;
      if (returnMode == 2 && parentScreen != null) {
          YappNav.display.setCurrent(parentScreen);
          if (resultListener != null) {
              resultListener.onClosed(this);
          }
      }
  }
  
  final Address getPendingResult() {
      return pendingResult;
  }

  public final void onItemFocused(int i) {
    
  }

  /**
   * Tapping the type list opens the type dialog. In the search list, row 0 picks the mode, and
   * what rows 1 and 2 open depends on searchMode.
   */
  public final void apply(ListBase view, int index) {
    if (view == typeForm) {
      listDialog = new ChoiceDialog(new ListSelectionListener(this),
          this, "Select Point of Interest Type", poiTypes, accentColor,
          labelColor );
      listDialog.show();
    } else {
      if (index == 0) {
        ChoiceDialog choiceDialog = new ChoiceDialog(new OptionListener(this),
            this, "Find By", 
            new String[] { 
            "Current Location",
            "State/Suburb",
            "Name" },
            accentColor, labelColor );
        choiceDialog.show();
      } else {
        switch (searchMode) {
          //current location
          case 0:
            if (index == 1) {
              // Every radius label must end in "km", because onItemChosen strips the last two
              // characters.
              String[] radii = new String[] { "1km", "2km", "5km", "10km", "20km", "50km", "100km" };
              ChoiceDialog choiceDialog = new ChoiceDialog(
                  new ListSelectListener(this, radii),
                  this, "Select Radius", 
                  radii, accentColor,
                  labelColor );
              choiceDialog.show();
            }
            break;
          //by state/suburb
          case 1:
            if (index == 1) {
              showSelectionList();
            } else if (index == 2) {
              // Pre-filled with the current suburb row; SuburbInputListener trims the input and
              // passes it to runNameSearch.
              TextInputForm2 textInputForm = new 
                TextInputForm2(
                new SuburbInputListener(this),
                this, YappNav.appName, 
                "Please input full or part of the suburb name:", 
                searchForm.getItemText(2), 0);
              
              YappNav.display.setCurrent(textInputForm);
            }
            break;
          //by name
          case 2:
            if (index == 1) {
              showSelectionList();
            } else if (index == 2) {
              
              TextInputForm2 textInputForm = new TextInputForm2(
                  new TrimmedInputListener(this),
                  this, YappNav.appName,
                  "Please input point of interest name you want to search:", searchForm
                      .getItemText(2), TextField.ANY);
              
              YappNav.display.setCurrent(textInputForm);

            }
            break;
        }
      }
    }
  }

  /**
   * Lists the configured state names under the configured region label.
   */
  private void showSelectionList() {
    // showing selection list
    ChoiceDialog choiceDialog = new ChoiceDialog(new SelectionListener(
        this), this,
        "Select " + ServerConfig.getConfig().getRegionLabel(),
        ServerConfig.getConfig().getStateNames(),
        accentColor, labelColor );
    choiceDialog.show();
  }

  /**
   * Rows are rebuilt from scratch. Row 1 holds the radius or state and row 2 the suburb or name,
   * the positions onItemChosen reads.
   */
  private void refreshForm() {
    searchForm.clear();
    
    if (searchMode == 0) {    
      searchForm.addItem("Find by", "Current Location");
      searchForm.addItem("Within", "2km");
    } else if (searchMode == 1) {
      searchForm.addItem("Find by", "State/Suburb");
      searchForm.addItem("State", YappNav.yappSettings.getDefaultState());
      searchForm.addItem("Suburb", "");
    } else {
      searchForm.addItem("Find by", "Name");
      searchForm.addItem("State", YappNav.yappSettings.getDefaultState());
      searchForm.addItem("Name", "");
    }
  }
  
  /**
   * The argument is not read; every search takes its type from the current text of the type row.
   */
  public final void onItemChosen(int index) {
    String type = typeForm.getItemText(0);

    if (searchMode == 0) {
      // Uses the last known position, and shows an explanation when it is not valid.
      Coordinates myCoord = YappNav.yappEngine.getLastPosition();

      if (UiUtils.isValidLocation(myCoord.getLatitude(), myCoord.getLongitude())) {
        String radius = searchForm.getItemText(1);
        // strip the "km" suffix
        radius = radius.substring(0, radius.length() - 2);
        new PoiScreen(this, returnMode, (float) myCoord.getLatitude(), (float) myCoord
            .getLongitude(), radius, type).show();
      } else {
        MessageForm.show(this, null, YappNav.appName,
            "GPS position is not available. Wait a moment and try again or "
                + "move to a location with a view of the sky and try again.");
      }
    } else if (searchMode == 1) {
      String state = searchForm.getItemText(1);
      String name = searchForm.getItemText(2);

      if (state.length() == 0 || name.length() == 0) {
        MessageForm.show(this, null, YappNav.appName,
            "Please fill in state/suburb first.");
      } else {
        // go to poi screen
        new PoiScreen(this, returnMode, state, name, type, (byte) 0).show();
      }
    } else {
      // Unlike mode 1, this mode trims both fields, so whitespace-only input counts as empty.
      String state = searchForm.getItemText(1).trim();
      String name = searchForm.getItemText(2).trim();

      if (state.length() == 0) {
        MessageForm.show(this, null, YappNav.appName, "Please select a state first.");
      } else if (name.length() == 0) {
        MessageForm
            .show(this, null, YappNav.appName,
                "Please fill in the point of interest name you wish to search.");
      } else {
        // go to poi screen
        new PoiScreen(this, returnMode, state, name, type)
            .show();
      }
    }
    
  }

  public final void onResponse(int requestId, int exitCode, String[] data) {
    // A failed reply leaves the built-in list in place and typesLoaded false, so the next new
    // screen asks again.
    if (requestId == typesRequestId && exitCode == 1) {
      // Prepends "All" to the server list: ["Bank", "Museum"] becomes ["All", "Bank", "Museum"].
      String[] ts = new String[data.length + 1];
      ts[0] = "All";
      for (int i = 0; i < data.length; i++) {
        ts[i + 1] = data[i];
      }
      poiTypes = ts;
      typesLoaded = true;
      if (this.listDialog != null) {
        listDialog.setChoices(poiTypes);
      }
    } 
  }

  /**
   * Lets listener classes rebuild the private search rows.
   */
  static void resetForm(PointSearchForm screen) {
    screen.refreshForm();
  }

  /**
   * Empty names are ignored; otherwise a SuburbLookup runs for the state in row 1.
   */
  static void runNameSearch(PointSearchForm screen, String name) {
    if (name.length() != 0) {
      new SuburbLookup(new SuburbLookupListener(screen), screen,
          screen.searchForm.getItemText(1), name).show();
    }
  }

  /**
   * Forgets the open type dialog and returns null whatever dialog is passed.
   */
  static ChoiceDialog clearListDialog(PointSearchForm screen, ChoiceDialog dialog) {
    screen.listDialog = null;
    return null;
  }
}
