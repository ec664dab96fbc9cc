/*
 * Lets the user enter a state, suburb, street and number, plus a name for favourites, recent and
 * shared-location callers. It resolves that entry to coordinates through server requests, then
 * runs the chosen action: hand the address back to the caller, save it as home or office, save it
 * to favourites, or share it by SMS. Each field is edited on a sub-screen (picker, text form or
 * alert), which reports back through onResult; onResult finds the screen by comparing it by
 * identity with the field that holds it. updateOptionVisible stores the pending action and either
 * runs it at once or sends a suburb-location or address-validation request. onResponse matches the
 * reply id, may chain on to a street or suburb-name search, and calls executeAction once latitude
 * and longitude are set.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Before each server request the screen registers itself with ServerRequests.setResponseListener,
 * so replies arrive in onResponse. The caller's type, from getListener, decides the option list,
 * the extra rows and the label of the final button.
 */
final class AddressScreen extends OptionsCanvas implements ServerResponseListener {
    private OptionListScreen streetMatchList;
    private OptionListScreen suburbMatchList;
    private SuburbSearchScreen suburbPicker;
    private StreetPickerScreen streetPicker;
    private TextInputForm suburbInput;
    private TextInputForm streetInput;
    private TextInputForm numberInput;
    private TextInputForm nameInput;
    private OptionListScreen statePicker;
    private MenuButton mapCommand;
    private ErrorAlert suburbNotFoundAlert;
    private ErrorAlert locationNotFoundAlert;
    private ErrorAlert streetNumberAlert;
    private ErrorAlert errorAlert;
    private ErrorAlert pendingAlert;
    private ErrorAlert messageAlert;
    private NameValuePair nameField;
    private NameValuePair suburbField;
    private NameValuePair streetField;
    private NameValuePair numberField;
    private NameValuePair stateField;
    private Address address = new Address();
    private ErrorAlert tipAlert;
    /**
     * Ids returned by the server calls. onResponse compares a reply's id with these to tell which
     * request it answers. They start at 0 and keep their last value until the next request of the
     * same kind.
     */
    private int addressRequestId;
    /**
     * Action code set by updateOptionVisible and read by executeAction: 1 hands the result to the
     * caller, 2 saves as Home, 3 saves as Office, 4 saves to favourites, 5 shares.
     */
    private int pendingAction;
    private int suburbRequestId;
    private int streetRequestId;
    private int suburbSearchId;
    private ErrorAlert emptySearchAlert;
    private ErrorAlert savedAlert;
    private NameValuePair gpsField;
    private ErrorAlert noSuburbAlert;
    private ErrorAlert pendingScreen;

    AddressScreen(ResultCallback listener) {
        // With no address given, starts from an Address built with the default state from the
        // settings.
        this(listener, new Address(YappNav.yappSettings.getDefaultState()));
    }

    AddressScreen(ResultCallback listener, Address address) {
        super(listener, "Address");
        // The screen edits its own Address, filled from the given one with copyFrom, and
        // getAddress returns this instance.
        this.address = new Address();
        this.address.copyFrom(address);

        // When the caller is a FavouritesList, "Save to Favourites" is left out, so every later
        // option sits one index lower; onOptionChosen maps indices to match.
        if (!(getListener() instanceof FavouritesList))
            setOptions(new String[]{"Save to Favourites", "Save as Home", "Save as Office", "Share", "Clear All", "Help..."});
        else
            setOptions(new String[]{"Save as Home", "Save as Office", "Share", "Clear All", "Help..."});

        TitleBanner lbl = new TitleBanner("Address");
        lbl.setHeader(true);
        mainList.addItem(lbl);

        stateField = new NameValuePair("State:", this.address.getState());
        mainList.addItem(stateField);

        suburbField = new NameValuePair("Suburb:", this.address.getSuburb());
        mainList.addItem(suburbField);

        streetField = new NameValuePair("Street:", this.address.getStreet());
        mainList.addItem(streetField);

        numberField = new NameValuePair("Number:", this.address.getStreetNumber());
        mainList.addItem(numberField);

        // The Name and GPS rows exist only for these three caller types. For any other caller
        // nameField stays null, so code that reads it tests the same types first.
        if (getListener() instanceof FavouritesList || getListener() instanceof RecentScreen || getListener() instanceof SharedLocationsScreen) {
            nameField = new NameValuePair("Name:", this.address.getName());
            mainList.addItem(nameField);
            gpsField = new NameValuePair("GPS(" + address.getLatitude() + ", " + this.address.getLongitude() + ")", "");
            mainList.addItem(gpsField);
        }

        // The last button's label follows the caller type. For a caller of any other type no
        // button is added and mapCommand stays null.
        if (getListener() instanceof MapScreen) {
            mapCommand = new MenuButton("View Map");
            mainList.addItem(mapCommand);
        } else if (getListener() instanceof NavigateScreen) {
            mapCommand = new MenuButton("Navigate");
            mainList.addItem(mapCommand);
        } else if (getListener() instanceof AddressPickerScreen) {
            mapCommand = new MenuButton("OK");
            mainList.addItem(mapCommand);
        } else if (getListener() instanceof FavouritesList || getListener() instanceof RecentScreen || getListener() instanceof SharedLocationsScreen) {
            mapCommand = new MenuButton("OK");
            mainList.addItem(mapCommand);
        }

        // mainList item 0 is the banner added first, so item 1 is the State row and item 2 the
        // Suburb row. When a state is already known, selection starts on Suburb; otherwise it
        // starts on State.
        if (stateField.getValue().length() > 0)
            mainList.getItem(2).setSelected(true);
        else
            mainList.getItem(1).setSelected(true);

        updateMainVisible(1);
    }

    public final Address getAddress() {
        return address;
    }

    /**
     * Index 0 to 3 open the state picker or an input form, each pre-filled with the current value;
     * the choice comes back through onResult.
     */
    public final void onIndexChanged(int index) {
        switch (index) {
            case 0:
                statePicker = new OptionListScreen(this, "Select State", "Please select state", unnamed.ServerConfig.getConfig().getStateNames());
                YappNav.display.setCurrent(statePicker);
                break;
            case 1:
                suburbInput = new TextInputForm(this, "Please input suburb", "Suburb:", suburbField.getValue(), TextField.ANY);
                YappNav.display.setCurrent(suburbInput);
                break;
            case 2:
                streetInput = new TextInputForm(this, "Please input street", "Street:", streetField.getValue(), TextField.ANY);
                YappNav.display.setCurrent(streetInput);
                break;
            case 3:
                numberInput = new TextInputForm(this, "Please input number", "Number:", numberField.getValue(), TextField.NUMERIC);
                YappNav.display.setCurrent(numberInput);
                break;

            // Without Name and GPS rows, index 4 is the final button, which starts the lookup with
            // action 1.
            case 4: //Name
                if (getListener() instanceof FavouritesList || getListener() instanceof RecentScreen || getListener() instanceof SharedLocationsScreen) {

                    nameInput = new TextInputForm(this, "Please input name", "Name:", nameField.getValue(), TextField.ANY);
                    YappNav.display.setCurrent(nameInput);
                } else
                    updateOptionVisible(1);
                break;
            case 5:
                // Index 5 is the GPS row when it exists: both paths here leave without doing
                // anything.
                if (!(getListener() instanceof FavouritesList) &&
                        !(getListener() instanceof RecentScreen) &&
                        getListener() instanceof SharedLocationsScreen)
                    return;
                break;
            case 6:
                // With Name and GPS rows present, the final button is pushed down to index 6.
                updateOptionVisible(1);
                break;
        }

    }

    /**
     * Builds the tips text, including the final button's current label, and shows it as an alert;
     * onResult returns to this screen when it is dismissed.
     */
    public final void onHelpRequested() {
        StringBuffer sb = new StringBuffer();
        sb.append("Tip:\n");
        sb.append("1. Type first 4 letters of the Suburb name\n");
        sb.append("2. Type first 4 letters of the Street name\n");
        sb.append("3. Type the street Number\n");
        sb.append("4. Click the " + mapCommand.getLabel() + " button\n");
        sb.append("5. then select from list...\n\n");
        sb.append("Tip 2: To clear all fields, backspace to start of Suburb name.\n\n");
        sb.append("Tip 3: To see Suburbs with a particular Street, enter part of Street name then click on Street name.\n\n");
        sb.append("Tip 4: If unsure of street Number leave it blank.\n\n");
        sb.append("Tip 5: The default State can be changed in the Northwind Compass Settings menu.\n\n");

        tipAlert = new ErrorAlert(this, sb.toString());
        YappNav.display.setCurrent(tipAlert);
    }

    /**
     * Looks up the entered address on the server, then runs the given action.
     *
     * @param action
     */
    private void updateOptionVisible(int action) {
        // The action is stored first because it may run later, from onResponse, after a server
        // reply.
        pendingAction = action;

        // Check if the address has location info available along with its an address object
        address.setPoi(false);
        // When the address already has a position, the stored coordinates are used and the field
        // values are not copied into address.
        if (address.hasPosition()) {
            // execute the next action
            executeAction();
        } else {
            // ask the server to validate the address to get the geocode
            address.setPoi(false);

            // Callers with a Name row have the trimmed name copied in; for other callers flag 1 is
            // set on the address instead.
            if (getListener() instanceof FavouritesList ||
                    getListener() instanceof RecentScreen ||
                    getListener() instanceof SharedLocationsScreen) {
                address.setName(nameField.getValue().trim());
            } else {
                address.setFlags(1);
            }
            // Null field values become "", so the length checks below cannot fail on null.
            address.setState(stateField.getValue() == null ? "" : stateField.getValue());
            address.setSuburb(suburbField.getValue() == null ? "" : suburbField.getValue());
            address.setStreet(streetField.getValue() == null ? "" : streetField.getValue());
            address.setStreetNumber(numberField.getValue() == null ? "" : numberField.getValue());

            // Check for suburb
            if (address.getSuburb().length() == 0 && address.getStreet().length() == 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("You must at least enter a Suburb or Street name. Try this:\n\n");
                sb.append("1. Enter first 4 letters of suburb name.\n");
                sb.append("2. Click on View Map.\n");
                noSuburbAlert = new ErrorAlert(this, sb.toString());
                YappNav.display.setCurrent(noSuburbAlert);
            } else if (address.getStreet().length() == 0 && address.getStreetNumber().length() == 0) {
                ServerRequests.setResponseListener(this);
                suburbRequestId = YappNav.yappServer.getSuburbLocation(address.getState(), address.getSuburb());
            } else {
                ServerRequests.setResponseListener(this);
                addressRequestId = YappNav.yappServer.validateAddress(address);
            }
        }
    }

    /**
     * A resultCount of 1 means the request succeeded; any other count is reported as a network
     * error with resultData[0] as detail. Replies whose id matches none of the stored ids are
     * ignored.
     */
    public final void onResponse(int requestId, int resultCount, String[] resultData) {
        if (resultCount == 1) { // success
            // Street-search reply: each entry is offered as a nearest match. When one is picked,
            // onResult stores its part 1 as the street and part 2 as the suburb.
            if (requestId == streetRequestId) {
                String[] streets = resultData;
                if (streets.length <= 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Couldn't find that location. Confirm spelling and then try this:\n\n");
                    sb.append("1. Enter first 4 letters of Suburb name\n");
                    sb.append("2. Enter first 4 letters of Street name\n");
                    sb.append("3. Enter street Number\n");
                    sb.append("4. Click the " + mapCommand.getLabel() + " button\n");
                    locationNotFoundAlert = new ErrorAlert(this, sb.toString());
                    locationNotFoundAlert.setListener(this);
                    YappNav.display.setCurrent(locationNotFoundAlert);
                    return;
                }

                streetMatchList = new OptionListScreen(this, "Compass", "Location not found. Select nearest match:", streets);
                streetMatchList.setListener(this);
                YappNav.display.setCurrent(streetMatchList);
            } else if (requestId == suburbSearchId) {
                String[] suburb = resultData;
                if (suburb.length <= 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Couldn't find a match on that suburb name in " + address.getState() + ". Confirm spelling and then try this:\n\n");
                    sb.append("1. Enter first 4 letters of Suburb name\n");
                    sb.append("2. Click on View Map\n");
                    suburbNotFoundAlert = new ErrorAlert(this, sb.toString());
                    YappNav.display.setCurrent(suburbNotFoundAlert);
                    return;
                }

                suburbMatchList = new OptionListScreen(this, "Compass", "Location not found. Select nearest match:", suburb);
                suburbMatchList.setListener(this);
                YappNav.display.setCurrent(suburbMatchList);
            } else if (requestId == addressRequestId) {
                // The validation reply is a single comma-separated string in resultData[0]. An
                // empty string returns without any change on screen.
                String result = resultData[0];
                if (result.length() <= 0)
                    return;

                // The code comes from the reply's prefix. "OK" gives 1, "STREET NUMBER INVALID"
                // gives 2 and "STREET INVALID" gives 3. The last does not match the second, since
                // "NUMBER " stands between its words. Any other text leaves 0 and is shown as it
                // is.
                int retCode = 0;
                if ((result.indexOf("OK") == 0))
                    retCode = 1;
                if (result.indexOf("STREET NUMBER INVALID") == 0)
                    retCode = 2;
                if (result.indexOf("STREET INVALID") == 0)
                    retCode = 3;

                // A street-number complaint is still accepted when no number was entered. In that
                // reply the coordinates sit in fields 4 and 5, since fields 2 and 3 hold number
                // ranges.
                if (retCode == 1 || (retCode == 2 && (address.getStreetNumber().length() == 0))) {
                    try {
                        int latIndex = 0, lngIndex = 0;
                        if (retCode == 1) {
                            latIndex = 2;
                            lngIndex = 3;
                        }
                        if (retCode == 2) {
                            latIndex = 4;
                            lngIndex = 5;
                        }

                        String lat = UiUtils.splitPart(latIndex, result, ",");
                        String lng = UiUtils.splitPart(lngIndex, result, ",");

                        // If either part is not a number, NumberFormatException is thrown before
                        // setPoi or executeAction, and the error alert shows the raw reply.
                        address.setLatitude(Double.valueOf(lat).doubleValue());
                        address.setLongitude(Double.valueOf(lng).doubleValue());
                        address.setPoi(true);

                        executeAction();
                    } catch (NumberFormatException e) {
                        errorAlert = new ErrorAlert(this, e.toString() + ",result=" + result);
                        YappNav.display.setCurrent(errorAlert);
                    }
                } else if (retCode == 3) {
                    // Unknown street: searches streets matching the entered state, suburb and
                    // partial street. The reply returns under streetRequestId and is offered as a
                    // match list.
                    String state = address.getState();
                    String suburb = address.getSuburb();
                    String street = address.getStreet();

                    ServerRequests.setResponseListener(this);
                    streetRequestId = YappNav.yappServer.getStreets(state, suburb, street, false);
                } else if (retCode == 2) {
                    StringBuffer sb = new StringBuffer();

                    // Fields 2 and 3 hold valid number ranges, with "0-0" meaning an empty range.
                    // For example, "10-20" and "0-0" give "Try numbers between 10-20 or leave
                    // street number blank."
                    String firstNumber = UiUtils.splitPart(2, result, ",");
                    String lastNumber = UiUtils.splitPart(3, result, ",");

                    if (firstNumber.compareTo("0-0") == 0 && lastNumber.compareTo("0-0") == 0)
                        sb.append("This street has no street numbers. You can leave the street number blank.");
                    else if (lastNumber.compareTo("0-0") == 0)
                        sb.append("Can't find that street number. Try numbers between " + firstNumber + " or leave street number blank.");
                    else if (firstNumber.compareTo("0-0") == 0)
                        sb.append("Can't find that street number. Try numbers between " + lastNumber + " or leave street number blank.");
                    else
                        sb.append("Can't find that street number. Try numbers between " + firstNumber + " or " + lastNumber + " or leave street number blank.");
                    streetNumberAlert = new ErrorAlert(this, sb.toString());
                    YappNav.display.setCurrent(streetNumberAlert);

                } else {
                    messageAlert = new ErrorAlert(this, result);
                    YappNav.display.setCurrent(messageAlert);
                    return;
                }
            } else if (requestId == suburbRequestId) {
                if (resultData.length > 0) {
                    String data = resultData[0];
                    if (data.length() <= 0) {
                        requestSuburbSearch(address.getState(), address.getSuburb());
                        return;
                    }

                    String lat = UiUtils.splitPart(2, data, ",");
                    String lng = UiUtils.splitPart(3, data, ",");
                    address.setLatitude(Double.valueOf(lat).doubleValue());
                    address.setLongitude(Double.valueOf(lng).doubleValue());
                    address.setPoi(true);
                    executeAction();
                } else
                    requestSuburbSearch(address.getState(), address.getSuburb());
            }
        } else { // failed
            MessageForm.show(this, null, YappNav.appName, "Network error. Please try again.\n\n" + resultData[0]);
        }
    }

    /**
     * Sends a suburb-name search; its reply is told apart by suburbSearchId.
     */
    private void requestSuburbSearch(String state, String suburb) {
        ServerRequests.setResponseListener(this);
        suburbSearchId = YappNav.yappServer.getSuburbNames(state, suburb);
    }

    /**
     * Clears only Suburb, Street and Number; State and Name keep their values.
     */
    private void clearFields() {
        suburbField.setValue("");
        streetField.setValue("");
        numberField.setValue("");
    }

    private void executeAction() {
        // Save this default state for other search as well
        if (YappNav.yappSettings.getDefaultState().length() == 0) {
            YappNav.yappSettings.setDefaultState(address.getState());
            YappNav.yappSettings.save();
            YappNav.locationFrom.setState(YappNav.yappSettings.getDefaultState());
            YappNav.locationTo.setState(YappNav.yappSettings.getDefaultState());
        }

        switch (pendingAction) {
            case 1:
                // An unnamed address is given its formatted street line as its name before it goes
                // back to the caller.
                if (address.getName().length() == 0)
                    address.setName(address.formatStreetLine());
                // Result 1 tells the caller to read the resolved address through getAddress.
                getListener().onResult(1, this);
                break;
            case 2:
                YappNav.locationHome.saveHome(address);
                savedAlert = new ErrorAlert(this, "Saved as Home address");
                YappNav.display.setCurrent(savedAlert);
                break;
            case 3:
                YappNav.locationOffice.saveLocation(address);
                savedAlert = new ErrorAlert(this, "Saved as Office address");
                YappNav.display.setCurrent(savedAlert);
                break;
            case 4: { //Saves to Favourites
                // The second argument is false only when the caller is a RecentScreen.
                boolean recent = (!(getListener() instanceof RecentScreen));
                UiUtils.saveFavourite(address, recent);
            }
            break;
            case 5: //  share
                UiUtils.shareLocationSms(address);
                break;
            default:
                break;
        }
    }

    public final void onBack() {
        // Drops the response listener before handing result 0 back to the caller.
        ServerRequests.clearResponseListener();
        getListener().onResult(0, this);
    }

    /**
     * Maps an option index to an action. For example, index 1 is "Save as Home" (action 2)
     * normally, but "Save as Office" (action 3) under FavouritesList, where "Save to Favourites"
     * is missing. Under FavouritesList, index 5 does not exist.
     */
    public final void onOptionChosen(String name, int index) {
        switch (index) {
            case 0:
                if (!(getListener() instanceof FavouritesList))
                    updateOptionVisible(4);
                else
                    updateOptionVisible(2);
                break;
            case 1: // Save home address
                if (!(getListener() instanceof FavouritesList))
                    updateOptionVisible(2);
                else
                    updateOptionVisible(3);
                break;
            case 2: // Save office address
                if (!(getListener() instanceof FavouritesList))
                    updateOptionVisible(3);
                else
                    updateOptionVisible(5);
                break;
            case 3: // Share
                if (!(getListener() instanceof FavouritesList))
                    updateOptionVisible(5);
                else
                    clearFields();
                break;
            case 4: // Clear All
                if (!(getListener() instanceof FavouritesList))
                    clearFields();
                else
                    onHelpRequested();
                break;
            case 5: // Help
                if (!(getListener() instanceof FavouritesList))
                    onHelpRequested();
                break;
        }
    }

    /**
     * Finds which sub-screen returned by comparing the screen with each field in turn. Most
     * branches set the field back to null, so a dismissed screen cannot match again, then show
     * this screen. Several branches also move the selection to the row the user should fix next.
     */
    public final void onResult(int resultCode, Displayable screen) {
        if (resultCode == 1 && screen == tipAlert) {
            tipAlert = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 0 && screen == tipAlert) {
            tipAlert = null;
            YappNav.display.setCurrent(this);
        } else if (screen == noSuburbAlert) {
            noSuburbAlert = null;
            YappNav.display.setCurrent(this);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            suburbField.setSelected(true);
            repaint();
        } else if (screen == pendingScreen) {
            pendingScreen = null;
            YappNav.display.setCurrent(this);
        } else if (screen == errorAlert) {
            errorAlert = null;
            YappNav.display.setCurrent(this);
        } else if (screen == messageAlert) {
            messageAlert = null;
            YappNav.display.setCurrent(this);
        } else if (screen == streetNumberAlert) {
            streetNumberAlert = null;

            YappNav.display.setCurrent(this);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            numberField.setSelected(true);
            repaint();
        } else if (resultCode == 1 && screen == streetMatchList) {
            // A picked nearest-match street fills both Street (part 1) and Suburb (part 2), and
            // the selection moves on to Number.
            String streetDetails = streetMatchList.getSelectedText();
            streetMatchList = null;
            streetField.setValue(UiUtils.splitPart(1, streetDetails, ","));
            suburbField.setValue(UiUtils.splitPart(2, streetDetails, ","));
            YappNav.display.setCurrent(this);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            numberField.setSelected(true);
            repaint();
        } else if (resultCode == 0 && screen == streetMatchList) {
            streetMatchList = null;
            YappNav.display.setCurrent(this);
        } else if (screen == locationNotFoundAlert) {
            locationNotFoundAlert = null;
            YappNav.display.setCurrent(this);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            suburbField.setSelected(true);
            repaint();
        } else if (resultCode == 1 && screen == suburbMatchList) {
            String suburbName = suburbMatchList.getSelectedText();
            suburbMatchList = null;
            YappNav.display.setCurrent(this);
            suburbField.setValue(suburbName);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            suburbField.setSelected(true);
            repaint();
        } else if (resultCode == 0 && screen == suburbMatchList) {
            suburbMatchList = null;
            YappNav.display.setCurrent(this);
        } else if (screen == suburbNotFoundAlert) {
            suburbNotFoundAlert = null;
            YappNav.display.setCurrent(this);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            suburbField.setSelected(true);
            repaint();
        } else if (screen == savedAlert) {
            savedAlert = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 1 && screen == nameInput) {
            address.setName(nameInput.getInputText());
            nameField.setValue(nameInput.getInputText());
            nameInput = null;
            repaint();
            YappNav.display.setCurrent(this);
        } else if (resultCode == 0 && screen == nameInput) {
            nameInput = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 1 && screen == suburbPicker) {
            // The suburb chosen on the search screen replaces the Suburb field.
            suburbField.setValue(suburbPicker.getSelectedText());
            suburbPicker = null;
            repaint();
            YappNav.display.setCurrent(this);
        } else if (resultCode == 0 && screen == suburbPicker) {
            suburbPicker = null;
            YappNav.display.setCurrent(this);
        } else if (screen == emptySearchAlert) {
            emptySearchAlert = null;

            YappNav.display.setCurrent(this);
            int itemIndex = mainList.getSelectedIndex();
            mainList.deselectItem(itemIndex);
            suburbField.setSelected(true);
            repaint();
        } else if (resultCode == 1 && screen == streetPicker) {
            // A picked street whose text has a comma after its first character is split into
            // street (part 1) and suburb (part 2). Text without such a comma is stored whole as
            // the street.
            String streetDetails = streetPicker.getSelectedStreet();
            String suburb = null, street = null;

            int commaIndex = streetDetails.indexOf(',');
            if (commaIndex > 0) {
                street = UiUtils.splitPart(1, streetDetails, ",");
                suburb = UiUtils.splitPart(2, streetDetails, ",");
                suburbField.setValue(suburb);
                streetField.setValue(street);
            } else
                streetField.setValue(streetDetails);

            streetPicker = null;
            repaint();
            YappNav.display.setCurrent(this);
        } else if (resultCode == 0 && screen == streetPicker) {
            streetPicker = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 1 && screen == statePicker) {
            // The state picked from the configured state names replaces the State field.
            stateField.setValue(statePicker.getSelectedText());
            statePicker = null;
            repaint();
            YappNav.display.setCurrent(this);
        } else if (resultCode == 0 && screen == statePicker) {
            statePicker = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 1 && screen == suburbInput) {
            // An empty entry, or one equal to the current suburb, is stored directly without a
            // search. A changed entry starts a suburb search seeded with the current state and
            // street, and the result comes back as suburbPicker.
            String text = suburbInput.getInputText() == null ? "" : suburbInput.getInputText().trim();
            if (text.length() <= 0 || (suburbField.getValue().compareTo(text) == 0)) {
                suburbField.setValue(text);
                repaint();
                suburbInput = null;
                YappNav.display.setCurrent(this);
            } else {
                // search for suburb
                address.setState(stateField.getValue());
                address.setSuburb(text);
                address.setStreet(streetField.getValue() == null ? "" : streetField.getValue().trim());
                suburbPicker = new SuburbSearchScreen(this, address);
                suburbInput = null;
                YappNav.display.setCurrent(suburbPicker);
            }
        } else if (resultCode == 0 && screen == suburbInput) {
            suburbInput = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 1 && screen == streetInput) {
            // The street search uses the suburb already in the Suburb field with the newly typed
            // street. With both empty, an alert asks for at least one letter, and dismissing it
            // selects the Suburb row.
            String suburb = "";
            if (suburbField.getValue() != null) suburb = suburbField.getValue().trim();
            String street = "";
            if (streetInput.getInputText() != null) street = streetInput.getInputText().trim();
            streetInput = null;

            if (suburb.length() == 0 && street.length() == 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("Enter at least the first letter of the street or suburb name.\n");
                sb.append("The more letters you enter for each, the faster your search will be.\n");
                emptySearchAlert = new ErrorAlert(this, sb.toString());
                YappNav.display.setCurrent(emptySearchAlert);
            } else {
                address.setState(stateField.getValue());
                address.setSuburb(suburb);
                address.setStreet(street);

                // search for street
                streetPicker = new StreetPickerScreen(this, address);
                YappNav.display.setCurrent(streetPicker);
            }
        } else if (resultCode == 0 && screen == streetInput) {
            streetInput = null;
            YappNav.display.setCurrent(this);
        } else if (resultCode == 1 && screen == numberInput) {
            // A confirmed number is trimmed, with null treated as "", and stored directly; no
            // server check is made until the lookup runs.
            String number = "";
            if (numberInput.getInputText() != null) number = numberInput.getInputText().trim();

            numberField.setValue(number);
            repaint();
            YappNav.display.setCurrent(this);
        } else if (resultCode == 0 && screen == numberInput) {
            numberInput = null;
            YappNav.display.setCurrent(this);
        } else if (screen == null) {
            pendingAlert = null;
            YappNav.display.setCurrent(this);
        }
    }
}
