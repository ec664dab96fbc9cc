/*
 * Lets the user pick a start or destination address from a typed address, favourites, recent
 * entries, the stored home or office address, a point-of-interest search or the current GPS
 * position, and hands the result to the listener given to the constructor. onIndexChanged either
 * settles the location at once or opens a sub-screen. Each sub-screen later calls onResult with 1
 * to accept or 0 to cancel, and onResult finds the matching field by reference, copies the address
 * in, clears the field and then reports to the listener or returns here. A missing home or office
 * address can be created on the way through a confirm alert, an address form and a "saved" alert,
 * in that order.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class AddressPickerScreen extends OptionsCanvas
{

    /**
     * The chosen address that the listener reads back through getLocation; setLocation and the GPS
     * case replace it with a new object rather than changing it in place.
     */
    private Address location = new Address();

    /**
     * Holds the "create home address?" alert only while it is showing, so onResult can tell its
     * answer apart from the office one.
     */
    private ErrorAlert homeConfirm;

    private ErrorAlert officeConfirm;

    /**
     * Shown after a home or office address is saved; the listener is told of the pick only once
     * this alert reports back.
     */
    private ErrorAlert savedAlert;

    /**
     * Separate from addressForm so that an accepted form here is saved as the home address and not
     * just used as the pick.
     */
    private AddressScreen homeAddressForm;

    private AddressScreen officeAddressForm;

    private AddressScreen addressForm;

    private FavouritesList favouritesScreen;

    private RecentScreen recentScreen;

    private ImageTextItem homeItem;

    private ImageTextItem officeItem;

    /**
     * Any mode other than 1 gives the "To" title.
     */
    AddressPickerScreen(ResultCallback listener, Address location, int mode)
    {
        super(listener, "");

        TitleBanner itemTitle;

        if (mode == 1)
        {
            this.setTitle("From");
            itemTitle = new TitleBanner("From");
        }
        else
        {
            this.setTitle("To");
            itemTitle = new TitleBanner("To");
        }

        itemTitle.setHeader(true);
        this.mainList.addItem(itemTitle);

        // Set current location
        this.setLocation(location);

        String subText = "";
        // Build item menu
        Address result;
        HomeLocationStore locationHome = YappNav.locationHome;
        OfficeLocation locationOffice = YappNav.locationOffice;
        StringBuffer homePrefix = new StringBuffer("Home");
        StringBuffer officePrefix = new StringBuffer("Office");

        ImageTextItem item1 = new ImageTextItem("Address...", YappNav.iconAddress());
        item1.setSelected(true);
        this.mainList.addItem(item1);

        ImageTextItem item2 = new ImageTextItem("Favourite...", YappNav.iconFavourites());
        this.mainList.addItem(item2);

        ImageTextItem item7 = new ImageTextItem("Recent...", YappNav.iconRecent());
        this.mainList.addItem(item7);

        // This code is for showing Home/Office addresses on the main menu
        result = new Address();
        // Subtitle rule, used again in onResult: the street line if it is not empty, else the
        // address name. With nothing stored the row reads just "Home" with an empty subtitle; with
        // a stored address it reads "Home - " above that text.
        if (locationHome.hasHome())
        {
            homePrefix.append(" - ");
            result = locationHome.getHome();
            if (result.formatStreetLine().length() == 0)
            {
                subText = result.getName();
            }
            else
            {
                subText = result.formatStreetLine();
            }
        }
        this.homeItem = new ImageTextItem(homePrefix.toString(), YappNav.iconHome());
        this.homeItem.setSubtitle(subText);
        this.mainList.addItem(this.homeItem);

        subText = "";
        result = new Address();
        if (locationOffice.hasLocation())
        {
            officePrefix.append(" - ");
            result = locationOffice.getLocation();
            if (result.formatStreetLine().length() == 0)
            {
                subText = result.getName();
            }
            else
            {
                subText = result.formatStreetLine();
            }
        }

        this.officeItem = new ImageTextItem(officePrefix.toString(), YappNav.iconOffice());
        this.officeItem.setSubtitle(subText);
        this.mainList.addItem(this.officeItem);

        ImageTextItem item3 = new ImageTextItem("Point of Interest...", YappNav.iconPoi());
        this.mainList.addItem(item3);

        ImageTextItem item4 = new ImageTextItem("Current GPS Location", YappNav.iconGps());
        this.mainList.addItem(item4);

        this.updateMainVisible(1);

    }

    /**
     * Cases 0 to 2 and 5 open another screen and wait for its callback. Cases 3, 4 and 6 can
     * finish at once by sending result 1 with this screen as sender, so the listener reads the
     * pick through getLocation.
     */
    public final void onIndexChanged(int index)
    {
        switch (index)
        {
        case 0: // Address
            this.addressForm = new AddressScreen(this);
            YappNav.display.setCurrent(this.addressForm);
            break;
        case 1: // Favourite
            this.favouritesScreen = new FavouritesList(this);
            YappNav.display.setCurrent(this.favouritesScreen);
            break;
        case 2: // Recent
            this.recentScreen = new RecentScreen(this);
            YappNav.display.setCurrent(this.recentScreen);
            break;
        case 3: // Home
            HomeLocationStore locationHome = YappNav.locationHome;
            // With a stored home address it is used at once. Without one the user is asked to
            // create it, which continues in onResult.
            if (locationHome.hasHome())
            {
                this.setLocation(locationHome.getHome());
                this.getListener().onResult(1, this);
            }
            else
            {
                this.homeConfirm = new ErrorAlert(this,
                        "A home address has not been created. Do you want to create one now?");
                YappNav.display.setCurrent(this.homeConfirm);
            }
            break;
        case 4: // Office
            OfficeLocation locationOffice = YappNav.locationOffice;
            if (locationOffice.hasLocation())
            {
                this.setLocation(locationOffice.getLocation());
                this.getListener().onResult(1, this);
            }
            else
            {
                this.officeConfirm = new ErrorAlert(this,
                        "An office address has not been created. Do you want to create one now?");
                YappNav.display.setCurrent(this.officeConfirm);
            }
            break;
        case 5: // POI
            // Pick a point of interest
            LocationPickListener pickListener = new LocationPickListener(this);
            PointSearchForm form = new PointSearchForm(this, pickListener, 2);
            form.show();
            break;
        case 6: // GPS
            // Builds a new address with flag 2 and both coordinates set to -1 instead of reading a
            // position, then reports it like any other pick.
            this.location = new Address();
            this.location.setFlags(2);
            this.location.setLatitude(-1f);
            this.location.setLongitude(-1f);
            this.location.setName("Current GPS Location");
            this.getListener().onResult(1, this);
            break;
        }

    }

    public final Address getLocation()
    {
        return this.location;
    }

    public final void setLocation(Address location)
    {
        this.location = new Address();
        this.location.copyFrom(location);
    }

    /**
     * Back reports result 0, the same code the sub-screens use for cancel.
     */
    public final void onBack()
    {
        this.getListener().onResult(0, this);
    }

    /**
     * Each branch matches both the result code and the sender reference. Because every branch
     * clears its field, a second callback from a screen already handled matches no branch and only
     * refreshes the subtitles. For example, Home with no stored address gives homeConfirm, then
     * yes gives homeAddressForm, then accept saves and shows savedAlert, and closing that alert
     * sends result 1 to the listener.
     */
    public final void onResult(int result, Displayable dr)
    {
        if (result == 1 && dr == this.homeConfirm)
        {
            this.homeConfirm = null;
            this.homeAddressForm = new AddressScreen(this);
            YappNav.display.setCurrent(this.homeAddressForm);
        }
        else if (result == 0
                && dr == this.homeConfirm)
        {
            this.homeConfirm = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1 && dr == this.officeConfirm)
        {
            this.officeConfirm = null;
            this.officeAddressForm = new AddressScreen(this);
            YappNav.display.setCurrent(this.officeAddressForm);
        }
        else if (result == 0
                && dr == this.officeConfirm)
        {
            this.officeConfirm = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1
                && dr == this.addressForm)
        {
            // The address is copied out before the field is cleared, since the field is the only
            // reference to the form.
            this.setLocation(this.addressForm.getAddress());
            this.addressForm = null;
            this.getListener().onResult(1, this);
        }
        else if (result == 0
                && dr == this.addressForm)
        {
            this.addressForm = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1
                && dr == this.favouritesScreen)
        {
            this.setLocation(this.favouritesScreen.getSelected());
            this.favouritesScreen = null;
            this.getListener().onResult(1, this);
        }
        else if (result == 0
                && dr == this.favouritesScreen)
        {
            this.favouritesScreen = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1
                && dr == this.recentScreen)
        {
            this.setLocation(this.recentScreen.getSelected());
            this.recentScreen = null;
            this.getListener().onResult(1, this);
        }
        else if (result == 0
                && dr == this.recentScreen)
        {
            this.recentScreen = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1
                && dr == this.homeAddressForm)
        {
            this.setLocation(this.homeAddressForm.getAddress());
            // The copy kept in location is what gets saved, so the saved address and the reported
            // pick are the same.
            YappNav.locationHome.saveHome(this.location);
            this.savedAlert = new ErrorAlert(this, "Saved as Home address");
            this.homeAddressForm = null;
            YappNav.display.setCurrent(this.savedAlert);
        }
        else if (result == 0
                && dr == this.homeAddressForm)
        {
            this.homeAddressForm = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1
                && dr == this.officeAddressForm)
        {
            this.setLocation(this.officeAddressForm.getAddress());
            YappNav.locationOffice.saveLocation(this.location);
            this.savedAlert = new ErrorAlert(this, "Saved as Office address");
            this.officeAddressForm = null;
            YappNav.display.setCurrent(this.savedAlert);
        }
        else if (result == 0
                && dr == this.officeAddressForm)
        {
            this.officeAddressForm = null;
            YappNav.display.setCurrent(this);
        }
        else if (dr == this.savedAlert)
        {
            this.savedAlert = null;
            this.getListener().onResult(1, this);
        }

        // Check and update Home and Office text fields
        String subText2 = "";
        HomeLocationStore locationHome = YappNav.locationHome;
        if (locationHome.hasHome())
        {
            if (locationHome.getHome().formatStreetLine().length() == 0)
            {
                subText2 = locationHome.getHome().getName();
            }
            else
            {
                subText2 = locationHome.getHome().formatStreetLine();
            }
        }
        this.homeItem.setSubtitle(subText2);

        OfficeLocation locationOffice = YappNav.locationOffice;
        subText2 = "";
        if (locationOffice.hasLocation())
        {
            if (locationOffice.getLocation().formatStreetLine().length() == 0)
            {
                subText2 = locationOffice.getLocation().getName();
            }
            else
            {
                subText2 = locationOffice.getLocation().formatStreetLine();
            }
        }
        this.officeItem.setSubtitle(subText2);
    }

}
