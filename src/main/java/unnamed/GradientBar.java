/*
 * Draws a non-focusable separator three pixels high: a horizontal line through the middle of its
 * rectangle that gets lighter step by step, starting from the base colour; selection, layout and
 * key handling do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientBar extends BaseItem
{

	private int baseColor;

	public GradientBar(ScrollableView scrollableview, int i)
	{
		super(scrollableview);
		baseColor = i;
	}

	public final void paint(Graphics g, Rect r)
	{
		int i = baseColor >> 16 & 0xff;
		int j = baseColor >> 8 & 0xff;
		int k = baseColor & 0xff;
		int l = r.top + r.bottom >> 1;
		int i1 = r.getWidth() / 20;
		// Twenty segments, each r.getWidth()/20 wide (100 pixels gives 5). Every channel gains 12
		// before drawing, so even the first segment is lighter than baseColor, and each channel is
		// capped at 255.
		for(int j1 = 0; j1 < 20; j1++)
		{
			i += 12;
			j += 12;
			k += 12;
			if(i >= 255)
			{
				i = 255;
			}
			if(j >= 255)
			{
				j = 255;
			}
			if(k >= 255)
			{
				k = 255;
			}
			g.setColor(i << 16 | j << 8 | k);
			g.drawLine(r.left + j1 * i1, l, r.left + (j1 + 1) * i1, l);
		}

	}

	public final void setSelected(boolean flag)
	{
	}

	public final boolean isFocusable()
	{
		return false;
	}

	public final int getHeight()
	{
		return 3;
	}

	public final Rect layout(Rect r)
	{
		return r;
	}

	public final boolean handleKey(int i)
	{
		return false;
	}
}
