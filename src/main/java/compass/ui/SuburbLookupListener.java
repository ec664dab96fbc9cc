package compass.ui;

import javax.microedition.lcdui.Displayable;

final class SuburbLookupListener
  implements DisplayableListener
{
  private final PointSearchForm screen;

  SuburbLookupListener(PointSearchForm pssf)
  {
    this.screen = pssf;
  }

  public final void onClosed(Displayable source) {
    if (source instanceof SuburbSearchScreen2) {
      SuburbSearchScreen2 suburbScreen = (SuburbSearchScreen2)source;
      if (suburbScreen.getSelectedSuburb().length() > 0)
        this.screen.searchForm.setItemText(2, suburbScreen.getSelectedSuburb());
    }
  }
}
