/*
 * Handles the closing of the name-entry form for an address to be shared. A confirmed entry names
 * the address, returns to the owner's screen, then shares the address by SMS.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class AddressResultListener implements DisplayableListener {

    private final AddLocationListener owner;
    private final Address address;

    AddressResultListener(final AddLocationListener owner, final Address address) {
        this.owner = owner;
        this.address = address;
    }

    public final void onClosed(Displayable item) {
                
        if (item instanceof TextInputForm2) {
            TextInputForm2 textForm = (TextInputForm2) item;
            
            // Cancelling leaves the address unnamed and the current screen unchanged, as does any
            // other closed displayable.
            if (!textForm.isCancelled()) {
                address.setName(textForm.getText());
                YappNav.display.setCurrent(AddLocationListener.getOwner(owner));
                
                UiUtils.shareLocationSms(address);
            }
        }
    }
}
