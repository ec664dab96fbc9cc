/*
 * Builds the application's main screen: a three-column grid of feature items, a list of secondary
 * options, and, once the server answers, a petrol price table and an update notice. The
 * constructor lays out the items and then sends up to two asynchronous server requests, storing
 * their ids so onResponse can tell the replies apart. Grid choices arrive in onItemChosen by item
 * id, and option list choices arrive in apply by position. The updateChecking flag ties a manual
 * "Check for latest version" choice to the message or prompt shown when its reply arrives.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;

import unnamed.ChoiceList;
import unnamed.GradientBar;
import unnamed.GraphicsUtil;
import unnamed.GridMenu;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.ImageLabelItem;
import unnamed.ItemVisitor;
import unnamed.LevelListener;
import unnamed.ListBase;
import unnamed.ScrollableView;
import unnamed.ServerConfig;
import unnamed.WrappedText;

/**
 * Application main menu screen.
 * Contains instances of all main integral application features in grid.
 */
public final class MainMenuForm extends BaseScreen implements LevelListener,
    ItemVisitor, ServerResponseListener {

  /**
   * Id of the petrol price request; it stays 0 when neither a valid position nor a cell id is
   * available, because then no request is sent.
   */
  private int forecastRequestId;
  /**
   * Id of the version check request, overwritten each time a check starts, whether automatically
   * or from the option list.
   */
  private int updateRequestId;
  private GridMenu menuList;
  /**
   * True only between a user-started version check and its reply, so automatic checks stay silent
   * and only manual ones show a message or prompt.
   */
  private boolean updateChecking;

  /**
   * Constructor
   */
  public MainMenuForm() {

    String title = YappNav.appName;

    // Only dev and test modes extend the title, e.g. "<name> - TEST " followed by the configured
    // country code; any other mode keeps the plain app name.
    switch (YappNav.getAppRunningMode()) {
      case YappNav.APP_MODE_DEV:
        title += " - DEV " + ServerConfig.getConfig().getCountryCode();
        break;
      case YappNav.APP_MODE_TEST:
        title += " - TEST " + ServerConfig.getConfig().getCountryCode();
        break;
    }
  
    addLabel(title, 0x00ff0000, 0);
    showDialog("Options", "Exit", 0x00333333, 0xff000000);

    ScrollableView child;
    child = getScrollView();
    
    // The grid has three columns, and its items report choices to onItemChosen on this screen.
    menuList = new GridMenu(child, 3, this);
            
    String[] texts = new String[] { "Navigate", "View Map", "Plan Trip", "Find & Go", "Shared" };
    
    Image[] icons = new Image[] {
        Icons.getMenuNavigate(),
        Icons.getMenuMap(),
        Icons.getMenuPlanner(),
        Icons.getMenuFind(),
        Icons.getMenuShare()
    };
    
    // These ids are the values onItemChosen switches on. Id 4 is also the one updateShareLabel
    // looks up, and id 5 is left free for the Update item added in onResponse.
    int[] ids = new int[] { 0,1,2,3,4 };
    
    for (int i = 0; i < texts.length; i++) {
      ImageLabelItem imageLabelItem = new ImageLabelItem(child, this,
          ids[i], texts[i], icons[i], 1, true);

      menuList.addItem(imageLabelItem);
    }
    
    // Must run after the loop, because it looks up the Shared item with id 4 in the grid.
    updateShareLabel();
    
    child.addItem(menuList);

    // The price request prefers a valid position fix and falls back to the cell id; with neither,
    // no price table is shown.
    Coordinates c = (YappNav.yappEngine.queryLocation());

    if (UiUtils.isValidLocation(c.getLatitude(),
        c.getLongitude())) {

      forecastRequestId = YappNav.yappServer
          .getPetrolPricesByLocation(this, c.getLatitude(),
              c.getLongitude());

    } else {
      String s = YappNav.deviceInstance.getCellId();

      if (s != null && s.length() != 0) {
        forecastRequestId = YappNav.yappServer
            .getPetrolPricesByCell(this, s, YappNav.deviceInstance.isWcdma());
      }
    }
    // apply matches option entries by position, so inserting or reordering an entry here shifts
    // every case there.
    ChoiceList choiceList = new ChoiceList(child, this);
        
    choiceList.addItem("Settings", null);
    
    choiceList.addItem("Check for latest version", null);
    choiceList.addItem("My Subscription", null);
    choiceList.addItem("Show Terms and Conditions", null);
    choiceList.addItem("About", null);
    choiceList.addItem("Help", null);
    
    // The separator and the developer entry exist only in dev mode, so apply's cases 6 and 7 can
    // only be reached there.
    if (YappNav.getAppRunningMode() == YappNav.APP_MODE_DEV) {
        choiceList.addItem("-", null);
        choiceList.addItem("Developer Settings", null);
    }
    
    child.setScrollBar(choiceList);
    
    // check update
    if (YappNav.yappSettings.isUpdateCheckEnabled())
      requestUpdateCheck();

    // Published only at the end, once the screen is fully built.
    YappNav._screenMain = this;
  }

  private void requestUpdateCheck() {
    updateRequestId = YappNav.yappServer.startWarmupRequest(this);
  }

  /**
   * Handles the option list by position: 0 Settings, 1 manual version check, 2 subscription, 3
   * terms, 4 about, 5 help, 6 separator (ignored) and 7 server switch.
   */
  public final void apply(ListBase view, int index) {
    switch (index) {
    case 0:
      SettingsScreen settingsScreen = new SettingsScreen(this, YappNav.yappSettings);
      settingsScreen.show();
      break;
    case 1:
        // Set before the request so the reply handler knows to report the result to the user.
        updateChecking = true;
        requestUpdateCheck();    
        break;
    case 2: {
      MainMenuForm mainMenuForm = this;
      // Shows an explanatory message first; the SubscriptionInfoListener gets this screen to act
      // on when the message closes.
      MessageForm
        .show(
            mainMenuForm,
            new SubscriptionInfoListener(mainMenuForm),
            YappNav.appName,
            "Your subscription displays in the web browser. " + 
            "When done, exit web browser to return to " + YappNav.appName + ".");
     }
      break;
    case 3:
      showTerms();
      break;
    case 4:
        {
          StringBuffer sb = new StringBuffer();
          sb.append(YappNav.appName).append(" ").append(YappNav.appVersion).append("\n\n");
          sb.append(ServerConfig.getConfig().getAboutText());
          
          MessageForm.show(this, null, "About", sb.toString());
        }
        break;
    case 5:
      showHelp();
        break;
    case 6: //separator
        break;
    case 7:
        //dev. settings
        new ChoiceDialog(new EnvironmentListener(this), this, "Switch Server", 
        new String[] { "Dev Server", "Test Server", "Live Server" }, 0xffff0000,
        0x00333333).show();
        break;
    }   
  }
  
  protected final void showHelp() {
      MessageForm.show(this, null, "Help", YappNav.appName
              + " - Satellite navigation & location based content engine.\n\n"
              + "Use * key to get context sensitive help.");  
  }
  
  private void showTerms() {
      // The text is a header, the app name and version, an agreement line, then each license text
      // from the server config, each followed by a blank line.
      StringBuffer t = new StringBuffer("TERMS AND CONDITIONS\n\n");
      t.append(YappNav.appName + " version " + YappNav.appVersion).append("\n\n");
      t.append("You have agreed to the following terms and conditions.").append("\n\n");
      String[] strings = ServerConfig.getConfig().getLicenseTexts();
      
      for (int i = 0; i < strings.length; i++) {
          t.append(strings[i]).append("\n\n");
      }
      
      MessageForm.show(this, null, YappNav.appName, t.toString());
  }

  public final void onItemChosen(int arg0) {
    
    // One listener instance is shared by the navigate, map, planner and shared screens, while Find
    // & Go gets this screen instead.
    DisplayableListener shareListener = new ShareListener(this);
    
    switch (arg0) {
    case 0:
        NavigateScreen navigateScreen = 
            new NavigateScreen(shareListener, YappNav.locationTo);
        navigateScreen.show();
        break;
    case 1:

        MapScreen mapScreen = new MapScreen(shareListener,YappNav.locationTo);
        mapScreen.show();
    
        break;
    case 2:

      TripPlanner tripPlanner = new TripPlanner(shareListener, YappNav.locationFrom,
          YappNav.locationTo);
      tripPlanner.show();
      break;
    case 3:
      CategoryMenu categoryMenu = new CategoryMenu(this);
      categoryMenu.show();
      break;

    case 4:

        SharedLocationsScreen sharedScreen =
            new SharedLocationsScreen(shareListener);
        sharedScreen.show();

        break;

    // Id 5 exists only after onResponse has added the Update item.
    case 5: //Update 
        showUpdatePrompt();
        break;
    }
  }

  public final void onItemFocused(int arg0) {
    
  }

  /**
   * Setup confirm dialog for exiting application.
   */
  public final void goBack() {
      // With exit confirmation turned off the app exits at once; otherwise a confirm form is shown
      // and its ConfirmListener handles the answer.
      if (!YappNav.yappSettings.isConfirmExit()) {
          YappNav.exitApp();
          return;
      }
      ConfirmForm confirmForm = new ConfirmForm(
              this,
              new ConfirmListener(this),
              YappNav.appName,
              "Exit " + YappNav.appName + "?");
      
      YappNav.display.setCurrent(confirmForm);
  }

  public final void onResponse(int requestId, int exitCode, String[] data) {
    // The price reply is used only on success (exit code 1) with exactly 13 fields. Fields 1 and 7
    // are the predictions, and fields 4 and 10 are the names.
    if (requestId == forecastRequestId) {
      if (requestId == forecastRequestId && exitCode == 1
          && data.length == 13) {

        String predLess = data[1];
        String predDouble = data[7];
        
        // Predictions of zero or one character are shown as "later".
        if (predLess.length() <= 1) {
          predLess = "later";
        }
          
        if (predDouble.length() <= 1) {
          predDouble = "later";
        }
        
        String cheaperPetrolName = data[4];
        String expensiveName = data[10];
        
        ScrollableView child = getScrollView();
        child.addItem(new GradientBar(child, 0x00ff0000));
        
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        final Image petrolIcon = Icons.getSearchPetrol();
        
        // The table is one font line plus half the icon height tall. Its width is an icon-wide
        // left margin plus three columns, each as wide as "Yesterday" plus 2 pixels.
        int h = font.getHeight() + (petrolIcon.getHeight() >> 1);
        int w0 = font.stringWidth("Yesterday") + 2;
        
        Image image = Image.createImage(w0 * 3 + petrolIcon.getWidth(), h);
        Graphics g = image.getGraphics();

        g.setColor(0xffffff);
        g.fillRect(0, 0, w0 * 3 + petrolIcon.getWidth(), h);

        // Only the top half of the petrol icon is copied, placed at x 0 just below the header row.
        g.drawRegion(petrolIcon, 0, 0, petrolIcon.getWidth(),
            petrolIcon.getHeight() >> 1, 0, 0, font.getHeight(), Graphics.LEFT | Graphics.TOP);
        
        // Nine cells read row by row: the header row (blank, Yesterday, Today), then the cheapest
        // row and the average row, each holding a label, a name and a prediction.
        String[] s = new String[] { "",  "Yesterday", "Today",
            "Cheapest", cheaperPetrolName, predLess,
            "Average", expensiveName, predDouble};
        
        int y = 0, y0 = 0;
        
        // The header row is one font line tall and each data row a quarter of the icon height.
        // E.g. font height 12 and icon height 32 give h = 28 and rows 0-12, 12-20 and 20-28, which
        // fill the image exactly.
        for (int j = 0; j < 3; j++) {
            
            y = y0;
            
            if (j == 0) {
              y = y + font.getHeight();
            } else {
              y = y + (petrolIcon.getHeight() >> 2);
            }

          for (int i = 0; i < 3; i++) {

            int idx = j * 3 + i;
            int x = i * w0 + petrolIcon.getWidth(), wi = x + w0;

            int c = 0x000000;
            
            Font fontx = font;
            
            // Cells equal to the average name or prediction turn red and bold, and cells equal to
            // the cheapest name or prediction turn green and bold. The green test runs second, so
            // a cell matching both (e.g. both predictions set to "later") ends up green.
            if ((s[idx].compareTo(expensiveName) == 0)
                || (s[idx].compareTo(predDouble) == 0)) {
              
              c = 0xff0000;
              fontx = Font.getFont(fontx.getFace(), Font.STYLE_BOLD, fontx.getSize());

            }
            if ((s[idx].compareTo(cheaperPetrolName) == 0)
                || (s[idx].compareTo(predLess) == 0)) {
              c = 0x007f00;
              fontx = Font.getFont(fontx.getFace(), Font.STYLE_BOLD, fontx.getSize());
            }

            // Each cell is drawn centred in the box from (x, y0) to (wi, y); y0 then becomes the
            // top of the next row.
            GraphicsUtil.drawTextLine(g, fontx, x, y0, wi, y, s[idx], c, c,
                false, GraphicsUtil.TEXT_CENTER);
          }
          y0 = y;
        }
        
        child.addItem(new CenteredImageItem(child, image));
        child.addItem(new GradientBar(child, 0x00ff0000));
      }
    } else if (requestId == updateRequestId) {
        // On success, data[0] holds the server's version as dot-separated numbers.
        if (requestId == updateRequestId && exitCode == 1) {
            
            // The first three dot-separated parts are parsed as integers, so the comparison is
            // numeric: 1.2.10 counts as newer than 1.2.9.
            int cv_0 = Integer.valueOf(UiUtils.splitPart(1, YappNav.appVersion, ".")).intValue();
            int cv_1 = Integer.valueOf(UiUtils.splitPart(2, YappNav.appVersion, ".")).intValue();
            int cv_2 = Integer.valueOf(UiUtils.splitPart(3, YappNav.appVersion, ".")).intValue();
            
            int rv_0 = Integer.valueOf(UiUtils.splitPart(1, data[0], ".")).intValue();
            int rv_1 = Integer.valueOf(UiUtils.splitPart(2, data[0], ".")).intValue();
            int rv_2 = Integer.valueOf(UiUtils.splitPart(3, data[0], ".")).intValue();
            
            // Compares the first part, then the second, then the third. E.g. current 1.2.9 against
            // server 1.3.0: the first parts are equal and 3 > 2, so mustUpdate is true.
            boolean mustUpdate = rv_0 > cv_0 ||
                (rv_0 == cv_0 && rv_1 > cv_1) || 
                (rv_0 == cv_0 && rv_1 == cv_1 && rv_2 > cv_2);
            
            if (mustUpdate) {
                // The first reply that finds a newer version only adds the Update grid item (id 5)
                // and a bottom note, even on a manual check. Later replies find the item and show
                // the prompt if the check was manual.
                if (menuList.findItemById(5) == null) {
                    ScrollableView child = getScrollView();
                    ImageLabelItem imageLabelItem = new ImageLabelItem(child, this,
                        5, "Update", Icons.getMenuUpdate(),
                        1, true);
                        
                        menuList.addItem(imageLabelItem);
                        
                        WrappedText wt = new WrappedText(child, 
                                "New version is available (" + data[0] + "). Click update to download.", 2);
                        
                        child.addBottomItem(wt);
                } else {            
                    if (updateChecking) {
                        showUpdatePrompt();
                    }
                }
            } else {
                if (updateChecking) {
                    MessageForm.show(this, null, YappNav.appName, 
                        new StringBuffer().append("You have the latest version:\n").append(YappNav.appName).append(" ").append(YappNav.appVersion).toString());          
                }
            }
            
            // Cleared after every successful reply so that a later automatic check stays silent.
            updateChecking = false;
            
        } else {
            // A failed check is reported only when the user asked for it.
            if (updateChecking) {
                updateChecking = false;
                MessageForm.show(this, null, YappNav.appName, 
                "There are no updates available.");           
            }
        }
    }
  }
  
  /**
   * Shows prompt about available version update.
   */
  private void showUpdatePrompt() {        
      // The ConfirmDismissListener handles the Update and Cancel answers.
      ConfirmForm confirmForm = new ConfirmForm(
              this,
              new ConfirmDismissListener(this),
              YappNav.appName,
              new StringBuffer().append("A new version of ").append(YappNav.appName).append(" is available for free. An update takes about a minute.").toString(),
              "Update",
              "Cancel");
      
      YappNav.display.setCurrent(confirmForm);
  }

  /**
   * Updates the share grid item label with the number of stored records.
   */
  final void updateShareLabel() {
      // A count of 3 gives the label "Shared (3)", and 0 gives the plain "Shared".
      UserDataStore store = new UserDataStore();
      
      int k = store.countUnsavedRecords();
      ImageLabelItem item = (ImageLabelItem) (menuList.findItemById(4));
      
      if (k == 0) {
        item.setLabel("Shared");
      } else {
        item.setLabel(new StringBuffer().append("Shared (").append(k).append(")").toString());
      }
  }
  
  /**
   * Gives other classes in this package access to the private grid.
   */
  static GridMenu getMenu(MainMenuForm mainMenuForm) {
      return mainMenuForm.menuList;
  }
}
