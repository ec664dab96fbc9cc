/*
 * Non-focusable list item that draws one line of text, with an optional icon at its left, inside
 * the rectangle it is given.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends BaseItem
{

	private String text;
	private Font font;
	private int textColor;
	private int backColor;
	private int alignment;
	private Image icon;

	public TextLabel(ScrollableView scrollableview, String s)
	{
		this(scrollableview, s, (Image)null, 0);
	}

	/**
	 * The int argument is ignored, so this constructor always uses alignment 2, while the other
	 * public one uses 0.
	 */
	public TextLabel(ScrollableView scrollableview, String s, int i)
	{
		this(scrollableview, s, (Image)null, 2);
	}

	private TextLabel(ScrollableView scrollableview, String s, Image image, int i)
	{
		super(scrollableview);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		textColor = 0;
		backColor = 0xffffff;
		alignment = 0;
		text = s;
		alignment = i;
		icon = null;
	}

	public final void setFont(Font font1)
	{
		font = font1;
	}

	/**
	 * Only setText asks the parent to repaint, and the font and color setters take effect on the
	 * next paint.
	 */
	public final void setText(String s)
	{
		text = s;
		parent.requestRepaint();
	}

	public final void setTextColor(int i)
	{
		textColor = -1;
	}

	public final void setBackColor(int i)
	{
		backColor = i;
	}

	public final void paint(Graphics g, Rect r)
	{
		int i = 0;
		if(icon != null)
		{
			// Anchor 6 is LEFT plus VCENTER, which centres the icon vertically, and the text then
			// starts two pixels past the icon's right edge.
			g.drawImage(icon, r.left, (r.top + r.bottom) / 2, 6);
			i = icon.getWidth() + 2;
		}
		GraphicsUtil.drawTextLine(g, font, r.left + i, r.top, r.right, r.bottom, text, textColor, backColor, true, alignment);
	}

	public final void setSelected(boolean flag)
	{
	}

	public final boolean isFocusable()
	{
		return false;
	}

	/**
	 * The height is the larger of the font height and 1.25 times the icon height, so a 16-pixel
	 * icon gives 20.
	 */
	public final int getHeight()
	{
		int i = font.getHeight();
		int j = 0;
		if(icon != null)
		{
			j = (int)(icon.getHeight() * 1.25D);
		}
		return i > j ? i : j;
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
