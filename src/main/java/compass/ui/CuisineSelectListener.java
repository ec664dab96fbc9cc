/*
 * When a PickerList closes with a non-null selection, copies the record into the
 * RestaurantSearchForm: its subtitle becomes the first row of the cuisine field and its title
 * becomes the cuisine value; anything else leaves the form unchanged.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class CuisineSelectListener implements DisplayableListener {

    private final RestaurantSearchForm form;

    CuisineSelectListener(RestaurantSearchForm form) {
        this.form = form;
    }

    public final void onClosed(Displayable item) {
        if (item instanceof PickerList) {
            PickerList list = (PickerList) item;
            DelimitedRecord result = list.getSelection();

            if (result != null) {
                RestaurantSearchForm.getCuisineFields(form).setItemText(0, result.getSubtitle());
                RestaurantSearchForm.setCuisine(form, result.getTitle());
            }
        }
    }

}
