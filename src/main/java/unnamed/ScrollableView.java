/*
 * Manages a screen region split into a header, a scrolling body, a footer and a bottom dialog bar,
 * all drawn into one off-screen image that is copied to the canvas. Header items stack down from
 * the top. The dialog sits at the very bottom, footer items stack upward above it, and body items
 * fill the space between. Key presses go first to the soft-key handling for the scroll-bar list
 * and dialog, then to the open list, then to the focused body item, and finally to focus
 * navigation. During paint, scrollY is adjusted so the focused item's laid-out rectangle stays
 * inside the body area.
 */
package unnamed;

import java.util.Vector;

import compass.ui.BaseScreen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableView {
	/**
	 * Header items, painted in list order from y=0 downward and never scrolled.
	 */
	private Vector topItems=new Vector();

	/**
	 * Scrollable body items; focus navigation only walks this list.
	 */
	private Vector items=new Vector();

	/**
	 * Footer items, stacked upward above the dialog so the last element is lowest.
	 */
	private Vector bottomItems=new Vector();

	/**
	 * Bottom bar created by showDialog; it receives select and alternate actions when the
	 * scroll-bar list is not handling keys -6 and -7.
	 */
	private LabelItem dialog;

	private ChoiceList scrollBar;

	private BaseItem focusedItem;

	/**
	 * True while the scroll-bar list is shown over the body; it only changes through handleKey.
	 */
	private boolean scrollBarOpen;

	/**
	 * Body offset in pixels, changed only in paint; it is not clamped, so it follows the focused
	 * item in either direction.
	 */
	private int scrollY;

	/**
	 * Off-screen image the size of the view; it is reallocated only when resize changes the size.
	 */
	private Image buffer;

	private int width;

	private int height;

	private Canvas canvas;

	/**
	 * Scratch rectangle reused for every item painted, so each paint call must set every edge it
	 * relies on.
	 */
	private Rect itemRect=new Rect();

	private Rect viewRect=new Rect();

	/**
	 * Body area shifted down by scrollY, so it is in the same coordinates as the unscrolled item
	 * positions computed in paint.
	 */
	private Rect visibleRect=new Rect();

	public ScrollableView(Canvas aCanvas, int aWidth, int aHeight) {
		canvas=aCanvas;
		width=aWidth;
		height=aHeight;

		buffer=Image.createImage(width, height);
	}

	public final void requestRepaint() {
		canvas.repaint();
	}

	public final void insertItem(int aIndex, BaseItem aItem) {
		// An index equal to size() appends the item; any other out-of-range index is ignored
		// without repainting.
		if(aIndex>=0&&aIndex<=items.size()) {
			items.insertElementAt(aItem, aIndex);

			// The first focusable item added gets focus at once, so the view starts with a
			// selection before any key press.
			if(focusedItem==null&&aItem.isFocusable()) {
				focusedItem=aItem;
				focusedItem.setSelected(true);
			}
			requestRepaint();
		}
	}

	public final void addItem(BaseItem aItem) {
		if(aItem==null) {
			return;
		}

		items.addElement(aItem);

		if(focusedItem==null&&aItem.isFocusable()) {
			focusedItem=aItem;
			focusedItem.setSelected(true);
		}
		requestRepaint();
	}

	public final void addTopItem(BaseItem aItem) {
		if(aItem!=null) {
			topItems.addElement(aItem);
			requestRepaint();
		}
	}

	public final void addBottomItem(BaseItem aItem) {
		bottomItems.addElement(aItem);
		requestRepaint();
	}

	/**
	 * Matches by identity and removes only the first occurrence.
	 */
	public final void removeBottomItem(BaseItem aItem) {
		for(int i=0; i<bottomItems.size(); i++) {
			if(aItem==bottomItems.elementAt(i)) {
				removeBottomAt(i);
				break;
			}
		}
	}

	public final void removeBottomAt(int aIndex) {
		if(aIndex>=0&&aIndex<bottomItems.size()) {
			bottomItems.removeElementAt(aIndex);
			requestRepaint();
		}
	}

	public final void resize(int aWidth, int aHeight) {
		if(width!=aWidth||height!=aHeight) {
			width=aWidth;
			height=aHeight;
			buffer=Image.createImage(width, height);

			requestRepaint();
		}
	}

	/**
	 * Returns whether the key was consumed. Keys -6 and -7 are always consumed, even when there is
	 * no list and no dialog.
	 */
	public final boolean handleKey(int aKey) {
		if(aKey==-6) {
			// Key -6 opens or closes the list when it has entries; otherwise it triggers the
			// dialog's select action.
			if(scrollBar!=null&&scrollBar.hasItems()) {
				scrollBarOpen=!scrollBarOpen;
				requestRepaint();
			} else {
				if(dialog!=null) {
					dialog.fireSelect();
				}
			}

			return true;
		}

		// Key -7 only ever closes the list; with the list closed or empty it triggers the dialog's
		// alternate action instead.
		if(aKey==-7) {
			if(scrollBar!=null&&scrollBar.hasItems()&&scrollBarOpen) {
				scrollBarOpen=false;
				requestRepaint();
			} else {
				if(dialog!=null) {
					dialog.fireAlternate();
				}
			}

			return true;
		}

		if(scrollBar!=null&&scrollBar.hasItems()&&scrollBarOpen) {
			boolean result=scrollBar.handleKey(aKey);

			// After the open list handles key -5, the list closes.
			if(aKey==-6||aKey==-5) {
				scrollBarOpen=false;
				requestRepaint();
			}

			return result;
		}

		// The focused item gets first refusal, so navigation keys it consumes never move focus.
		if(focusedItem!=null) {
			if(focusedItem.handleKey(aKey)) {
				return true;
			}
		}

		boolean consumed=false;

		switch(aKey) {

		// Moves focus forward: with no focus, the first focusable item is chosen; otherwise the
		// first focusable item after the current one. For [A focused, B not focusable, C], C gets
		// focus. If nothing follows, the key is not consumed.
		case -2:
			if(focusedItem==null) {
				int itemCount=items.size();

				for(int iter=0; iter<itemCount; iter++) {
					BaseItem item=(BaseItem)items.elementAt(iter);

					if(item.isFocusable()) {
						item.setSelected(true);
						focusedItem=item;
						consumed=true;
						requestRepaint();
						break;
					}
				}
			} else {

				boolean foundCurrent=false;
				int itemCount=items.size();

				for(int iter=0; iter<itemCount; iter++) {

					// Items before the current one are skipped until it is found; only items after
					// it are candidates.
					if(focusedItem==items.elementAt(iter)) {
						foundCurrent=true;
					} else {
						if(foundCurrent) {
							BaseItem item=(BaseItem)items.elementAt(iter);

							if(item.isFocusable()) {
								focusedItem.setSelected(false);
								item.setSelected(true);
								focusedItem=item;
								requestRepaint();
								consumed=true;
								break;
							}
						}
					}
				}
			}
			break;

		// Moves focus backward with the same scan run from the end; with no focused item the key
		// is ignored.
		case -1:
			if(focusedItem!=null) {

				boolean foundCurrent=false;
				int itemCount=items.size();

				for(int iter=itemCount-1; iter>=0; iter--) {

					if(focusedItem==items.elementAt(iter)) {
						foundCurrent=true;
					} else {
						if(foundCurrent) {
							BaseItem item=(BaseItem)items.elementAt(iter);

							if(item.isFocusable()) {
								focusedItem.setSelected(false);
								item.setSelected(true);
								focusedItem=item;
								requestRepaint();
								consumed=true;
								break;
							}
						}
					}
				}
			}
			break;
		}

		return consumed;
	}

	/**
	 * The order matters: the header and bottom pieces fix viewRect first, then scrollY is
	 * corrected for the focused item, and only then is the body drawn with that offset.
	 */
	public final void paint(final Graphics g) {
		Graphics bufferGraphics=buffer.getGraphics();

		bufferGraphics.setColor(0xFFFFFF);
		bufferGraphics.fillRect(0, 0, width, height);

		int topY=0;
		int bottomY=height;
		int y=0;
		int nextY=0;

		viewRect.left=0;
		viewRect.top=0;
		viewRect.right=width;
		viewRect.bottom=0;

		// For header heights 20 and 15, the items get rows 0–20 and 20–35, and the body starts at
		// 35.
		for(int iter=0; iter<topItems.size(); iter++) {
			BaseItem item=(BaseItem)topItems.elementAt(iter);

			y=item.getHeight();
			nextY+=y;
			itemRect.left=0;
			itemRect.top=topY;
			itemRect.right=width;
			itemRect.bottom=nextY;

			item.paint(bufferGraphics, itemRect);
			topY=nextY;
		}

		viewRect.top=topY;
		nextY=height;

		if(dialog!=null) {
			itemRect.bottom=height;
			itemRect.top=nextY-dialog.getHeight();

			dialog.paint(bufferGraphics, itemRect);

			nextY-=dialog.getHeight();
		}

		bottomY=nextY;

		// For height 200, a dialog of 20 and footer [A=10, B=15], B is drawn at 165–180 and A at
		// 155–165, so the body ends at 155.
		for(int iter=bottomItems.size()-1; iter>=0; iter--) {
			BaseItem item=(BaseItem)bottomItems.elementAt(iter);
			y=item.getHeight();
			nextY-=y;
			itemRect.bottom=bottomY;
			itemRect.top=nextY;

			item.paint(bufferGraphics, itemRect);

			bottomY=nextY;
		}

		viewRect.bottom=nextY;

		// Clipping keeps partly visible body items from drawing over the header or footer.
		bufferGraphics.setClip(viewRect.left, viewRect.top, viewRect.getWidth(), viewRect.getHeight());

		visibleRect.left=viewRect.left;
		visibleRect.right=viewRect.right;
		visibleRect.top=viewRect.top+scrollY;

		visibleRect.bottom=visibleRect.top+viewRect.getHeight();

		int top=viewRect.top;
		int bottom=0;
		Rect pos=null;
		// Positions here are unscrolled content coordinates. The focused item's layout result is
		// the rectangle that must be kept visible.
		for(int iter=0; iter<items.size(); iter++) {
			BaseItem item=(BaseItem)items.elementAt(iter);
			bottom=top+item.getHeight();

			if(item==focusedItem) {
				itemRect.top=top;
				itemRect.bottom=bottom;
				pos=item.layout(itemRect);

				break;
			}

			top=bottom;
		}

		// For a body of 35–155 with scrollY 0 and a focused rectangle of 140–170, scrollY becomes
		// 15 and the visible range becomes 50–170. A rectangle above the top scrolls up by the gap
		// instead.
		if(pos!=null) {
			if(!visibleRect.contains(pos.left, pos.top)||!visibleRect.contains(pos.right, pos.bottom)) {

				if(pos.bottom>visibleRect.bottom) {
					scrollY+=pos.bottom-visibleRect.bottom;

					visibleRect.top=viewRect.top+scrollY;
					visibleRect.bottom=visibleRect.top+viewRect.getHeight();
				} else {
					if(pos.top<visibleRect.top) {
						scrollY-=visibleRect.top-pos.top;
						visibleRect.top=viewRect.top+scrollY;
						visibleRect.bottom=visibleRect.top+viewRect.getHeight();
					}
				}
			}
		}

		int left=visibleRect.left;
		y=viewRect.top-scrollY;
		int right=visibleRect.right;

		for(int iter=0; iter<items.size(); iter++) {
			BaseItem item=(BaseItem)items.elementAt(iter);
			nextY=y+item.getHeight();

			// Only items overlapping the body area are painted; the rest only advance y.
			if(y<=viewRect.bottom&&nextY>=viewRect.top) {
				itemRect.left=left;
				itemRect.top=y;
				itemRect.right=right;
				itemRect.bottom=nextY;

				item.paint(bufferGraphics, itemRect);
			}

			y=nextY;
		}

		// Clipping is reset so the list can overlay the body and footer.
		bufferGraphics.setClip(0, 0, width, height);

		// The list is drawn at its preferred width against the left edge, directly above the
		// dialog bar.
		if(scrollBarOpen) {
			itemRect.left=0;
			itemRect.bottom=height;
			if(dialog!=null) {
				itemRect.bottom-=dialog.getHeight();
			}
			itemRect.top=itemRect.bottom-scrollBar.getHeight();
			itemRect.right=scrollBar.getPreferredWidth();

			scrollBar.paint(bufferGraphics, itemRect);
		}
		g.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Replaces any existing dialog without requesting a repaint.
	 */
	public final void showDialog(String leftText, String rightText, int fillColor, int outlineColor, BaseScreen ascreen) {
		dialog=new LabelItem(this, ascreen, fillColor, outlineColor);
		dialog.setLeftText(leftText);
		dialog.setRightText(rightText);
	}

	public final void setScrollBar(ChoiceList ascrollBar) {
		this.scrollBar=ascrollBar;
	}

	final int getWidth() {
		return width;
	}

}
