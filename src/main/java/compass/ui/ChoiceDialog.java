/*
 * A modal list of text choices with Ok and Cancel. The dialog records which entry was picked, or
 * -1 on cancel, then returns to a given screen and notifies a listener, which reads the result
 * through the getters.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import unnamed.ItemVisitor;
import unnamed.ListBase;
import unnamed.ImageTextList;
import unnamed.ScrollableView;

final class ChoiceDialog extends BaseScreen implements ItemVisitor
{
    private ImageTextList list;
    private DisplayableListener listener;
    private Displayable returnScreen;
    private String[] choices;
    private int selectedIndex;

    ChoiceDialog(DisplayableListener callback, Displayable returnScreen, 
            String header, String[] choices, int titleColor, int bgColor)
    {
        // -1 means nothing chosen yet or the dialog was cancelled.
        selectedIndex = -1;
        this.listener = callback;
        this.returnScreen = returnScreen;
        this.choices = choices;
        addLabel(header, titleColor, 0xFF000000);
        showDialog("Ok", "Cancel", bgColor, 0xFF000000);

        ScrollableView content = getScrollView();
        // The list calls back into apply, passing this dialog as its ItemVisitor.
        list = new ImageTextList(this, content);

        for (int i = 0; i < choices.length; ++i)
            list.addItem(choices[i], null);

        content.addItem(list);
    }

    public final void setChoices(String[] choices)
    {
        // Replacing the array along with the list items keeps indexes reported by the list in step
        // with getSelectedChoice.
        list.clear();
        this.choices = choices;

        for (int i = 0; i < this.choices.length; ++i)
            list.addItem(this.choices[i], null);
    }

    public final void apply(ListBase item, int data)
    {
        finish(data);
    }

    public final void goBack()
    {
        finish(-1);
    }

    public final void onSelect()
    {
        finish(list.getSelectedIndex());
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final String getSelectedChoice()
    {
        // Gives an empty string after a cancel (-1), or when the stored index falls outside the
        // current choices array, for example after setChoices passed a shorter array.
        if ((selectedIndex < 0) || (choices == null) || (selectedIndex >= choices.length))
            return "";
        else
            return choices[selectedIndex];
    }

    private void finish(int data)
    {
        // The index is stored before the listener runs, so onClosed can already read the result
        // through getSelectedIndex.
        selectedIndex = data;
        if (returnScreen != null)
            YappNav.display.setCurrent(returnScreen);
        if (listener != null)
            listener.onClosed(this);
    }
}
