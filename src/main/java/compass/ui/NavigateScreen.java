/*
 * Builds the Navigate menu and routes each choice to a destination. Its options open an address
 * editor, the favourites or recent list, the saved home or office, or a point-of-interest search.
 * Accepted results are copied into the address field and passed to RouteMapCanvas.openNavigation.
 * Sub-screens report back through onResult, which matches the returned screen against the field
 * holding it and then clears that field. Home and office rows show the stored location in their
 * subtitle, and onResult refreshes those subtitles after every result so a newly saved location
 * shows at once.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class NavigateScreen extends OptionsCanvas {

    /**
     * The home and office prompts ask whether to create a missing location, and savedPrompt
     * confirms a save before navigation starts.
     */
    private ErrorAlert homePrompt, officePrompt, savedPrompt;

    private FavouritesList favouritesList;

    private RecentScreen recentList;

    /**
     * Editors for a new home location, a new office location and a one-off destination; onResult
     * tells them apart by reference.
     */
    private AddressScreen homeEditor, officeEditor, addressEditor_aux;

    private RouteMapCanvas searchScreen;

    private ImageTextItem homeItem, officeItem;
    private DisplayableListener callback;
    /**
     * Destination handed to RouteMapCanvas, filled only through setAddress.
     */
    private Address address;

    NavigateScreen(DisplayableListener callback, Address destination) {
        super(null, "Navigate");

        address = new Address();
        this.callback = callback;
        setAddress(destination);

        HomeLocationStore locationHome = YappNav.locationHome;
        OfficeLocation locationOffice = YappNav.locationOffice;

        StringBuffer subtitle_h = new StringBuffer("Home");
        StringBuffer subtitle_o = new StringBuffer("Office");

        TitleBanner banner = new TitleBanner("Navigate");
        banner.setHeader(true);
        mainList.addItem(banner);

        ImageTextItem item;
        item = new ImageTextItem("Address...", YappNav.iconAddress());
        item.setSelected(true);
        mainList.addItem(item);
        mainList.addItem(new ImageTextItem("Favourite...", YappNav.iconFavourites()));
        mainList.addItem(new ImageTextItem("Recent...", YappNav.iconRecent()));

        // With a saved home, the label reads "Home - " and the subtitle is the stored name, or the
        // display title when that name is empty; without one, the label stays "Home" and the
        // subtitle is empty.
        String home_display_location = "";
        Address home = new Address();
        if (locationHome.hasHome()) {
            subtitle_h.append(" - ");
            home = locationHome.getHome();
            if (home.getName().length() == 0) {
                home_display_location = home.getDisplayTitle();
            } else {
                home_display_location = home.getName();
            }
        }
        homeItem = new ImageTextItem(subtitle_h.toString(), YappNav.iconHome());
        homeItem.setSubtitle(home_display_location);
        mainList.addItem(homeItem);

        Address office = new Address();
        String office_display_location = "";
        // Same labelling rule as home, using the office store.
        if (locationOffice.hasLocation()) {
            subtitle_o.append(" - ");
            office = locationOffice.getLocation();
            if (office.getName().length() == 0) {
                office_display_location = office.getDisplayTitle();
            } else {
                office_display_location = office.getName();
            }
        }
        officeItem = new ImageTextItem(subtitle_o.toString(), YappNav.iconOffice());
        officeItem.setSubtitle(office_display_location);
        mainList.addItem(officeItem);
        mainList.addItem(new ImageTextItem("Point of Interest...", YappNav.iconPoi()));
        
        updateMainVisible(1);
    }

    public final void onIndexChanged(int index) {
        // The cases follow the order in which the six option rows were added after the header
        // banner: address, favourites, recent, home, office, point of interest.
        switch (index) {
            case 0 :
                // Address
                addressEditor_aux = new AddressScreen(this);
                YappNav.display.setCurrent(addressEditor_aux);
                break;
            case 1 :
                // Favourites
                favouritesList = new FavouritesList(this);
                YappNav.display.setCurrent(favouritesList);
                break;
            case 2 :
                // Recent
                recentList = new RecentScreen(this);
                YappNav.display.setCurrent(recentList);
                break;
            case 3 :
                // Home
                if (YappNav.locationHome.hasHome()) {
                    setAddress(YappNav.locationHome.getHome());
                    RouteMapCanvas.openNavigation(address, this);
                } else {
                    homePrompt = new ErrorAlert(this, "A home address has not been created. Do you want to create one now?");
                    YappNav.display.setCurrent(homePrompt);
                }
                break;
            case 4 :
                // Office
                if (YappNav.locationOffice.hasLocation()) {
                    setAddress(YappNav.locationOffice.getLocation());
                    RouteMapCanvas.openNavigation(address, this);
                } else {
                    officePrompt = new ErrorAlert(this, "An office address has not been created. Do you want to create one now?");
                    YappNav.display.setCurrent(officePrompt);
                }
                break;
            case 5 :
                // POI
                PointSearchForm poiScreen = new PointSearchForm(this, new PickListener(this), 2);
                poiScreen.show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new Address and fills it with copyFrom rather than keeping a reference to the
     * caller's object.
     */
    private void setAddress(Address value) {
        address = new Address();
        address.copyFrom(value);

    }

    /**
     * Hands control back to the creator's listener; with no callback, Back does nothing.
     */
    public final void onBack() {
        if (callback != null) {
            callback.onClosed(this);
        }
    }

    /**
     * cmd 1 is treated as accept and cmd 0 as cancel. Each branch compares result by identity with
     * the field holding that screen and nulls the field so the same screen is not matched again.
     * It then either returns to this menu or moves on to the next step.
     */
    public final void onResult(int cmd, Displayable result) {
        // Accepting the home prompt opens a new AddressScreen, whose result lands in the
        // homeEditor branch below.
        if (cmd == 1 && result == homePrompt) {
            homePrompt = null;
            homeEditor = new AddressScreen(this);
            YappNav.display.setCurrent(homeEditor);
        } else if (cmd == 0 && result == homePrompt) {
            homePrompt = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 1 && result == officePrompt) {
            officePrompt = null;
            officeEditor = new AddressScreen(this);
            YappNav.display.setCurrent(officeEditor);
        } else if (cmd == 0 && result == officePrompt) {
            officePrompt = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 1 && result == addressEditor_aux) {
            setAddress(addressEditor_aux.getAddress());
            addressEditor_aux = null;
            RouteMapCanvas.openNavigation(address, this);
        } else if (cmd == 0 && result == addressEditor_aux) {
            addressEditor_aux = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 1 && result == favouritesList) {
            setAddress(favouritesList.getSelected());
            favouritesList = null;
            RouteMapCanvas.openNavigation(address, this);
        } else if (cmd == 0 && result == favouritesList) {
            favouritesList = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 1 && result == recentList) {
            setAddress(recentList.getSelected());
            recentList = null;
            RouteMapCanvas.openNavigation(address, this);
        } else if (cmd == 0 && result == recentList) {
            recentList = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 1 && result == homeEditor) {
            setAddress(homeEditor.getAddress());
            YappNav.locationHome.saveHome(address);
            savedPrompt = new ErrorAlert(this, "Saved as Home address");
            homeEditor = null;
            YappNav.display.setCurrent(savedPrompt);
        } else if (cmd == 0 && result == homeEditor) {
            homeEditor = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 1 && result == officeEditor) {
            setAddress(officeEditor.getAddress());
            YappNav.locationOffice.saveLocation(address);
            savedPrompt = new ErrorAlert(this, "Saved as Office address");
            officeEditor = null;
            YappNav.display.setCurrent(savedPrompt);
        } else if (cmd == 0 && result == officeEditor) {
            officeEditor = null;
            YappNav.display.setCurrent(this);
        } else if (cmd == 0 && result == null) {
            searchScreen = null;
            YappNav.display.setCurrent(this);
        } else if (result == savedPrompt) {
            savedPrompt = null;
            RouteMapCanvas.openNavigation(address, this);
        }

        // Runs after every branch, so the subtitles pick up a home or office saved above, using
        // the constructor's rule of name first, then display title.
        HomeLocationStore locationHome = YappNav.locationHome;

        String home_display_location = "";
        if (locationHome.hasHome()) {
            if (locationHome.getHome().getName().length() == 0) {
                home_display_location = locationHome.getHome().getDisplayTitle();
            } else {
                home_display_location = locationHome.getHome().getName();
            }
        }
        homeItem.setSubtitle(home_display_location);

        OfficeLocation locationOffice = YappNav.locationOffice;
        String office_display_location = "";
        if (locationOffice.hasLocation()) {
            if (locationOffice.getLocation().getName().length() == 0) {
                office_display_location = locationOffice.getLocation().getDisplayTitle();
            } else {
                office_display_location = locationOffice.getLocation().getName();
            }
        }
        officeItem.setSubtitle(office_display_location);
    }
}
