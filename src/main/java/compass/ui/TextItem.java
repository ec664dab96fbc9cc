/*
 * Paints a single line of text in a fixed-size box. The box is blue with white text when selected
 * and white with black text otherwise, in a plain or bold small font.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextItem extends BaseItem
{
	private String text;
	private int width;
	private int height;
	private boolean plain;
	/**
	 * The padding values are static and changed by initSizes on the N80, so they are shared by
	 * every instance.
	 */
	private static int leftPadding = 2;
	private static int topPadding = 2;
	private static Font normalFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	public TextItem(String text)
	{
		plain = true;
		this.text = "";
		initSizes();
		this.text = text;
		height = normalFont.getHeight() + (topPadding << 1);
	}

	public TextItem(String text, boolean plain)
	{
		// The plain flag is set again after initSizes, so the argument decides the font.
		this.plain = true;
		this.text = "";
		// initSizes must run before height is computed, because it may change topPadding. On the
		// N80 the height is the font height + 8; otherwise it is the font height + 4.
		initSizes();
		this.text = text;
		this.plain = plain;
		height = normalFont.getHeight() + (topPadding << 1);
	}

	/**
	 * The width is per instance: 352 on the N80, 240 otherwise. Only the padding changes are
	 * static.
	 */
	private void initSizes()
	{
		if (YappNav.NOKIA_MODEL == YappNav.NOKIA_N80)
		{
			leftPadding = 1;
			topPadding = 4;
			width = 352;
		} else
		{
			width = 240;
		}
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getWidth()
	{
		return width;
	}

	public final void paint(Graphics g, int x, int y)
	{
		// The caller's color and font are restored after drawing.
		int oldColor = g.getColor();
		Font oldFont = g.getFont();

		if (isSelected())
		{
			g.setColor(0, 93, 231);
			g.fillRect(x, y, width, height);
			g.setColor(255, 255, 255);
		} else
		{
			g.setColor(255, 255, 255);
			g.fillRect(x, y, width, height);
			g.setColor(0, 0, 0);
		}

		if (plain)
			g.setFont(normalFont);
		else
			g.setFont(boldFont);

		g.drawString(text, x + leftPadding, y + topPadding,
				Graphics.TOP | Graphics.LEFT);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}
}
