/*
 * Shows a string array as a selectable list under an optional banner. A tap stores the tapped
 * string for getSelectedText and calls onResult(1, this); Back calls onResult(0, this).
 */
package compass.ui;

final class OptionListScreen extends OptionsCanvas {
    private String selected = "";
    private String value = "";

    private String[] items;

    private OptionListScreen(ResultCallback callback, String title, String value) {
        super(callback, title);
        this.value = value;
        // The banner is added only for a non-null, non-empty value.
        if (value != null && this.value.length() > 0) {
            TitleBanner banner = new TitleBanner(this.value);
            banner.setHeader(true);
            mainList.addItem(banner);
        }
    }

    OptionListScreen(ResultCallback callback, String title, String value, String[] a) {
        this(callback, title, value);
        items = a;
        updateArray(a);
    }

    private void updateArray(String[] a) {
        mainList.clearFrom(0);
        // A null or empty array shows a single selected "* Empty *" row; items then has no
        // entries, so onIndexChanged ignores taps.
        if (a == null || a.length == 0) {
            TextItem item = new TextItem("* Empty *");
            item.setSelected(true);
            mainList.addItem(item);
            updateMainVisible(1);
            repaint();
        } else {
            for (int i = 0; i < a.length; i++) {
                    TextItem item = new TextItem(a[i].toString());
                    // Only the first row starts selected.
                    if (i == 0) {
                        item.setSelected(true);
                    }
                    mainList.addItem(item);
                    updateMainVisible(1);
                    repaint();
            }
        }
    }

    public final String getSelectedText() {
        return selected;
    }

    public final void onIndexChanged(int index) {        
        if (items != null && items.length > 0) {
            // The string is stored before the callback, so getSelectedText already returns it when
            // the listener runs.
            selected = items[index];
            getListener().onResult(1, this);
        }
    }

    public final void onBack() {
    	getListener().onResult(0, this);
    }
}
