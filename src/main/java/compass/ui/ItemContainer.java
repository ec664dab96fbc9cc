package compass.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Referenced classes of package compass.ui:
//			BaseItem

final class ItemContainer
{

	/**
	 * Holds list items in insertion order. Index 0 is the first item added; screens use it for
	 * their title banner.
	 */
	ItemContainer()
	{
		items = new Vector();
	}

	// Removes every item after index i (the screens pass 0 to keep their title banner)
	public final void clearFrom(int i)
	{
		// Walks down from the end so each removal leaves the indices still to visit unchanged.
		// Index i itself is kept, and nothing is removed when i >= size() - 1.
		for (int j = items.size() - 1; j > i; j--)
			items.removeElementAt(j);

	}

	final int size()
	{
		return items.size();
	}

	final void selectItem(int i)
	{
		((BaseItem)items.elementAt(i)).setSelected(true);
	}

	final void deselectItem(int i)
	{
		((BaseItem)items.elementAt(i)).setSelected(false);
	}

	final void addItem(BaseItem baseitem)
	{
		items.addElement(baseitem);
	}

	final BaseItem getItem(int i)
	{
		return (BaseItem)items.elementAt(i);
	}

	/**
	 * Returns the first selected item. It returns 0 when the list is empty or nothing is selected,
	 * which looks the same as item 0 being selected.
	 */
	final int getSelectedIndex()
	{
		if (items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				BaseItem baseitem = getItem(i);
				if (baseitem.isSelected())
					return i;
			}

		}
		return 0;
	}

	/**
	 * Counts only the leading run of header items and stops at the first non-header. A header
	 * placed later in the list is not counted.
	 */
	public final int countHeaders()
	{
		int i=0;
		boolean flag = true;
		while(i<items.size() && flag) 
		{
			BaseItem baseitem = getItem(i);
			if (!baseitem.isHeader()) 
			{
				flag=false;

			} else 
			{
				i++;
			}
		}

		return i;
	}

	/**
	 * i and j are the paint area's width and height; k..l is the inclusive range of items to show.
	 * Headers are always painted at the top, above the range.
	 */
	public final void paintItems(Graphics graphics, int i, int j, int k, int l)
	{
		int i1=0;
		int j1=countHeaders();

		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, i, j);
		for (int k1 = 0; k1 < j1; k1++)
		{
			BaseItem baseitem = getItem(k1);
			baseitem.paint(graphics, 0, i1);
			i1 += baseitem.getHeight();
		}

		if (items.size() > j1)
		{
			int l1=i1;
			boolean flag = true;
			for (int i2 = k; i2 <= l; i2++)
			{
				BaseItem baseitem1 = getItem(i2);
				// If the selected item would end within 8 pixels of the bottom edge, the range is
				// painted bottom-up instead, so the selection stays visible.
				if (l1 + baseitem1.getHeight() > j - 8 && getSelectedIndex() == i2)
					flag=false;
				l1 += baseitem1.getHeight();
			}

			if (flag)
			{
				for (int k2 = k; k2 <= l; k2++)
				{
					BaseItem baseitem2 = getItem(k2);
					baseitem2.paint(graphics, 0, i1);
					i1 += baseitem2.getHeight();
				}

			} else
			{
				// Not everything fits: paint upwards from the bottom, ending at the selected item
				int l2 = j;
				// Takes in one more item above the range so the space under the headers can be
				// filled by a partly shown item.
				if (k >= 1)
					k--;
				for (int i3 = getSelectedIndex(); i3 >= k; i3--)
				{
					BaseItem baseitem3 = getItem(i3);
					// The item that would reach up into the headers is clipped to the area below
					// them, and the loop stops there. The old clip is restored so later drawing is
					// not cut off.
					if (l2 - baseitem3.getHeight() <= i1)
					{
						int j3 = graphics.getClipX();
						int k3 = graphics.getClipY();
						int l3 = graphics.getClipWidth();
						int i4 = graphics.getClipHeight();
						graphics.setClip(0, i1 + 1, baseitem3.getWidth(), l2 - i1);
						baseitem3.paint(graphics, 0, l2 - baseitem3.getHeight());
						graphics.setClip(j3, k3, l3, i4);
						break;
					}
					baseitem3.paint(graphics, 0, l2 - baseitem3.getHeight());
					l2 -= baseitem3.getHeight();
				}

			}
		}
	}

	/**
	 * width is used as the bottom edge: the frame fills the last listHeight pixels. For example,
	 * width 200 and listHeight 60 give a top of 140. Each band is inset by the sum of the spacings
	 * so far, and items start at topMar below the innermost band, itemLeftMar from the left.
	 */
	public final void paintFrame(Graphics graphics, int width, int pageWidth, int listHeight, int spacer, int i1, int j1, int topMar, int itemLeftMar, int k1, int l1)
	{
		int i2 = width - listHeight;
		int l2 = i2;
		int i3 = 0;
		int j3 = 0;
		graphics.setColor(0xc6, 0xcb, 0xc6);
		graphics.fillRect(0, i2, pageWidth, listHeight);
		l2 += spacer;
		i3 += spacer;
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.fillRect(0, l2, pageWidth - i3, listHeight - i3);
		l2 += i1;
		i3 += i1;
		graphics.setColor(0xc6, 0xbe, 0xc6);
		graphics.fillRect(0, l2, pageWidth - i3, listHeight - i3);
		l2 += j1;
		i3 += j1;
		graphics.setColor(0xd6, 0xcf, 0xd6);
		graphics.fillRect(0, l2, pageWidth - i3, listHeight - i3);
		topMar += l2;
		j3 += itemLeftMar;
		if (items.size() > 0)
		{
			for (int k3 = k1; k3 <= l1; k3++)
			{
				BaseItem baseitem = getItem(k3);
				baseitem.paint(graphics, j3, topMar);

				topMar += baseitem.getHeight();
			}

		}
	}

	private Vector items;
}
