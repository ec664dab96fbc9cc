package compass.ui;

import javax.microedition.lcdui.Displayable;

/** 
  * Listener called back when a choice dialog is closed; passes the
  * selected value to the owning screen's search criteria.
  *
  */
final class ChoiceCommandListener implements DisplayableListener
{	
	/**
	 * List of values the choice contains
	 */
	private final String[] choices;
	
	/**
	 * Screen whose criteria receive the chosen value
	 */
	private final PetrolSearchScreen owner;


	/**
	 * Instantiates the command listener.
	 * 
	 * @param owner Screen of where this listener is used
	 * @param names Possible choices
	 */
	ChoiceCommandListener(final PetrolSearchScreen owner, final String[] names){
		// The choices array is kept as given. Its order must match the dialog's items, because the
		// selected index is used directly as an index into it.
		this.owner = owner;
		this.choices = names;
	}
	
	
	/**
	 * Response to a command listener action.
	 * 
	 * @param screen List dialog to be closed
	 */
	public final void onClosed(final Displayable screen){
		// Only ChoiceDialog closes are handled. Closing any other displayable leaves the criteria
		// unchanged.
		if (screen instanceof ChoiceDialog) {
			final ChoiceDialog dialog = (ChoiceDialog)screen;
			// A negative index means nothing was picked, so item 1 of the owner's criteria keeps
			// its text.
			if(dialog.getSelectedIndex() >= 0){
				PetrolSearchScreen.getCriteria(this.owner).setItemText(1, choices[dialog.getSelectedIndex()]);
			}
		}
		
	}
}
