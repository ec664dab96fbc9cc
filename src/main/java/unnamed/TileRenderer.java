/*
 * Abstract tile drawer whose subclasses paint a casing and a feature onto Graphics and test
 * whether they fit a rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

abstract class TileRenderer
{

	abstract void drawCasing(int i, int j, int k, int l, int i1, int j1, int k1, Graphics g, int l1);

	abstract void drawFeature(int i, int j, int k, int l, int i1, int j1, int k1, Graphics g, int l1);

	abstract boolean fitsRect(int i, int j, int k, int l);

	TileRenderer()
	{
	}
}
