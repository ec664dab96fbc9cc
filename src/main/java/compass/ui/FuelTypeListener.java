/*
 * When the fuel choice dialog closes with an entry chosen, the option string at that index becomes
 * the first criteria item on the petrol search screen. A negative index means no choice and is
 * ignored. The options array must follow the same order as the dialog's entries for the right text
 * to be used.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class FuelTypeListener  implements DisplayableListener
{
    private final  String[] options;
    private final  PetrolSearchScreen owner;
        
    FuelTypeListener(PetrolSearchScreen owner, String[] options)
    {
        this.owner = owner;
        this.options = options;
    }
    
    public final void onClosed(Displayable d) 
    {
        if (d instanceof ChoiceDialog)
        {
            ChoiceDialog dlg = (ChoiceDialog)d;
            if(dlg.getSelectedIndex()>= 0)
            {
                String selectedText = this.options[dlg.getSelectedIndex()];
                PetrolSearchScreen.getCriteria( this.owner ).setItemText(0, selectedText);
            }
        }
    }
}
