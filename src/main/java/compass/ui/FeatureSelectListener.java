/*
 * Fills in a restaurant search form from a PickerList choice: the chosen record's subtitle is
 * shown in the form's cuisine fields, and its title is stored as the form's feature.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class FeatureSelectListener implements DisplayableListener {

    private final RestaurantSearchForm form;

    FeatureSelectListener(RestaurantSearchForm restaurantSearchForm) {
        this.form = restaurantSearchForm;
    }

    public final void onClosed(Displayable closeable) {
        DelimitedRecord selectionItem;
        // Nothing changes if the closed screen is not a PickerList or getSelection returns null.
        if (closeable instanceof PickerList && (selectionItem = ((PickerList)closeable).getSelection()) != null) {
            RestaurantSearchForm.getCuisineFields(this.form).setItemText(1, selectionItem.getSubtitle());
            RestaurantSearchForm.setFeature(this.form, selectionItem.getTitle());
        }
    }
}
