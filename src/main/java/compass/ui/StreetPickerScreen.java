/*
 * Asks the server for street names around a copied address and lets the user pick one, reporting 1
 * to the result callback on a choice and 0 on back or network error. The constructor sends either
 * a suburb-wide query or a query near the given street, and registers this screen as the server
 * response listener. onResponse matches each reply to a stored request id, retitles the list and
 * hands the names to showStreets. showStreets shows a notice, picks a single name at once, or
 * lists the names with a ReQuery option.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class StreetPickerScreen
extends OptionsCanvas
implements ServerResponseListener
{
    /**
     * Own copy, so the suburb rewrite in onOptionChosen changes this object and not the caller's
     * address.
     */
    private Address query = new Address();
    private String[] streets;
    private String selectedStreet;
    /**
     * Suburb of the last accepted near or suburb-wide reply, restored before a ReQuery; empty
     * until then.
     */
    private String lastQuery = "";
    /**
     * Ids returned by getStreets for each kind of query, compared against the requestId of each
     * response.
     */
    private int nearRequestId;
    private int reQueryRequestId;
    private int streetsInRequestId;
    private ErrorAlert errorAlert;

    StreetPickerScreen(ResultCallback resultCallback,
        Address query)
    {
        super(resultCallback, "Select Street");

        this.query.copyFrom(query);

        String title;

        // With a suburb but no street, it asks for all streets in the suburb, passing an empty
        // street and false; otherwise it asks for streets near the given street, passing true.
        if (this.query.getStreet().length() == 0 &&
            this.query.getSuburb().length() > 0)
        {
            title = "Finding streets in " + this.query.getState() +
                ": " + this.query.getSuburb();
            ServerRequests.setResponseListener(this);
            streetsInRequestId = YappNav.yappServer.getStreets(
                this.query.getState(), this.query.getSuburb(), "", false);
        }
        else
        {
            title = "Finding streets near " +
                this.query.getStreet() + ": " + this.query.getSuburb();

            ServerRequests.setResponseListener(this);
            nearRequestId = YappNav.yappServer.getStreets(
                this.query.getState(), this.query.getSuburb(),
                this.query.getStreet(), true);
        }

        TitleBanner banner = new TitleBanner(title);
        banner.setHeader(true);
        mainList.addItem(banner);
    }

    /**
     * A status of 1 for the near or suburb-wide request stores the names, records the suburb and
     * rebuilds the list under a new banner, while a ReQuery reply only replaces the stored names.
     * Status 3 shows an error alert that includes result[0], so such a reply must carry at least
     * one entry.
     */
    public void onResponse(int requestId, int status, String[] result)
    {
        StringBuffer sbuf = new StringBuffer();

        if (requestId == nearRequestId && status == 1)
        {
            this.streets = result;
            lastQuery = query.getSuburb();

            sbuf.append("Streets near " + this.query.getStreet() + ": " +
                this.query.getSuburb());
            resetMainList();

            TitleBanner banner = new TitleBanner(sbuf.toString());
            banner.setHeader(true);
            mainList.addItem(banner);
        }
        else if (requestId == reQueryRequestId &&
            status == 1)
        {
            this.streets = result;
        }
        else if (requestId == streetsInRequestId &&
            status == 1)
        {
            this.streets = result;
            lastQuery = query.getSuburb();

            sbuf.append("Streets in " + query.getState() + ": " +
                query.getSuburb());
            resetMainList();

            TitleBanner banner = new TitleBanner(sbuf.toString());
            banner.setHeader(true);
            mainList.addItem(banner);
        }
        else if (status == 3)
        {
            StringBuffer errorText = new StringBuffer();
            errorText.append("Network error. Please try again.\n\n");
            errorText.append(result[0]);
            errorAlert = new ErrorAlert(this, errorText.toString());
            YappNav.display.setCurrent(errorAlert);
            return;
        }

        showStreets(result);
    }

    /**
     * Zero names gives a notice, and one name is chosen at once without a list and reported with
     * 1. More than one name is listed, with the first selected and a ReQuery option added.
     */
    private void showStreets(String[] result)
    {
        if (result.length == 0)
        {
            resetMainList();

            TitleBanner banner = new TitleBanner("No street available");
            banner.setHeader(true);
            mainList.addItem(banner);

            repaint();
        }
        else if (result.length == 1)
        {
            selectedStreet = result[0];
            getListener().onResult(1, this);
        }
        else
        {
            setOptions(new String[] { "ReQuery" });

            for (int i = 0; i < result.length; i ++)
            {
                TextItem street = new TextItem(result[i]);
                if (i == 0)
                    street.setSelected(true);
                mainList.addItem(street);
            }

            updateMainVisible(1);
            repaint();
        }
    }

    public String getSelectedStreet()
    {
        return selectedStreet;
    }

    /**
     * The index selects from the names of the last accepted reply, and the choice is reported with
     * result 1.
     */
    public void onIndexChanged(int index)
    {
        if (streets.length > 0)
        {
            selectedStreet = streets[index];
            getListener().onResult(1, this);
        }
    }

    public void onOptionChosen(String option, int index)
    {
        if (option == "ReQuery")
        {
            // Empties the list, puts back the suburb from the last accepted reply and asks again
            // for streets near the stored street.
            mainList.clearFrom(0);

            query.setSuburb(lastQuery);
            ServerRequests.setResponseListener(this);
            reQueryRequestId = YappNav.yappServer.getStreets(
                query.getState(), query.getSuburb(),
                query.getStreet(), true);
        }
    }

    /**
     * Stops receiving server responses before reporting 0 to the callback.
     */
    public void onBack()
    {
        ServerRequests.clearResponseListener();
        getListener().onResult(0, this);
    }

    /**
     * Dismissing the network error alert reports 0 to the callback, the same as going back.
     */
    public void onResult(int result, Displayable sender)
    {
        if (sender == errorAlert)
        {
            errorAlert = null;
            getListener().onResult(0, this);
        }
    }
}
