/*
 * Lists stored favourites by name and runs option actions on the highlighted entry: edit or
 * rename, SMS share, add, save as home or office, and delete. Each action opens another
 * displayable and keeps a reference to it in a field. onResult identifies which one returned by
 * comparing against those fields, then saves to the store, refreshes and shows a confirmation
 * alert whose dismissal returns here. Choosing an entry copies it into selected and reports result
 * 1 to the listener; back reports 0.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class FavouritesList extends OptionsCanvas
{
    private FavouritesStore favourites;
    private Address selected;
    private AddressScreen newScreen;
    private AddressScreen editScreen;
    private TextInputForm nameForm;
    
    private ErrorAlert alert;
    private ErrorAlert deleteConfirm;
    private ErrorAlert pendingAlert;
    private int selectedIndex;
    
    /**
     * Ids are positions in the six-entry option array set in populate. With an empty list the only
     * option is "Add New" at position 0, which arrives as ACTION_EDIT, and that case opens the new
     * screen because the store count is 0.
     */
    private final static int ACTION_EDIT = 0;
    private final static int ACTION_SHARE = 1;
    private final static int ACTION_ADD_NEW = 2;
    private final static int ACTION_FAV_TO_HOME = 3;
    private final static int ACTION_FAV_TO_WORK = 4;
    private final static int ACTION_DELETE = 5;

    FavouritesList(ResultCallback list)
    {
        super(list, "Favourites");
        this.favourites = new FavouritesStore();
        this.selected = new Address();
        
        final TitleBanner title = new TitleBanner("Favourites");
        title.setHeader(true);
        this.mainList.addItem(title);
        this.populate(namesOf(this.favourites));
    }
    
    public final void onOptionChosen(String theOption, int actionId)
    {
        // Subtracting one skips the title banner at list row 0, so row 1 maps to store index 0.
        int index = this.mainList.getSelectedIndex() - 1;
        
        switch (actionId)
        {
            case ACTION_EDIT:
                if (this.favourites.getCount() > 0)
                {
                    this.selectedIndex = index;
                    final Address address = this.favourites.getLocation(index);
                    // Address-type entries get the full editor. GPS and POI entries can only be
                    // renamed, with their coordinates passed to the form alongside the name.
                    if (address.isLocation())
                    {
                        this.editScreen = new AddressScreen(this, address);
                        YappNav.display.setCurrent(this.editScreen);
                    }
                    else
                    {
                        StringBuffer prompt = new StringBuffer("Enter a new name for this ");
                        if (address.isPoi())
                        {
                            prompt.append("POI");
                        }
                        else
                        {
                            prompt.append("Location");
                        }
                        this.nameForm = new TextInputForm(this, prompt.toString(), "Name:",
                            address.getName(), address.getLatitude() + "", address.getLongitude() + "", TextField.ANY);
                        YappNav.display.setCurrent(this.nameForm);
                    }
                }
                else
                {
                    this.openNewScreen();
                }
                break;

            case ACTION_SHARE:
                this.selected = this.favourites.getLocation(index);
                UiUtils.shareLocationSms(this.selected);
                break;

            case ACTION_ADD_NEW:
                this.openNewScreen();
                break;

            case ACTION_FAV_TO_HOME:
                YappNav.locationHome.saveHome(this.favourites.getLocation(index));
                this.alert = new ErrorAlert(this, "Saved as Home address");
                YappNav.display.setCurrent(this.alert);
                break;

            case ACTION_FAV_TO_WORK:
                YappNav.locationOffice.saveLocation(this.favourites.getLocation(index));
                this.alert = new ErrorAlert(this, "Saved as Office address");
                YappNav.display.setCurrent(this.alert);
                break;

            case ACTION_DELETE:
                this.selectedIndex = index;
                final String name = this.favourites.getLocation(index).getName();
                if (YappNav.yappSettings.isConfirmDeletes())
                {
                    this.deleteConfirm = new ErrorAlert(this, "Delete " + name);
                    YappNav.display.setCurrent(this.deleteConfirm);
                }
                else
                {
                    this.deleteFavourite(this.selectedIndex);
                }
                break;
        }
    }
    
    /**
     * Names are kept in store order, so array index i matches store index i.
     */
    private static String[] namesOf(FavouritesStore theFavourites)
    {
        String[] names = new String[theFavourites.getCount()];
        
        for (int i = 0; i < theFavourites.getCount(); i++)
        {
            final Address address = theFavourites.getLocation(i);
            names[i] = address.getName();
        }
        
        return names;
    }

    /**
     * Rows are rebuilt from the given names. The option set switches between the six actions and
     * the single "Add New" so the menu matches whether any entries exist, and the first row starts
     * selected.
     */
    private void populate(String[] names)
    {
        this.mainList.clearFrom(0);

        if (names != null && names.length != 0)
        {
            this.setOptions(new String[]
                {
                    "Edit", "Share", "Add New", "Save as Home", "Save as Office", "Delete"
                });
            for (int i = 0; i < names.length; i++)
            {
                final TextItem item = new TextItem(names[i]);
                if (i == 0)
                {
                    item.setSelected(true);
                }
                this.mainList.addItem(item);
            }
        }
        else
        {
            this.setOptions(new String[]
                {
                    "Add New"
                });
            final TextItem item = new TextItem("* Empty *");
            item.setSelected(true);
            this.mainList.addItem(item);
        }

        this.updateMainVisible(1);
        this.repaint();
    }
    
    public final Address getSelected()
    {
        return this.selected;
    }
    
    /**
     * Calls load on the store before rebuilding rows from it.
     */
    private void refresh()
    {
        this.favourites.load();
        this.populate(namesOf(this.favourites));
    }
    
    private void openNewScreen()
    {
        this.newScreen = new AddressScreen(this);
        YappNav.display.setCurrent(this.newScreen);
    }
    
    /**
     * Returns to this screen first so the optional alert is set on top of it. The name is read
     * before removal because the index no longer refers to that entry afterwards.
     */
    private void deleteFavourite(int index)
    {
        YappNav.display.setCurrent(this);
        final String name = this.favourites.getLocation(index).getName();
        this.favourites.removeLocation(index);
        this.refresh();
        if (YappNav.yappSettings.isConfirmDeletes())
        {
            this.alert = new ErrorAlert(this, "Deleted " + name);
            YappNav.display.setCurrent(this.alert);
        }
    }
    
    /**
     * Copies the entry so the caller's selected Address is a separate instance from the stored
     * one. With an empty store nothing is reported.
     */
    public final void onIndexChanged(int index)
    {
        if (this.favourites.getCount() > 0)
        {
            final Address address = this.favourites.getLocation(index);
            this.selected = new Address();
            this.selected.copyFrom(address);

            this.getListener().onResult(1, this);
        }
    }
    
    public final void onBack()
    {
        this.getListener().onResult(0, this);
    }
    
    // result 1 confirms, 0 cancels
    public final void onResult(int result, Displayable displayable)
    {
        // Each branch matches by identity against the field set when that screen or alert was
        // opened, and clears the field afterwards so a later return cannot match a finished
        // screen.
        if (result == 1 && displayable == this.newScreen) // Triggered from New screen
        {
            final Address newAddress = this.newScreen.getAddress();
            this.newScreen = null;
            this.favourites.addLocation(newAddress);
            this.favourites.save();
            this.refresh();
            this.alert = new ErrorAlert(this, "Added " + newAddress.getName());
            YappNav.display.setCurrent(this.alert);
        }
        else if (result == 0 && displayable == this.newScreen) // add
        {
            this.newScreen = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1 && displayable == this.editScreen) // Triggered from Edit screen
        {
            // Replaces the entry at the selectedIndex recorded when Edit was chosen. The list
            // itself is refreshed only when the following alert is dismissed.
            this.favourites.setLocation(this.selectedIndex, this.editScreen.getAddress());
            this.favourites.save();
            this.editScreen = null;
            this.alert = new ErrorAlert(this, "Changes saved");
            YappNav.display.setCurrent(this.alert);
        }
        else if (result == 0 && displayable == this.editScreen)
        {
            this.editScreen = null;
            YappNav.display.setCurrent(this);
        }
        else if (displayable == this.alert) // Triggered when an alert is dismissed
        {
            // Dismissing any confirmation alert is where edits and renames become visible in the
            // list.
            this.alert = null;
            this.refresh();
            YappNav.display.setCurrent(this);
        }
        else if (result == 1 && displayable == this.nameForm) // Triggered Rename screen
        {
            // Rename changes the stored Address in place and then saves the store.
            this.favourites.getLocation(this.selectedIndex).setName(this.nameForm.getInputText());
            this.favourites.save();
            this.nameForm = null;
            this.alert = new ErrorAlert(this, "Changes saved");
            YappNav.display.setCurrent(this.alert);
        }
        else if (result == 0 && displayable == this.nameForm)
        {
            this.nameForm = null;
            YappNav.display.setCurrent(this);
        }
        else if (result == 1 && displayable == this.deleteConfirm)
        {
            this.deleteConfirm = null;
            this.deleteFavourite(this.selectedIndex);
        }
        else if (result == 0 && displayable == this.deleteConfirm)
        {
            this.deleteConfirm = null;
            YappNav.display.setCurrent(this);
        }
        else if (displayable == null)
        {
            this.pendingAlert = null;
            YappNav.display.setCurrent(this);
        }
    }
}
