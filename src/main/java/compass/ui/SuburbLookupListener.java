/*
 * When a suburb lookup screen closes with a non-empty selection, writes it into item 2 of the
 * point search form's search form; an empty selection leaves that field as it was.
 */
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
    if (source instanceof SuburbLookup) {
      SuburbLookup suburbScreen = (SuburbLookup)source;
      if (suburbScreen.getSelectedSuburb().length() > 0)
        this.screen.searchForm.setItemText(2, suburbScreen.getSelectedSuburb());
    }
  }
}
