/*
 * Lists the shared addresses kept in a UserDataStore, sorted by date or by name, and offers edit,
 * save to favourites, home or office, delete and delete-all actions through an options menu.
 * rebuildList redraws every row from the store after a change. Editing and confirmed deletion take
 * the entry out of the store at once and keep it in selected or pendingDelete; onResult puts it
 * back when the dialog is cancelled, so these fields must not be overwritten while a dialog is
 * open. The constructor registers the screen in YappNav._screenShared and onBack clears it.
 */
package compass.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class SharedLocationsScreen extends OptionsCanvas {
    private UserDataStore sharedLocations;
    /**
     * A fresh copy of the chosen address, handed to the save helpers instead of the stored entry.
     */
    private Address draft;
    /**
     * The entry taken out of the store while its name or address is edited; onResult adds it back
     * on both save and cancel.
     */
    private Address selected;
    /**
     * The entry removed while a delete waits for confirmation; it is re-added if the user cancels.
     */
    private Address pendingDelete;
    /**
     * 1 means date order with a date and time prefix on each row, 2 means name order; it is 0
     * until the constructor calls toggleSort.
     */
    private int sortMode;
    private AddressScreen editor;
    private TextInputForm nameEditor;
    private RouteMapCanvas detailsForm;
    private ErrorAlert notice;
    private ErrorAlert deleteConfirm;
    private ErrorAlert deleteAllConfirm;
    private ErrorAlert placeholderAlert;
    private ErrorAlert secondaryAlert;
    private DisplayableListener parent;

    SharedLocationsScreen(DisplayableListener aSuccessor) {
        super(null, "Shared Locations");
        this.parent = aSuccessor;
        sharedLocations = new UserDataStore();
        draft = new Address();
        TitleBanner titleBanner = new TitleBanner("Shared Locations");
        titleBanner.setHeader(true);
        mainList.addItem(titleBanner);

        // Set shared for to be current screen
        YappNav._screenShared = this;
        // With sortMode still 0, toggleSort takes its else branch, so the list opens in date
        // order.
        toggleSort();
        rebuildList();
    }

    /**
     * Sorts with the current mode before redrawing so the new entry appears in its sorted place.
     */
    public final void addLocation(Address a) {
        sharedLocations.addLocation(a);
        if (this.sortMode == 1) {
            this.sharedLocations.sortByDate();
        } else {
            this.sharedLocations.sortByName();
        }
        rebuildList();
    }

    /**
     * Sorts the locations again in the current sort mode.
     */
    private void applySort() {
        if (this.sortMode == 1) {
            this.sharedLocations.sortByDate();
        } else {
            this.sharedLocations.sortByName();
        }
    }

    /**
     * Flips between the two modes and re-sorts: 1 becomes 2 (name order) and anything else becomes
     * 1 (date order).
     */
    private void toggleSort() {
        if (this.sortMode == 1) {
            this.sharedLocations.sortByName();
            this.sortMode = 2;
        } else {
            this.sharedLocations.sortByDate();
            this.sortMode = 1;
        }
    }

    private synchronized void rebuildList() {
        // Rows are cleared from index 0 and rebuilt from the store in its current order.
        this.mainList.clearFrom(0);
        TextItem sItem;
        int index;
        Address loc;
        // An empty store shows a single selected placeholder row after the option list is reset.
        if (this.sharedLocations.getCount() == 0) {
            this.resetOptionList();
            sItem = new TextItem("* Empty *");
            sItem.setSelected(true);
            this.mainList.addItem(sItem);
            this.updateMainVisible(1);
            this.repaint();
        } else {
            // The first option names the other sort order, and choosing it calls toggleSort.
            if (this.sortMode == 2) {
                this.setOptions(new String[]
                {
                    "Sort by Date", "Edit", "Save to Favourites", "Save as Home", "Save as Office",
                    "Delete", "Delete All"
                });
            } else {
                this.setOptions(new String[]
                {
                    "Sort by Name", "Edit", "Save to Favourites", "Save as Home", "Save as Office",
                    "Delete", "Delete All"
                });
            }
            Calendar date2;
            Calendar date;
            String thename = null;
            TextItem sItem2;
            for (index = 0; index < this.sharedLocations.getCount(); index++) {
                loc = this.sharedLocations.getLocation(index);
                if (this.sortMode == 1) {
                    date = Calendar.getInstance();
                    date.getTime().getTime();
                    long stamp = loc.getTimestamp();
                    date2 = Calendar.getInstance();
                    date2.setTime(new Date(stamp));
                    String dateStr = null;
                    String amStr = null;
                    // AM_PM 0 is AM and 1 is PM.
                    if (date2.get(Calendar.AM_PM) == 0) {
                        amStr = "AM";
                    } else {
                        amStr = "PM";
                    }
                    int minute = date2.get(Calendar.MINUTE);
                    // Minutes are padded to two digits, so 7 becomes 07.
                    if (minute < 10) {
                        dateStr = "0" + minute;
                    } else {
                        dateStr = minute + "";
                    }
                    // HOUR runs 0 to 11, so 0 is shown as 12: 00:05 gives 12:05 AM and 13:30 gives
                    // 1:30 PM.
                    String timeStr = (date2.get(Calendar.HOUR) == 0 ? 12 : date2.get(Calendar.HOUR)) +
                              ":" +
                              dateStr +
                              " " +
                              amStr;
                    // Same calendar day as now gives Today; otherwise the check is repeated one
                    // day (86400000 ms) earlier for Yesterday.
                    if (RecentScreen.isSameDay(date, date2)) {
                        dateStr = "Today";
                    } else {
                        date.setTime(new Date(date.getTime().getTime() - 86400000L));
                        if (RecentScreen.isSameDay(date, date2)) {
                            dateStr = "Yesterday";
                        } else {
                            // Older entries show weekday, day of month and month names from
                            // UiUtils; a recent row reads like Today 3:07 PM followed by the name.
                            dateStr = UiUtils.dayName(date2.get(Calendar.DAY_OF_WEEK)) +
                                      " " +
                                      date2.get(Calendar.DATE) +
                                      "-" +
                                      UiUtils.monthName(date2.get(Calendar.MONTH));
                        }
                    }
                    thename = dateStr + " " +
                              timeStr +
                              " " +
                              loc.getName();
                } else {
                    thename = loc.getName();
                }
                // Each row carries the entry's flagged state; only the first row starts selected.
                sItem2 = new TextItem(thename, this.sharedLocations.getLocation(index).isFlagged());
                if (index == 0) {
                    sItem2.setSelected(true);
                }
                this.mainList.addItem(sItem2);
                this.updateMainVisible(1);
                this.repaint();
            }
        }
    }

    /**
     * Creates a new Address on each call and copies a into it, so draft is a separate object from
     * the stored entry.
     */
    private void copyToDraft(Address a) {
        draft = new Address();
        draft.copyFrom(a);
    }

    /* (non-Javadoc)
     * @see compass.ui.OptionsCanvas#onIndexChanged(int)
     */
    public final void onIndexChanged(int index) {
        // The guard stops lookups on an empty store; the index is used as the store position, and
        // the entry is flagged and saved before the location menu opens.
        if (sharedLocations.getCount() > 0) {
            Address addr = sharedLocations.getLocation(index);
            addr.setFlagged(true);
            sharedLocations.save();
            copyToDraft(addr);
            LocationMenuScreen screen = new LocationMenuScreen(this, addr, "");
            screen.show();

            // Update text
            rebuildList();
        }
    }

    /**
     * Notification that a selection has been made in the options menu.
     */
    public final void onOptionChosen(String label, int index2) {
        // Both sort labels just flip the mode, since only the label of the opposite mode is
        // offered.
        if (label == "Sort by Name") {
            toggleSort();
            rebuildList();
        } // if
        else if (label == "Sort by Date") {
            toggleSort();
            rebuildList();
        } // if
        else if (label == "Delete All") {

            // Show confirm dialog
            deleteAllConfirm = new ErrorAlert(this, "Please confirm: Delete All");
            YappNav.display.setCurrent(deleteAllConfirm);
        } // if
        else if (label == "Edit") {
            // Options subtract one from the selected row to get the store position; selected row 3
            // maps to entry 2.
            int index3 = mainList.getSelectedIndex();
            index3--;

            selected = sharedLocations.getLocation(index3);

            // The entry is removed before the editor opens; onResult re-adds it whether the edit
            // is saved or cancelled, and the re-add re-sorts it into place.
            sharedLocations.removeLocation(index3);

            // Entries whose isLocation is false get a name prompt titled POI or Location and
            // seeded with name and coordinates; others open AddressScreen on the removed entry.
            if (selected.isLocation() == false) {
                // Input name
                StringBuffer smsg = new StringBuffer("Enter a new name for this ");
                if (selected.isPoi() == true) {
                    smsg.append("POI");
                } else {
                    smsg.append("Location");
                }
                nameEditor = new TextInputForm(this, smsg.toString(),
                        "Name:", selected.getName(), "" + selected.getLatitude(), "" + selected.getLongitude(),
                        TextField.ANY);

                YappNav.display.setCurrent(nameEditor);
            } else {
                // Edit this address
                editor = new AddressScreen(this, selected);

                YappNav.display.setCurrent(editor);
            }
        } // if
        else if (label == "Save to Favourites") {
            int index = mainList.getSelectedIndex();
            index--;

            Address addr = sharedLocations.getLocation(index);
            addr.setFlagged(true);
            sharedLocations.save();
            copyToDraft(addr);
            // The flagged copy in draft is saved as a favourite and the list redrawn to show the
            // new flag.
            UiUtils.saveFavourite(draft, true);

            rebuildList();
        } // if
        else if (label == "Save as Home") {
            int index = mainList.getSelectedIndex();
            index--;

            Address addr = sharedLocations.getLocation(index);
            addr.setFlagged(true);
            sharedLocations.save();
            copyToDraft(addr);
            // Home and Office save the copy through their own YappNav stores and show a notice;
            // the list is redrawn when that notice reports back to onResult.
            YappNav.locationHome.saveHome(draft);

            // Prompt for "saved"
            notice = new ErrorAlert(this, "Saved as Home address");
            YappNav.display.setCurrent(notice);
        } // if
        else if (label == "Save as Office") {
            int index = mainList.getSelectedIndex();
            index--;

            Address addr = sharedLocations.getLocation(index);
            addr.setFlagged(true);
            sharedLocations.save();
            copyToDraft(addr);
            YappNav.locationOffice.saveLocation(draft);

            // Prompt for "saved"
            notice = new ErrorAlert(this, "Saved as Office address");
            YappNav.display.setCurrent(notice);
        } // if
        else if (label == "Delete") {
            int index = mainList.getSelectedIndex();
            index--;

            String errmsg = sharedLocations.getLocation(index).getName();
            // With confirmation on, the entry is removed now and kept in pendingDelete so a cancel
            // can put it back; with it off, removal is immediate.
            if (YappNav.yappSettings.isConfirmDeletes() == true) {

                // Confirm me first!
                pendingDelete = sharedLocations.getLocation(index);
                sharedLocations.removeLocation(index);

                deleteConfirm = new ErrorAlert(this, "Delete " + errmsg);
                YappNav.display.setCurrent(deleteConfirm);
            } else {
                YappNav.display.setCurrent(this);
                sharedLocations.getLocation(index);
                sharedLocations.removeLocation(index);
                rebuildList();
            }
        } // if
    }

    /**
     * Tells the parent the screen closed, then clears the global reference set in the constructor.
     */
    public final void onBack() {
        if (parent != null) {
            parent.onClosed(this);
        }

        YappNav._screenShared = null;
    }

    /**
     * Dispatches on which dialog reported back, compared by reference with the stored field;
     * result 1 accepts and 0 cancels, and a handled dialog field is set to null once consumed.
     */
    public final void onResult(int result, Displayable screen) {
        // Edit
        if (result == 1 && screen == editor) {
            // Keep the edited address
            selected = editor.getAddress();

            // The re-add and re-sort run together under the store's monitor.
            synchronized (sharedLocations) {
                selected.setFlagged(true);
                sharedLocations.addLocation(selected);
                // No rebuild here: the Changes saved notice is shown next, and its own branch
                // below redraws the list when it returns.
                applySort();
            }
            editor = null;
            notice = new ErrorAlert(this, "Changes saved");
            YappNav.display.setCurrent(notice);
        } else if (result == 0 && screen == editor) {
            // Edit cancelled, put the original back
            editor = null;

            // On cancel the removed entry goes back unchanged apart from its flag, and the list is
            // redrawn at once since no notice follows.
            synchronized (sharedLocations) {
                selected.setFlagged(true);
                sharedLocations.addLocation(selected);
                applySort();
                rebuildList();
            }
            YappNav.display.setCurrent(this);
        } else if (screen == notice) {
            notice = null;
            YappNav.display.setCurrent(this);
            rebuildList();
        }

        // Text Input
        else if (result == 1 && screen == nameEditor) {
            // Get the input
            selected.setName(nameEditor.getInputText());

            // Update the name
            selected.setFlagged(true);
            // The renamed entry re-enters the store and is sorted; as with the address edit, the
            // notice branch redraws the list.
            synchronized (sharedLocations) {
                sharedLocations.addLocation(selected);
                applySort();
            }
            nameEditor = null;
            notice = new ErrorAlert(this, "Changes saved");
            YappNav.display.setCurrent(notice);
        } else if (result == 0 && screen == nameEditor) {
            // Cancel name updation
            nameEditor = null;

            synchronized (sharedLocations) {
                selected.setFlagged(true);
                sharedLocations.addLocation(selected);
                applySort();
                rebuildList();
            }
            YappNav.display.setCurrent(this);
        }

        // Delete Confirmation
        else if (result == 1 && screen == deleteConfirm) {
            deleteConfirm = null;
            YappNav.display.setCurrent(this);
            rebuildList();
        } else if (result == 0 && screen == deleteConfirm) {
            deleteConfirm = null;

            synchronized (sharedLocations) {
                // Cancelling restores pendingDelete into the store in sort order.
                sharedLocations.addLocation(pendingDelete);
                applySort();
                rebuildList();
            }
            YappNav.display.setCurrent(this);
        }

        // Delete All
        else if (result == 1 && screen == deleteAllConfirm) {
            deleteAllConfirm = null;
            YappNav.display.setCurrent(this);

            synchronized (sharedLocations) {
                // Delete All empties the store only after confirmation; cancelling leaves it
                // untouched.
                sharedLocations.clearLocations();
            }

            // Update text
            rebuildList();
        } else if (result == 0 && screen == deleteAllConfirm) {
            deleteAllConfirm = null;
            YappNav.display.setCurrent(this);
        } else if (screen == null) {
            // A null screen clears placeholderAlert and returns to this list.
            placeholderAlert = null;
            YappNav.display.setCurrent(this);
        } else if (result == 0 && screen == null) {
            detailsForm = null;
            YappNav.display.setCurrent(this);
        } else if (screen == null) {
            secondaryAlert = null;
            YappNav.display.setCurrent(this);
        }
    }
}
