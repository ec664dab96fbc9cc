package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends BaseItem
{

	private String text;
	private Font font;
	private int scrollPos;
	private int textColor;
	private int style;
	private Image icon;

	public TextLabel(ScrollableView scrollableview, String s)
	{
		this(scrollableview, s, (Image)null, 0);
	}

	public TextLabel(ScrollableView scrollableview, String s, int i)
	{
		this(scrollableview, s, (Image)null, 2);
	}

	private TextLabel(ScrollableView scrollableview, String s, Image image, int i)
	{
		super(scrollableview);
		font = Font.getFont(0, 0, 8);
		scrollPos = 0;
		textColor = 0xffffff;
		style = 0;
		text = s;
		style = i;
		icon = null;
	}

	public final void setFont(Font font1)
	{
		font = font1;
	}

	public final void setText(String s)
	{
		text = s;
		parent.requestRepaint();
	}

	public final void resetScroll(int i)
	{
		scrollPos = -1;
	}

	public final void setTextColor(int i)
	{
		textColor = i;
	}

	public final void paint(Graphics g, Rect r)
	{
		int i = 0;
		if(icon != null)
		{
			g.drawImage(icon, r.left, (r.top + r.bottom) / 2, 6);
			i = icon.getWidth() + 2;
		}
		GraphicsUtil.drawTextLine(g, font, r.left + i, r.top, r.right, r.bottom, text, scrollPos, textColor, true, style);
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
		int i = font.getHeight();
		int j = 0;
		if(icon != null)
		{
			j = (int)((double)icon.getHeight() * 1.25D);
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
