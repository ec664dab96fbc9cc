/*
 * Copies the entry picked in a ChoiceDialog into the owning PointSearchForm when the dialog
 * closes: item 1 of its search form when searchMode is 0, item 3 otherwise.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ListSelectListener implements DisplayableListener
{
    private final String[] choices;

    private final PointSearchForm owner;

    ListSelectListener(PointSearchForm owner, String[] choices)
    {
        this.owner = owner;
        this.choices = choices;
    }

    public final void onClosed(Displayable d)
    {
        if (d instanceof ChoiceDialog)
        {
            ChoiceDialog dlg = (ChoiceDialog)d;
            // A negative index means nothing was chosen, so the form is left unchanged; the index
            // is also assumed to be within the choices array.
            if (dlg.getSelectedIndex() >= 0)
            {
                final String selected = this.choices[dlg.getSelectedIndex()];
                if (this.owner.searchMode == 0)
                {
                    this.owner.searchForm.setItemText(1, selected);
                }
                else
                {
                    this.owner.searchForm.setItemText(3, selected);
                }
            }
        }
    }
}
