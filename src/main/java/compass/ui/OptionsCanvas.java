/*
 * Full-screen canvas that paints either a main list or, once opened, a framed options list, above
 * a soft-key bar at the bottom, and drives both lists from key presses. keyPressed handles the
 * back, help and options keys first. While the options list is open, it takes every other key.
 * Otherwise keys move the main-list selection, skipping the header items at its start. Each list's
 * visible window is kept in first/last index fields, which paint reads. updateMainVisible and
 * updateOptionVisible recompute those fields from item heights against maxListHeight. Subclasses
 * react by overriding the empty callbacks onIndexChanged, onOptionChosen, onBack and
 * onHelpRequested.
 */
package compass.ui;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;
import unnamed.Rect;

/**
 * Generic yello canvas for S60 menu screens, with a main list and
 * an options list opened from the left soft key.
 */
class OptionsCanvas extends FullCanvas implements ResultCallback{

    /**
     * Stored and exposed through getListener and setListener; no code in this class calls it.
     */
    private ResultCallback listener;
    /**
     * Public and replaced wholesale by resetMainList, so other code holding the old container will
     * not see later changes.
     */
    public ItemContainer mainList;
    private ItemContainer optionList;

    /**
     * Pixel budget used by both visible-window calculations. It is a fixed value, not the canvas
     * height.
     */
    private static int maxListHeight = 320;
    /**
     * Frame metrics passed to paintFrame and added into the option width and height sums.
     */
    private static int optionPadding = 5;
    private static int optionGap = 3;
    private static int optionBottom = 10;
    private static int optionSpacing = 3;
    private static int optionBorder = 2;
    private static int optionMargin = 1;
    
    /**
     * Range of main-list items painted. Both fields start at 0 and change only through
     * updateMainVisible.
     */
    private int mainFirstIndex = 0;
    private int mainLastIndex = 0;
    /**
     * Range of option items painted, recomputed each time the options list opens or closes.
     */
    private int optionFirstIndex = 0;
    private int optionLastIndex = 0;
    
    /**
     * Decides which list paint draws and which branch of keyPressed handles keys.
     */
    private boolean optionsOpen = false;
    /**
     * Left soft-key label. It is separate from the Displayable title set in the constructor, and
     * paint fills it with "Options" when empty and options exist.
     */
    private String titleText = "";
    private String backText = "Back";
    private Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    /**
     * Static, so every instance shares this rectangle and overwrites it on each paint.
     */
    private static Rect softKeyRect = new Rect();


    /**
     * Create a full screen canvas with the given listener and title.
     */
    OptionsCanvas(ResultCallback listener, String titleText) {
        // Sets the Displayable title only; titleText stays empty until paint or a subclass sets
        // it.
        setTitle(titleText);
        setFullScreenMode(true);
        this.listener = listener;
        mainList = new ItemContainer();
        optionList = new ItemContainer();
    }
    
    //**********************************************
    public final void resetMainList(){
        // The first/last indices are not reset here, so updateMainVisible must run again once the
        // new list is filled.
        mainList = null;
        mainList = new ItemContainer();
    }
    
    //**********************************************
    public final void resetOptionList(){
        optionList = null;
        optionList = new ItemContainer();
    }

    //**********************************************
    /**
     * Change the listener to the specified value
     */
    public final void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    //**********************************************
    /**
     * Get the current listener
     */
    public final ResultCallback getListener() {
        return listener;
    }

    //**********************************************
    /**
     * Paint the list to the screen
     */
    public void paint(Graphics g) {    
        //Paint the List Options
        if(optionsOpen){
            //get the max of width values
            int w = 0;
            // The frame width is the widest option plus padding, spacing, border and margin, e.g.
            // widest 100 gives 100+5+3+2+1 = 111.
            for (int i =0; i < optionList.size(); i++){
                if (w < optionList.getItem(i).getWidth()){
                    w = optionList.getItem(i).getWidth();
                }
            }
            
            w = w + OptionsCanvas.optionPadding +optionSpacing+optionBorder+optionMargin;
                        
            int h = totalOptionHeight(optionList);
            
            // The top of the soft-key bar is passed as the frame's vertical position, and the
            // window limits which options are drawn.
            optionList.paintFrame(g, getHeight() - softKeyHeight(), w,
    				h,
                    optionSpacing, optionBorder, optionMargin, 
                    optionGap, OptionsCanvas.optionPadding,
                    optionFirstIndex,
                    optionLastIndex);            
        }
        else{
            // The main list gets the area above the bar and only paints from mainFirstIndex to
            // mainLastIndex.
            mainList.paintItems(g,getWidth(), getHeight()-softKeyHeight(), mainFirstIndex,mainLastIndex);; //paint the main menu
        }
                
        //set the label for option key
        if(optionList.size() > 0 && titleText.length() == 0)
            titleText = "Options";
        
    	//show the soft key buttons
        if((titleText.length() > 0) || (backText.length() > 0))
        {
            // The bar is drawn only when a label exists. Both labels share the bar rectangle and
            // differ only in the last alignment argument.
            int width = getWidth();
            int height = getHeight();
            int barHeight = softKeyHeight();
            softKeyRect.left = 0;
            softKeyRect.top = height - barHeight;
            softKeyRect.right = width;
            softKeyRect.bottom = height;
            GraphicsUtil.drawFadedBackground(g, softKeyRect, 3355443, 0, 200);
            GraphicsUtil.drawTextLine(g, labelFont, softKeyRect.left, softKeyRect.top, softKeyRect.right, softKeyRect.bottom,
                    titleText, 16777215, 16777215, false, 0);
            GraphicsUtil.drawTextLine(g, labelFont, softKeyRect.left, softKeyRect.top, softKeyRect.right, softKeyRect.bottom,
                    backText, 16777215, 16777215, false, 1);
        }            
    }
    
    //**********************************************
    private int softKeyHeight(){
        // Bar height is the font height times 1.25, truncated, e.g. 12 gives 15. With no labels it
        // is 0, and the lists get the full height.
        if((titleText.length() > 0) || (backText.length() > 0))
        {
            return (int) (labelFont.getHeight() * 1.25f);
        }
        else
            return 0;
    }

    //**********************************************
    private static int totalOptionHeight(ItemContainer tmpItemContainer) {
        // Item heights plus the fixed frame extras, 3+3+2+1+10 = 19. For example, four 20-pixel
        // options give 99.
        int totalheight = 0;
        for (int i = 0; i < tmpItemContainer.size(); i++)
            totalheight += tmpItemContainer.getItem(i).getHeight();
        totalheight += optionGap+optionSpacing+optionBorder+optionMargin+optionBottom;
        return totalheight;
    }

    //**********************************************
    public void onResult(int resultCode, Displayable screen) {
    }

    //**********************************************
    public void onIndexChanged(int index) {
    }

    //**********************************************
    public void onOptionChosen(String chosen, int index) {
    }
    
    //************************************************
    public void setOptions(String[] options){
        // Rebuilds the list, with the first option starting selected. Every item is then widened
        // to the widest text so frame rows line up.
        resetOptionList();
        //get the max with of all elements
        int w = 0;
        for (int i = 0; i < options.length; i++) {
            ListItem option = new ListItem(options[i]);
            if(i == 0) option.setSelected(true);  //select first item on the list
            if(w < option.getWidth()) w = option.getWidth(); //set max w                
            optionList.addItem(option);
        }
        
        for (int i=0;i < optionList.size();i++){
            ((ListItem) optionList.getItem(i)).setWidth(w);
        }
    }

    //************************************************
    public void onHelpRequested() {
    }
    //************************************************
    public void onBack()
    {        
    }
    
    //************************************************
    private void closeOptions()
    {
        // Resets the selection and window to the first option, so the next open starts at the top.
        optionsOpen = false;
        
        //set the first element selected
        int selectedIndex = optionList.getSelectedIndex();
        optionList.deselectItem(selectedIndex);
        
        selectedIndex = 0;
        optionList.selectItem(selectedIndex);
        updateOptionVisible(0);
        repaint();
    }
    
    //************************************************
    public void keyPressed(int keyCode)
    {
        // The back key closes an open options list instead of calling onBack.
        if (keyCode == -7) //back key
        {
            if(optionsOpen)
            {
                closeOptions();
            }
            else{
                onBack();
            }
            return;
        }
        
        // Star requests help only while the options are closed, and is consumed either way.
        if (keyCode == Canvas.KEY_STAR)
        {
            //Show the help
            if(!optionsOpen)            	
                onHelpRequested();         

            return;
        }
    	
        //See if we have options
        if (keyCode == -6) //options menu
            if(optionList.size() > 0)
                if(!optionsOpen)
                {

                    // Opening needs at least one option. Pressing the same key while open falls
                    // into the options branch, which ignores it.
                    optionsOpen = true;
                    
                    //set the first element selected
                    int selectedIndex = optionList.getSelectedIndex();
                    optionList.deselectItem(selectedIndex);
                    
                    selectedIndex = 0;
                    optionList.selectItem(selectedIndex);
                    updateOptionVisible(0);
                    repaint();
                    return;
                }
        
        // Every key handled while the options are open ends with this branch's return, so the main
        // list never sees it.
        if(optionsOpen)
        {
            ItemContainer options = optionList;
            
            int itemCount = options.size();
            
            //navigate thru the options
             //up navigation
            if (keyCode == -1) {
                int selectedIndex = options.getSelectedIndex();
                options.deselectItem(selectedIndex);

                //check if it is already at Top 
                if (selectedIndex == 0) {
                    // At the first option, up keeps the selection there rather than wrapping.
                    selectedIndex = 0;
                    options.selectItem(selectedIndex);
                    updateOptionVisible(0);
                } else {
                    options.selectItem(selectedIndex - 1);

                    // The window scrolls up by one only when the selection leaves its first
                    // visible row.
                    if (selectedIndex == optionFirstIndex) {
                        updateOptionVisible(selectedIndex - 1);
                    }
                }
                repaint();
            }
            //down navigation      
            else if (keyCode == -2) {
                int selectedIndex = options.getSelectedIndex();
                options.deselectItem(selectedIndex);
                //check if already at bottom element
                if (selectedIndex == itemCount - 1) {
                    // At the last option, down wraps to the first and resets the window.
                    selectedIndex = 0;
                    options.selectItem(selectedIndex);
                    updateOptionVisible(0);
                } else {
                    options.selectItem(selectedIndex + 1);

                    // The window scrolls down by one when the selection moves past the last
                    // visible row.
                    if (selectedIndex == optionLastIndex) {
                        updateOptionVisible(optionFirstIndex + 1);
                    }
                }
                repaint();
            }
             
             // The text and index are read before closeOptions, which resets the selection to 0.
             if (keyCode == -5) {
                int selectedIndex = options.getSelectedIndex();
                ListItem itm = (ListItem) options.getItem(selectedIndex);
                
                String selected = itm.getText();
                //close the menu options
                closeOptions();
                //throw the event.
                onOptionChosen(selected, selectedIndex);
            }
            return;
        }
     
        //navigate thru the main menu options
        ItemContainer options = mainList;
        
        int itemCount = options.size();
        // Headers are taken to sit at the start of mainList, so selection starts at capCount, e.g.
        // 2 headers make index 2 the top.
        int capCount = 0;
        int index = 0;
        
        if(options.countHeaders() > 0){
            capCount = options.countHeaders();                        
            index = capCount;
        }
        // A list holding only headers has nothing to select, so keys are ignored.
        if (index >= itemCount) //nothing but captions
            return;

         //up navigation
        if (keyCode == -1) {
            int selectedIndex = options.getSelectedIndex();
            options.deselectItem(selectedIndex);

            //check if it is already at Top 
            if (selectedIndex == index)
            {
                // Up from the first selectable item stays there.
                selectedIndex = index;
                options.selectItem(selectedIndex);
                updateMainVisible(index);
            } else {
                options.selectItem(selectedIndex - 1);

                if (selectedIndex == mainFirstIndex) {
                    updateMainVisible(selectedIndex - 1);
                }
            }
            repaint();
        }
        //down navigation      
        else if (keyCode == -2) {
            int selectedIndex = options.getSelectedIndex();
            options.deselectItem(selectedIndex);
            //check if already at bottom element
            if (selectedIndex == itemCount - 1) {
                // Down from the last item wraps to the first non-header item.
                selectedIndex = index;
                options.selectItem(selectedIndex);
                updateMainVisible(index);
            } else {
                options.selectItem(selectedIndex + 1);

                if (selectedIndex == mainLastIndex) {
                    updateMainVisible(mainFirstIndex + 1);
                }
            }
            repaint();
        }
                
        if (keyCode == -5) {            
            int i = options.getSelectedIndex();
            // The reported index excludes headers: with 2 headers, container index 5 is reported
            // as 3.
            if (capCount > 0)
                i = i - capCount;
            onIndexChanged(i);
        }
    }
    
    //**********************************************
    public final void updateMainVisible(int startIndex) {
        // Header heights always count, because they are painted as well. Items from startIndex are
        // then added until the running total exceeds maxListHeight.
        mainFirstIndex = startIndex;

        //Max height
        int totalHeight = 0;
        int firstIndex = startIndex;
        int lastIndex = 0;

        int capCount = mainList.countHeaders();
        //get the capCount height        
        for (int i = 0; i < capCount; i++) {
            totalHeight += mainList.getItem(i).getHeight();
        }
        
        //get the available height for the buttons:
        for (int i = firstIndex; i < mainList.size(); i++) {
            totalHeight += mainList.getItem(i).getHeight();

            if (totalHeight > maxListHeight) {
                    lastIndex = i - 1;
                    break;
            } 
            else 
            {
                    lastIndex = i; 
            }
        }
        
        // When more items follow, lastIndex moves one past the last item that fits, so a partly
        // visible item is painted. Example: headers of 20 and items of 40 from index 0 reach 300
        // at index 6. Index 7 makes 340 > 320, so lastIndex is 6, then becomes 7.
        if(lastIndex < mainList.size()-1)
                lastIndex++;
            
        mainLastIndex = lastIndex;
    }
    
    //*************************************************************************
    private void updateOptionVisible(int startIndex) {
        optionFirstIndex = startIndex;
        //Max height
        int totalHeight = totalOptionHeight(optionList);
        int firstIndex = startIndex;
        int lastIndex = 0;
        
        //get the available height for the buttons:
        totalHeight =    maxListHeight - totalHeight
                        + optionGap+optionSpacing+optionBorder+optionMargin+optionBottom;
                
        for (int i=firstIndex; i < optionList.size(); i++){
            totalHeight += optionList.getItem(i).getHeight();
            
            if(totalHeight > maxListHeight){            	
                lastIndex = i - 1;
                break;
            }
            else{
                lastIndex = i;
            }            
        }
        
        optionLastIndex = lastIndex;
    }
    
       //**********************************************
   public final void show() {
        // Makes this canvas the current screen on the shared display.
        YappNav.display.setCurrent(this);
    }
}
