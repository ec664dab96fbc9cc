/*
 * Menu screen for picking a place to show on the map: typed address, favourites, recent places,
 * saved home or office, a point-of-interest search, or the GPS position. onIndexChanged opens the
 * matching sub-screen or alert and keeps it in a field. Those screens report back through
 * onResult, which finds the caller by comparing against those fields and clears the field. It then
 * either opens RouteMapCanvas for currentLocation or returns to this menu. Home and office
 * subtitles are rebuilt after every result so a newly saved address shows up, and onBack hands
 * control to the listener given at construction.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.location.Coordinates;

final class MapScreen extends OptionsCanvas {
   private Address currentLocation;
   private ErrorAlert homePrompt;
   private ErrorAlert officePrompt;
   private ImageTextItem homeItem;
   private ImageTextItem officeItem;
   private ErrorAlert savedNotice;
   private ErrorAlert gpsFailedAlert;
   private ErrorAlert gpsFallbackAlert;
   private AddressScreen homeAddressEntry;
   private AddressScreen officeAddressEntry;
   private AddressScreen addressEntry;
   private FavouritesList favouriteList;
   private RecentScreen recentList;
   private RouteMapCanvas routeScreen;
   private DisplayableListener returnListener;
   /**
    * Position fetched by the GPS entry; kept so the fallback confirmation in onResult can still
    * use it.
    */
   private Coordinates gpsPosition;

   MapScreen(DisplayableListener listener, Address location) {
      super(null, "View Map");
      this.currentLocation = new Address();
      this.returnListener = listener;
      // Copies the passed address into currentLocation; it is overwritten once the user picks an
      // entry.
      this.setLocation(location);
      HomeLocationStore home = YappNav.locationHome;
      OfficeLocation office = YappNav.locationOffice;
      StringBuffer homeLabel = new StringBuffer("Home");
      StringBuffer officeLabel = new StringBuffer("Office");
      TitleBanner header = new TitleBanner("View Map");
      header.setHeader(true);
      this.mainList.addItem(header);
      ImageTextItem addressItem = new ImageTextItem("Address...", YappNav.iconAddress());
      addressItem.setSelected(true);
      this.mainList.addItem(addressItem);
      ImageTextItem favouriteItem = new ImageTextItem("Favourite...", YappNav.iconFavourites());
      this.mainList.addItem(favouriteItem);
      ImageTextItem recentItem = new ImageTextItem("Recent...", YappNav.iconRecent());
      this.mainList.addItem(recentItem);
      String homeSubtitle = "";
      Address homeAddress = new Address();
      // With a saved home, the label becomes "Home - " and the subtitle is the home's name, or its
      // display title when the name is empty.
      if(home.hasHome()) {
         homeLabel.append(" - ");
         homeAddress = home.getHome();
         if(homeAddress.getName().length() == 0) {
            homeSubtitle = homeAddress.getDisplayTitle();
         } else {
            homeSubtitle = homeAddress.getName();
         }
      }

      this.homeItem = new ImageTextItem(homeLabel.toString(), YappNav.iconHome());
      this.homeItem.setSubtitle(homeSubtitle);
      this.mainList.addItem(this.homeItem);
      String officeSubtitle = "";
      Address officeAddress = new Address();
      // Same rule as for home: the name, or the display title when the name is empty.
      if(office.hasLocation()) {
         officeLabel.append(" - ");
         officeAddress = office.getLocation();
         if(officeAddress.getName().length() == 0) {
            officeSubtitle = officeAddress.getDisplayTitle();
         } else {
            officeSubtitle = officeAddress.getName();
         }
      }

      this.officeItem = new ImageTextItem(officeLabel.toString(), YappNav.iconOffice());
      this.officeItem.setSubtitle(officeSubtitle);
      this.mainList.addItem(this.officeItem);
      ImageTextItem poiItem = new ImageTextItem("Point of Interest...", YappNav.iconPoi());
      this.mainList.addItem(poiItem);
      ImageTextItem gpsItem = new ImageTextItem("Current GPS Location", YappNav.iconGps());
      this.mainList.addItem(gpsItem);
      this.updateMainVisible(1);
   }

   public final void onIndexChanged(int index) {
      PointSearchForm searchForm;
      // Cases follow the order in which the items after the header were added: 0 Address, 1
      // Favourite, 2 Recent, 3 Home, 4 Office, 5 Point of Interest, 6 GPS.
      switch(index) {
      case 0:
         this.addressEntry = new AddressScreen(this);
         YappNav.display.setCurrent(this.addressEntry);
         break;
      case 1:
         this.favouriteList = new FavouritesList(this);
         YappNav.display.setCurrent(this.favouriteList);
         break;
      case 2:
         this.recentList = new RecentScreen(this);
         YappNav.display.setCurrent(this.recentList);
         break;
      case 3:
         HomeLocationStore home = YappNav.locationHome;
         // Without a saved home, a yes/no alert asks whether to create one, and the answer arrives
         // in onResult.
         if(home.hasHome()) {
            this.setLocation(home.getHome());
            RouteMapCanvas.openMapView(this.currentLocation, this, 4);
         } else {
            this.homePrompt = new ErrorAlert(this, "A home address has not been created. Do you want to create one now?");
            YappNav.display.setCurrent(this.homePrompt);
         }
         break;
      case 4:
         OfficeLocation office = YappNav.locationOffice;
         if(office.hasLocation()) {
            this.setLocation(office.getLocation());
            RouteMapCanvas.openMapView(this.currentLocation, this, 4);
         } else {
            this.officePrompt = new ErrorAlert(this, "An office address has not been created. Do you want to create one now?");
            YappNav.display.setCurrent(this.officePrompt);
         }
         break;
      case 5:
         // The search form shows itself, and no field keeps a reference to it.
         searchForm = new PointSearchForm(this, null, 1);
         searchForm.show();
         break;
      case 6:
         // The last position is tried first. A fresh fix is queried only when those coordinates
         // are invalid, and that case is flagged for the confirmation alert below.
         this.gpsPosition = YappNav.yappEngine.getLastPosition();
         boolean usingLastKnown = false;
         if(!UiUtils.isValidLocation(this.gpsPosition.getLatitude(), this.gpsPosition.getLongitude())) {
            this.gpsPosition = YappNav.yappEngine.queryLocation();
            usingLastKnown = true;
         }

         // When neither position is valid, the failure alert is shown; it returns to this menu
         // whatever the answer.
         if(!UiUtils.isValidLocation(this.gpsPosition.getLatitude(), this.gpsPosition.getLongitude())) {
            this.gpsFailedAlert = new ErrorAlert(this, "Unable to get current GPS position. Move to a location with a view of the sky and try again.");
            YappNav.display.setCurrent(this.gpsFailedAlert);
         } else if(usingLastKnown) {
            this.gpsFallbackAlert = new ErrorAlert(this, "Compass will use the last known GPS position, as it cannot get current GPS. Otherwise, move to a location with a view of the sky, and try again.");
            YappNav.display.setCurrent(this.gpsFallbackAlert);
         } else {
            // When the first position is valid, the map opens with mode 5, latitude and longitude
            // set to -1 rather than the fetched coordinates, flags 2, and the current GPS name.
            this.currentLocation = new Address();
            this.currentLocation.setLatitude(-1.0F);
            this.currentLocation.setLongitude(-1.0F);
            this.currentLocation.setFlags(2);
            this.currentLocation.setName("Current GPS Location");
            RouteMapCanvas.openMapView(this.currentLocation, this, 5);
         }
      }

   }

   /**
    * Always makes a new Address and copies into it, so currentLocation is never the same object as
    * the caller's address.
    */
   private void setLocation(Address location) {
      this.currentLocation = new Address();
      this.currentLocation.copyFrom(location);
   }

   public final void onBack() {
      if(this.returnListener != null) {
         this.returnListener.onClosed(this);
      }

   }

   public final void onResult(int result, Displayable screen) {
      // Throughout, result 1 accepts and 0 cancels; each branch clears the field of the screen
      // that answered before moving on.
      if(result == 1 && screen == this.homePrompt) {
         this.homePrompt = null;
         // Accepting the create-home prompt opens a new address entry, whose result is saved as
         // home further down.
         this.homeAddressEntry = new AddressScreen(this);
         YappNav.display.setCurrent(this.homeAddressEntry);
      } else if(result == 0 && screen == this.homePrompt) {
         this.homePrompt = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.officePrompt) {
         this.officePrompt = null;
         this.officeAddressEntry = new AddressScreen(this);
         YappNav.display.setCurrent(this.officeAddressEntry);
      } else if(result == 0 && screen == this.officePrompt) {
         this.officePrompt = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.addressEntry) {
         this.setLocation(this.addressEntry.getAddress());
         this.addressEntry = null;
         RouteMapCanvas.openMapView(this.currentLocation, this, 4);
      } else if(result == 0 && screen == this.addressEntry) {
         this.addressEntry = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.favouriteList) {
         this.setLocation(this.favouriteList.getSelected());
         this.favouriteList = null;
         RouteMapCanvas.openMapView(this.currentLocation, this, 4);
      } else if(result == 0 && screen == this.favouriteList) {
         this.favouriteList = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.recentList) {
         this.setLocation(this.recentList.getSelected());
         this.recentList = null;
         RouteMapCanvas.openMapView(this.currentLocation, this, 4);
      } else if(result == 0 && screen == this.recentList) {
         this.recentList = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.homeAddressEntry) {
         // The entered address becomes home, and a notice is shown; closing that notice opens the
         // map for it.
         this.setLocation(this.homeAddressEntry.getAddress());
         YappNav.locationHome.saveHome(this.currentLocation);
         this.savedNotice = new ErrorAlert(this, "Saved as Home address");
         this.homeAddressEntry = null;
         YappNav.display.setCurrent(this.savedNotice);
      } else if(result == 0 && screen == this.homeAddressEntry) {
         this.homeAddressEntry = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.officeAddressEntry) {
         this.setLocation(this.officeAddressEntry.getAddress());
         YappNav.locationOffice.saveLocation(this.currentLocation);
         this.savedNotice = new ErrorAlert(this, "Saved as Office address");
         this.officeAddressEntry = null;
         YappNav.display.setCurrent(this.savedNotice);
      } else if(result == 0 && screen == this.officeAddressEntry) {
         this.officeAddressEntry = null;
         YappNav.display.setCurrent(this);
      } else if(result == 0 && screen == null) {
         this.routeScreen = null;
         YappNav.display.setCurrent(this);
      } else if(screen == this.savedNotice) {
         this.savedNotice = null;
         RouteMapCanvas.openMapView(this.currentLocation, this, 4);
      } else if(screen == this.gpsFailedAlert) {
         this.gpsFailedAlert = null;
         YappNav.display.setCurrent(this);
      } else if(result == 1 && screen == this.gpsFallbackAlert) {
         this.gpsFallbackAlert = null;
         // Confirming the fallback opens the map at the fix queried in onIndexChanged, labelled as
         // the last known location.
         this.currentLocation = new Address();
         this.currentLocation.setLatitude(this.gpsPosition.getLatitude());
         this.currentLocation.setLongitude(this.gpsPosition.getLongitude());
         this.currentLocation.setFlags(2);
         this.currentLocation.setName("Last known GPS location");
         RouteMapCanvas.openMapView(this.currentLocation, this, 5);
      } else if(result == 0 && screen == this.gpsFallbackAlert) {
         this.gpsFallbackAlert = null;
         YappNav.display.setCurrent(this);
      }

      // Subtitles are recomputed on every call, including results that changed nothing.
      String homeSubtitle = "";
      HomeLocationStore home = YappNav.locationHome;
      if(home.hasHome()) {
         if(home.getHome().getName().length() == 0) {
            homeSubtitle = home.getHome().getDisplayTitle();
         } else {
            homeSubtitle = home.getHome().getName();
         }
      }

      this.homeItem.setSubtitle(homeSubtitle);
      String officeSubtitle = "";
      OfficeLocation office = YappNav.locationOffice;
      if(office.hasLocation()) {
         if(office.getLocation().getName().length() == 0) {
            officeSubtitle = office.getLocation().getDisplayTitle();
         } else {
            officeSubtitle = office.getLocation().getName();
         }
      }

      this.officeItem.setSubtitle(officeSubtitle);
   }
}
