/*
 * Asks the server for suburb names that match a state and a partial suburb, lists the results, and
 * reports the pick to its ResultCallback as 1, or as 0 on back or error. The constructor registers
 * this screen as the shared response listener and sends the request. onResponse fills the list,
 * and a single match is reported at once. A network error shows an ErrorAlert, whose answer comes
 * back through onResult.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class SuburbSearchScreen extends OptionsCanvas
  implements ServerResponseListener
{
  private int requestId;
  private String selectedSuburb;
  private String[] suburbs;
  private Address location = new Address();
  private ErrorAlert errorAlert;

  SuburbSearchScreen(ResultCallback listener, Address address)
  {
    super(listener, "Select Suburb");
    this.location = new Address();
    this.location.copyFrom(address);
    TitleBanner title = new TitleBanner("Finding suburbs in " + this.location.getState() + ": " + this.location.getSuburb());
    title.setHeader(true);
    this.mainList.addItem(title);
    ServerRequests.setResponseListener(this);
    this.requestId = YappNav.yappServer.getSuburbNames(this.location.getState(), this.location.getSuburb());
  }

  public final void onResponse(int responseId, int requestId, String[] response)
  {
    StringBuffer text = new StringBuffer();
    // Only the reply to this screen's own request is handled, matched by the id returned when it
    // was sent; a second argument of 3 shows the error alert whatever the id.
    if ((responseId == this.requestId) && (requestId == 1)) {
      this.suburbs = response;
      int n = this.suburbs.length;

      if (n != 0) {
        text.append("Suburbs in " + this.location.getState() + ": " + this.location.getSuburb());

        resetMainList();
        TitleBanner title = new TitleBanner(text.toString());

        title.setHeader(true);
        this.mainList.addItem(title);

        showSuburbList(this.suburbs);
      }
      else {
        text.append("No suburbs in " + this.location.getState() + " like " + this.location.getSuburb());
        resetMainList();

        TitleBanner title = new TitleBanner(text.toString());
        title.setHeader(true);
        this.mainList.addItem(title);

        repaint();
      }
    }
    else if (requestId == 3) {
      String message = "Network error. Please try again.\n\n" + response[0];

      this.errorAlert = new ErrorAlert(this, message);
      YappNav.display.setCurrent(this.errorAlert);
    }
  }

  private void showSuburbList(String[] suburbs) {
    // A single match needs no choice: it is selected and reported at once, with no list shown.
    if (suburbs.length == 1) {
      this.selectedSuburb = suburbs[0];
      getListener().onResult(1, this);
    }
    else {
      int n = suburbs.length;

      for (int cnt = 0; cnt < n; cnt++) {
        TextItem item = new TextItem(suburbs[cnt]);
        if (cnt == 0) {
          item.setSelected(true);
        }
        this.mainList.addItem(item);
      }

      updateMainVisible(1);
      repaint();
    }
  }

  public final String getSelectedText() {
    return this.selectedSuburb;
  }

  public final void onIndexChanged(int itemIndex) {
    if (this.suburbs.length > 0) {
      this.selectedSuburb = this.suburbs[itemIndex];
      getListener().onResult(1, this);
    }
  }

  public final void onBack() {
    // Clears the shared response listener set in the constructor, then reports 0.
    ServerRequests.clearResponseListener();
    getListener().onResult(0, this);
  }

  public final void onResult(int level, Displayable displayable)
  {
    // OK and Cancel on the error alert both end the search with result 0.
    if (displayable == this.errorAlert) {
      this.errorAlert = null;
      getListener().onResult(0, this);
    }
  }
}
