package compass.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Lists recent addresses sorted by date or by name. Picking an entry returns it to the listener;
 * the options edit, share, save or delete it.
 */
final class RecentScreen extends OptionsCanvas
{

    // 1: sorted by date, 2: sorted by name
    private int sortMode;

    private TextInputForm nameScreen;

    private ErrorAlert saveAlert;

    private ErrorAlert deleteAlert;

    private ErrorAlert deleteAllAlert;

    private ErrorAlert dialog;

    private RecentUserData recents = new RecentUserData();

    private Address selected = new Address();

    private int selectedIndex;

    private AddressScreen editScreen;

    RecentScreen(ResultCallback listener)
    {
        super(listener, "Recent");

        TitleBanner itemTitle = new TitleBanner("Recent");
        itemTitle.setHeader(true);
        mainList.addItem(itemTitle);

        // Apply the initial sort order and fill the list
        this.toggleSortMode();
        this.rebuildList();
    }

    /**
     * Sort mode 1 switches to name order (2); any other value switches to date order (1). The list
     * must be rebuilt afterwards to show it.
     */
    private void toggleSortMode()
    {

        if (this.sortMode == 1)
        {
            this.recents.sortByName();
            this.sortMode = 2;
        }
        else
        {
            this.recents.sortByDate();
            this.sortMode = 1;
        }

    }

    /**
     * Compares year, month and day only, so any two times on the same calendar day match.
     */
    static boolean isSameDay(Calendar first, Calendar second)
    {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.MONTH) == second.get(Calendar.MONTH)
                && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH);
    }

    private synchronized void rebuildList()
    {
        this.mainList.clearFrom(0);

        // With no recents the options are cleared and only "* Empty *" is shown. onIndexChanged
        // ignores picks while the count is 0.
        if (this.recents.getCount() == 0)
        {
            this.resetOptionList();
            TextItem item3 = new TextItem("* Empty *");
            item3.setSelected(true);
            this.mainList.addItem(item3);
            this.updateMainVisible(1);
            this.repaint();
            return;
        }

        // The first option always offers the order not currently in use.
        if (this.sortMode == 2)
        {
            this.setOptions(new String[]
            { "Sort by Date", "Edit", "Share", "Save to Favourites",
                    "Save as Home", "Save as Office", "Delete", "Delete All" });
        }
        else
        {
            this.setOptions(new String[]
            { "Sort by Name", "Edit", "Share", "Save to Favourites",
                    "Save as Home", "Save as Office", "Delete", "Delete All" });
        }

        for (int i = 0; i < this.recents.getCount(); i++)
        {
            Address recent = this.recents.getLocation(i);
            String labelText = null;
            if (this.sortMode == 1)
            {
                String pmText = "", dataDay = "", dateText = "", minText = "";

                // Store current date for reference
                Calendar today = Calendar.getInstance();
                long todayTime = today.getTime().getTime();

                // Use date corresponding to this entry
                long inTimestamp = recent.getTimestamp();
                Calendar date = Calendar.getInstance();
                date.setTime(new Date(inTimestamp));

                // Build time text
                pmText = date.get(Calendar.AM_PM) == 0 ? "AM" : "PM";

                // Pad minutes to two digits, for example 5 becomes "05".
                int minute = date.get(Calendar.MINUTE);
                if (minute < 10)
                {
                    minText = "0" + minute;
                }
                else
                {
                    minText = minute + "";
                }

                // Calendar.HOUR runs 0 to 11, so 0 is shown as 12. For example, 00:05 shows "12:05
                // AM" and 12:30 shows "12:30 PM".
                dateText += (date.get(Calendar.HOUR) == 0 ? 12 : date.get(Calendar.HOUR)) + ":" + minText + " "
                        + pmText;

                // Build day text
                Calendar yesterday = Calendar.getInstance();
                // "Yesterday" is any time on the calendar day of now minus 24 hours.
                yesterday.setTime(new Date(todayTime - 24L * 60 * 60 * 1000));
                if (isSameDay(today, date))
                {
                    dataDay = "Today";
                }
                else if (isSameDay(yesterday, date))
                {
                    dataDay = "Yesterday";
                }
                else
                {
                    // Older entries show the day name, the day of month and the month name.
                    dataDay = UiUtils.dayName(date.get(Calendar.DAY_OF_WEEK))
                            + " " + date.get(Calendar.DATE) + "-"
                            + UiUtils.monthName(date.get(Calendar.MONTH));
                }

                // Build label text
                labelText = dataDay + " " + dateText + " " + recent.getName();
            }
            else
            {
                labelText = recent.getName();
            }

            TextItem item4 = new TextItem(labelText);
            // The first entry starts selected.
            if (i == 0)
            {
                item4.setSelected(true);
            }
            this.mainList.addItem(item4);
            this.updateMainVisible(1);
            this.repaint();
        }

    }

    public final Address getSelected()
    {
        return this.selected;
    }

    /**
     * This screen is shown again before the entry is removed and the list rebuilt.
     */
    private void deleteRecent(int index)
    {
        YappNav.display.setCurrent(this);
        this.recents.getLocation(index);
        this.recents.removeLocation(index);
        this.rebuildList();
    }

    /**
     * newIndex is used directly as the recents index. The selected entry is copied into a new
     * Address before the listener is told.
     */
    public final void onIndexChanged(int newIndex)
    {
        if (this.recents.getCount() > 0)
        {
            Address result = this.recents.getLocation(newIndex);
            this.selected = new Address();
            this.selected.copyFrom(result);
            this.getListener().onResult(1, this);

        }
    }

    public final void onOptionChosen(String value, int index)
    {
        String typeText = "";

        // Matching uses ==, which holds only when value is the same String object as the option
        // literal passed to setOptions. Identical string literals are interned in Java.
        if (value == "Sort by Name")
        {
            this.toggleSortMode();
            this.rebuildList();
            return;
        }
        else if (value == "Sort by Date")
        {
            this.toggleSortMode();
            this.rebuildList();
            return;
        }
        else if (value == "Delete All")
        {
            this.deleteAllAlert = new ErrorAlert(this,
                    "Please confirm: Delete All");
            YappNav.display.setCurrent(this.deleteAllAlert);
        }
        else if (value == "Edit")
        {
            // Subtract 1 because mainList item 0 is the title banner.
            int r = this.mainList.getSelectedIndex() - 1;
            // Kept for onResult, which needs the index after the edit screen returns.
            this.selectedIndex = r;
            Address rec = this.recents.getLocation(r);
            // Entries where isLocation() is true open the full address editor. Others can only be
            // renamed, labelled "POI" when isPoi() is true and "Location" otherwise.
            if (rec.isLocation())
            {
                this.editScreen = new AddressScreen(this, rec);
                YappNav.display.setCurrent(this.editScreen);
            }
            else
            {
                typeText = "Location";
                if (rec.isPoi())
                {
                    typeText = "POI";
                }
                StringBuffer buffer = new StringBuffer("Enter a new name for this ");
                buffer.append(typeText);
                this.nameScreen = new TextInputForm(this, buffer.toString(),
                        "Name:", rec.getName(), rec.getLatitude() + "",
                        rec.getLongitude() + "", TextField.ANY);
                YappNav.display.setCurrent(this.nameScreen);
            }
        }
        else if (value == "Save to Favourites")
        {
            int r = this.mainList.getSelectedIndex() - 1;
            this.selected = this.recents.getLocation(r);
            UiUtils.saveFavourite(this.selected, true);
            return;
        }
        else if (value == "Save as Home")
        {
            int r = this.mainList.getSelectedIndex() - 1;
            YappNav.locationHome.saveHome(this.recents.getLocation(r));
            this.saveAlert = new ErrorAlert(this, "Saved as Home address");
            YappNav.display.setCurrent(this.saveAlert);
        }
        else if (value == "Save as Office")
        {
            int r = this.mainList.getSelectedIndex() - 1;
            YappNav.locationOffice.saveLocation(this.recents.getLocation(r));
            this.saveAlert = new ErrorAlert(this, "Saved as Office address");
            YappNav.display.setCurrent(this.saveAlert);
        }
        else if (value == "Delete")
        {
            int r = this.mainList.getSelectedIndex() - 1;
            // Kept so a confirmed delete in onResult removes the same entry.
            this.selectedIndex = r;
            String currentName = this.recents.getLocation(r).getName();
            // Deletes at once when confirmation is turned off in the settings.
            if (!YappNav.yappSettings.isConfirmDeletes())
            {
                this.deleteRecent(this.selectedIndex); // skip confirmation
            }
            else
            {
                this.deleteAlert = new ErrorAlert(this, "Delete " + currentName);
                YappNav.display.setCurrent(this.deleteAlert);
            }
        }
        else if (value == "Share")
        {
            int r = this.mainList.getSelectedIndex() - 1;
            this.selected = this.recents.getLocation(r);
            UiUtils.shareLocationSms(this.selected);
        }

    }

    public final void onBack()
    {
        this.getListener().onResult(0, this);
    }

    public final void onResult(int result, Displayable dr)
    {

        if (result == 1 && dr == this.editScreen)
        {
            // The edited address replaces the entry at the index chosen when Edit was picked, and
            // the list is saved.
            this.recents.setLocation(this.selectedIndex, this.editScreen.getAddress());
            this.editScreen = null;
            this.recents.save();
            this.saveAlert = new ErrorAlert(this, "Changes saved");
            YappNav.display.setCurrent(this.saveAlert);
        }
        else if (result == 0 && dr == this.editScreen)
        {
            this.editScreen = null;
            YappNav.display.setCurrent(this); // reshow this screen
        }
        else if (dr == this.saveAlert)
        {
            this.saveAlert = null;
            YappNav.display.setCurrent(this); // reshow this screen
            // Rebuilding after any saved alert shows edits and renames in the list.
            this.rebuildList();
        }
        else if (result == 1 && dr == this.nameScreen)
        {
            Address rec = this.recents.getLocation(this.selectedIndex);
            // The new name is set on the entry returned by getLocation, then the list is saved.
            rec.setName(this.nameScreen.getInputText());
            this.nameScreen = null;
            this.recents.save();
            this.saveAlert = new ErrorAlert(this, "Changes saved");
            YappNav.display.setCurrent(this.saveAlert);
        }
        else if (result == 0 && dr == this.nameScreen)
        {
            this.nameScreen = null;
            YappNav.display.setCurrent(this); // reshow this screen
        }
        else if (result == 1 && dr == this.deleteAlert)
        {
            this.deleteAlert = null;
            this.deleteRecent(this.selectedIndex);
        }
        else if (result == 0 && dr == this.deleteAlert)
        {
            this.deleteAlert = null;
            YappNav.display.setCurrent(this); // reshow this screen
        }
        else if (result == 1 && dr == this.deleteAllAlert)
        {
            // The screen is shown again before clearing, and the list is rebuilt so "* Empty *"
            // appears.
            this.deleteAllAlert = null;
            YappNav.display.setCurrent(this); // reshow this screen
            this.recents.clearLocations();
            this.rebuildList();
        }
        else if (result == 0 && dr == this.deleteAllAlert)
        {
            this.deleteAllAlert = null;
            YappNav.display.setCurrent(this); // reshow this screen
        }
        else if (dr == null)
        {
            this.dialog = null;
            YappNav.display.setCurrent(this);
        }
    }

}
