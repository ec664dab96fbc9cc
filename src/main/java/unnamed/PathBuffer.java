/*
 * Holds line segments as byte arrays of point coordinates and draws each one as a connected,
 * rotated polyline.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class PathBuffer
{

	private Vector segments;
	private int baseSize;

	PathBuffer(char c, int i)
	{
		baseSize = i;
		segments = new Vector(20);
	}

	final void addSegment(byte abyte0[])
	{
		segments.addElement(abyte0);
	}

	/**
	 * Returns 60% of the size given at construction, truncated, so a size of 20 gives 12.
	 */
	final int getLineHeight()
	{
		return (int)((float)baseSize * 0.6F);
	}

	/**
	 * Each byte array holds x,y pairs, and consecutive points are joined by lines, so an array
	 * shorter than four bytes draws nothing. Each y is flipped as 12 minus the value. Each point
	 * is rotated as x·i1 − y·l and x·l + y·i1, scaled in fixed point by 39321, then offset by (i,
	 * j) and drawn in color k.
	 */
	final void drawSegments(int i, int j, int k, Graphics g, int l, int i1)
	{
		for(int j1 = 0; j1 < segments.size(); j1++)
		{
			byte abyte0[] = (byte[])segments.elementAt(j1);
			int k1 = abyte0.length / 2;
			for(int l1 = 0; l1 < k1 - 1; l1++)
			{
				int i2 = FixedMath.toFixed(abyte0[l1 << 1]);
				int j2 = FixedMath.toFixed(12 - abyte0[(l1 << 1) + 1]);
				int k2 = FixedMath.toFixed(abyte0[(l1 << 1) + 2]);
				int l2 = FixedMath.toFixed(12 - abyte0[(l1 << 1) + 3]);
				int i3 = FixedMath.fixedMul(i2, i1) - FixedMath.fixedMul(j2, l);
				int j3 = FixedMath.fixedMul(i2, l) + FixedMath.fixedMul(j2, i1);
				int k3 = FixedMath.fixedMul(k2, i1) - FixedMath.fixedMul(l2, l);
				int l3 = FixedMath.fixedMul(k2, l) + FixedMath.fixedMul(l2, i1);
				int i4 = FixedMath.fixedMul(i3, 39321);
				int j4 = FixedMath.fixedMul(j3, 39321);
				int k4 = FixedMath.fixedMul(k3, 39321);
				int l4 = FixedMath.fixedMul(l3, 39321);
				int i5 = FixedMath.toInt(i4);
				int j5 = FixedMath.toInt(j4);
				int k5 = FixedMath.toInt(k4);
				int l5 = FixedMath.toInt(l4);
				g.setStrokeStyle(Graphics.SOLID);
				g.setColor(k);
				g.drawLine(i + i5, j + j5, i + k5, j + l5);
			}

		}

	}
}
