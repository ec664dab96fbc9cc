/*
 * When a choice dialog over the point search form closes, copies the chosen text into item 0 of
 * its type form; a negative index leaves that field unchanged, and the form's list dialog is
 * cleared either way.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ListSelectionListener
  implements DisplayableListener
{
  private final PointSearchForm screen;

  ListSelectionListener(PointSearchForm pssf)
  {
    this.screen = pssf;
  }

  public final void onClosed(Displayable source) {
    if ((source instanceof ChoiceDialog)) {
      ChoiceDialog dialog = (ChoiceDialog)source;
      int selectedIndex = dialog.getSelectedIndex();

      if (selectedIndex >= 0) {
        this.screen.typeForm.setItemText(0, dialog.getSelectedChoice());
      }
      PointSearchForm.clearListDialog(this.screen, null);
    }
  }
}
