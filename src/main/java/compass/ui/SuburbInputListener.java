package compass.ui;

import javax.microedition.lcdui.Displayable;

/**
 * DisplayableListener implementation for handling user input of suburb name (full or part)
 * within specified state for search results.
 */
final class SuburbInputListener implements DisplayableListener {
    private final PointSearchForm pointsScreen;
    
    /**
     * Constructor.
     * @param pointsScreen Reference to calling screen
     */
    SuburbInputListener(PointSearchForm pointsScreen) {
      this.pointsScreen = pointsScreen;
    }
    
    /**
     * Part of DisplayableListener interface.
     * Handles user input.
     */
    public final void onClosed(Displayable d) {
        if (d instanceof TextInputForm2) {
            TextInputForm2 textInputForm = (TextInputForm2) d;
      
            if (!textInputForm.isCancelled()) {
                //post search to engine
                String name = textInputForm.getText().trim();
                PointSearchForm.runNameSearch(pointsScreen, name);
            }
        }
    }
    
}
