/*
 * Shows four route settings and two checkboxes as a list, where selecting a row flips its shown
 * text, starting from the values in yappSettings. On OK, closeOptions turns the shown strings back
 * into 0 or 1 codes and may save them as defaults or turn off future confirmation. finish then
 * returns to returnScreen and tells the owner through onClosed. Back cancels without converting or
 * saving, and the getters expose the codes computed by closeOptions.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class RouteOptionsScreen
extends OptionsCanvas
{
    private NameValuePair travelModeItem;
    private NameValuePair fastShortItem;
    private NameValuePair tollsItem;
    private NameValuePair ferriesItem;
    private CheckItem setDefaultsItem;
    private CheckItem dontAskAgainItem;
    private MenuButton okCommand;
    /**
     * Codes filled only by closeOptions, 0 for the first label and 1 for the second; after a
     * cancel they keep their earlier values, initially 0.
     */
    private int travelMode;
    private int fastShort;
    private int tolls;
    private int ferries;
    private DisplayableListener owner;
    private Displayable returnScreen;
    /**
     * True only after OK; onBack sets it to false.
     */
    private boolean confirmed;

    /**
     * The list holds the banner followed by seven rows, so OK sits at index 7 and is preselected.
     * The switch in onIndexChanged counts its rows from the travel mode row, one below these list
     * indexes.
     */
    RouteOptionsScreen(DisplayableListener owner,
        Displayable returnScreen)
    {
        super(null, "Route Options");

        this.owner = owner;
        this.returnScreen = returnScreen;

        TitleBanner banner = new TitleBanner("Route Options");
        banner.setHeader(true);
        mainList.addItem(banner);
        
        //initialize travel mode
        if (YappNav.yappSettings.getTravelMode() == 0)
            travelModeItem = new NameValuePair("Travel Mode:", "Driving");
        else
            travelModeItem = new NameValuePair("Travel Mode:", "Walking");
        mainList.addItem(travelModeItem);

        //initialize route type
        if (YappNav.yappSettings.getRouteType() == 0)
            fastShortItem = new NameValuePair("Fast/Short:", "Fastest");
        else
            fastShortItem = new NameValuePair("Fast/Short:", "Shortest");
        mainList.addItem(fastShortItem);

        //initialize tolls setting
        if (YappNav.yappSettings.getTolls() == 0)
            tollsItem = new NameValuePair("Use Tolls:", "Yes,use");
        else
            tollsItem = new NameValuePair("Use Tolls:", "No,don't use");
        mainList.addItem(tollsItem);
        
        //initialize ferries setting
        if (YappNav.yappSettings.getFerries() == 0)
            ferriesItem = new NameValuePair("Use Ferries:", "Yes,use");
        else
            ferriesItem = new NameValuePair("Use Ferries:", "No,don't use");
        mainList.addItem(ferriesItem);

        setDefaultsItem = new CheckItem("Set as defaults?");
        mainList.addItem(setDefaultsItem);

        dontAskAgainItem = new CheckItem("Don't ask again?");
        mainList.addItem(dontAskAgainItem);

        okCommand = new MenuButton("OK");
        mainList.addItem(okCommand);

        mainList.selectItem(7);
        updateMainVisible(1);
    }

    /**
     * Each row toggles between its two strings, and every change repaints the list.
     */
    public void onIndexChanged(int index)
    {
        switch(index)
        {
            case 0:
                if (travelModeItem.getValue().compareTo("Driving") == 0)
                    travelModeItem.setValue("Walking");
                else
                    travelModeItem.setValue("Driving");
                break;
            case 1:
                if (fastShortItem.getValue().compareTo("Fastest") == 0)
                    fastShortItem.setValue("Shortest");
                else
                    fastShortItem.setValue("Fastest");
                break;
            case 2:
                if (tollsItem.getValue().compareTo("Yes,use") == 0)
                    tollsItem.setValue("No,don't use");
                else
                    tollsItem.setValue("Yes,use");
                break;
            case 3:
                if (ferriesItem.getValue().compareTo("Yes,use") == 0)
                    ferriesItem.setValue("No,don't use");
                else
                    ferriesItem.setValue("Yes,use");
                break;
            case 4:
                if (setDefaultsItem.isChecked())
                    setDefaultsItem.setChecked(false);
                else
                    setDefaultsItem.setChecked(true);
                break;
            case 5:
                // Checking "Don't ask again" also checks "Set as defaults", so by default the
                // chosen values are saved too, though the user can still uncheck it; unchecking
                // "Don't ask again" leaves "Set as defaults" as it is.
                if (dontAskAgainItem.isChecked())
                    dontAskAgainItem.setChecked(false);
                else
                {
                    setDefaultsItem.setChecked(true);
                    dontAskAgainItem.setChecked(true);
                }
                break;
            case 6:
                finish(true);
                closeOptions();
                break;
        }

        repaint();
    }

    /**
     * On OK the values are converted and saved first. If "Don't ask again" is checked, it shows a
     * notice over returnScreen with a ReturnToScreenListener and returns without switching screens
     * or calling owner.onClosed here. Cancel skips conversion, so the getters keep their earlier
     * codes.
     */
    private void finish(boolean confirmed)
    {
        if (confirmed)
        {
            this.confirmed = true;
            closeOptions();

            if (dontAskAgainItem.isChecked())
            {
                MessageForm.show(returnScreen,
                    new ReturnToScreenListener(this), YappNav.appName,
                    "You can restore route options confirmation in settings");
                return;
            }

            YappNav.display.setCurrent(returnScreen);
            owner.onClosed(this);
        }
        else
        {
            this.confirmed = false;

            YappNav.display.setCurrent(returnScreen);
            owner.onClosed(this);
        }
    }

    /**
     * Indicates whether the options dialog was accepted or
     * cancelled.
     */
    boolean isConfirmed()
    {
        return confirmed;
    }

    public int getTravelMode()
    {
        return travelMode;
    }

    public int getFastShort()
    {
        return fastShort;
    }

    public int getTolls()
    {
        return tolls;
    }

    public int getFerries()
    {
        return ferries;
    }

    /**
     * A string that matches neither label leaves the previous code unchanged. Settings are written
     * only for checked boxes, and save runs once if either box is checked; with only "Don't ask
     * again" checked, confirmation is turned off but the old defaults stay.
     */
    private void closeOptions()
    {
        //set the travel mode from the selected item
        String optionValue = travelModeItem.getValue();
        if (optionValue.compareTo("Driving") == 0)
            travelMode = 0;
        else if (optionValue.compareTo("Walking") == 0)
            travelMode = 1;

        //set the route type from the selected item
        optionValue = fastShortItem.getValue();
        if (optionValue.compareTo("Fastest") == 0)
            fastShort = 0;
        else if (optionValue.compareTo("Shortest") == 0)
            fastShort = 1;

        //set the tolls setting from the selected item
        optionValue = tollsItem.getValue();
        if (optionValue.compareTo("Yes,use") == 0)
            tolls = 0;
        else if (optionValue.compareTo("No,don't use") == 0)
            tolls = 1;
        
        //set the ferries setting from the selected item
        optionValue = ferriesItem.getValue();
        if (optionValue.compareTo("Yes,use") == 0)
            ferries = 0;
        else if (optionValue.compareTo("No,don't use") == 0)
            ferries = 1;

        boolean requiresSavingSettings = false;
        
        if (setDefaultsItem.isChecked())
        {
            YappNav.yappSettings.setTravelMode(travelMode);
            YappNav.yappSettings.setRouteType(fastShort);
            YappNav.yappSettings.setTolls(tolls);
            YappNav.yappSettings.setFerries(ferries);
            requiresSavingSettings = true;
        }

        if (dontAskAgainItem.isChecked())
        {
            YappNav.yappSettings.setConfirmRouteOptions(false);
            requiresSavingSettings = true;
        }

        if (requiresSavingSettings)
            YappNav.yappSettings.save();
    }

    public void onBack()
    {
        finish(false);
    }

    /**
     * Static accessors let classes in the same package reach the private returnScreen and owner.
     */
    static Displayable getReturnScreen(RouteOptionsScreen screen)
    {
        return screen.returnScreen;
    }

    static DisplayableListener getOwner(RouteOptionsScreen screen)
    {
        return screen.owner;
    }

    public void onResult(int result, Displayable sender)
    {
    }
}
