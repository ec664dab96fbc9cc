/*
 * Maps coordinates inside the configured longitude and latitude bounds to cells of one uniform
 * grid, and maps cells back to coordinates. All state is static and set once by the initializer.
 * columnAt and rowAt find a cell by binary search, collectTiles lists the cells under a rectangle,
 * and computeTileBounds returns a cell's corners.
 */
package unnamed;

import java.util.Vector;

public final class MapGrid
{
	private static float originX;
	private static float originY;
	private static float rightX;
	private static float bottomY;
	private static IntPoint gridSizes[];
	private static TileScale tileScales[];

	MapGrid()
	{
	}

	// Binary search for the column whose span contains f; -1 if outside the grid.
	private static int columnAt(float f, int i)
	{
		if(!(f > originX && f < rightX))
		{
			return -1;
		}
		int j = gridSizes[i].x;
		float f1 = tileScales[i].x;
		int low = 0;
		int high = j - 1;
		while(high >= low)
		{
			int l = (low + high) / 2;
			if(f >= originX + (float)l * f1 && f <= originX + (float)(l + 1) * f1)
			{
				return l;
			}
			if(f < originX + (float)l * f1)
			{
				high = l - 1;
				continue;
			}
			if(f > originX + (float)(l + 1) * f1)
			{
				low = l + 1;
			}
		}

		return -1;
	}

	// Binary search for the row whose span contains f; rows grow downwards from originY.
	private static int rowAt(float f, int i)
	{
		if(!(f > bottomY && f < originY))
		{
			return -1;
		}
		int j = gridSizes[i].y;
		float f1 = tileScales[i].y;
		int low = 0;
		int high = j - 1;
		while(high >= low)
		{
			int l = (low + high) / 2;
			if(f <= originY - (float)l * f1 && f >= originY - (float)(l + 1) * f1)
			{
				return l;
			}
			if(f > originY - (float)l * f1)
			{
				high = l - 1;
				continue;
			}
			if(f < originY - (float)(l + 1) * f1)
			{
				low = l + 1;
			}
		}

		return -1;
	}

	/**
	 * Adds a (column, row) pair for each cell between corner (f, f1) and corner (f2, f3), going
	 * column by column, and f1 must be the upper latitude. If any edge lies outside the grid or
	 * exactly on its border, nothing is added.
	 */
	static void collectTiles(float f, float f1, float f2, float f3, int i, Vector vector)
	{
		int j = 0;
		int k = 0;
		int l = 0;
		int i1 = 0;
		int j1 = rowAt(f1, i);
		int k1 = rowAt(f3, i);
		int l1 = columnAt(f, i);
		int i2 = columnAt(f2, i);
		if(j1 == -1 || k1 == -1 || l1 == -1 || i2 == -1)
		{
			return;
		}
		for(int j2 = l1; j2 <= i2; j2++)
		{
			for(int k2 = j1; k2 <= k1; k2++)
			{
				IntPair intpair = new IntPair(j2, k2);
				vector.addElement(intpair);
			}

		}

		return;
	}

	/**
	 * Writes the cell's top-left corner to pointf and its bottom-right corner to pointf1, and
	 * leaves both at zero when the index is too large. For example, column 2 with originX 10 and
	 * cell width 0.5 spans x from 11 to 11.5.
	 */
	static void computeTileBounds(IntPair intpair, int i, PointF pointf, PointF pointf1)
	{
		pointf.x = 0.0F;
		pointf.y = 0.0F;
		pointf1.x = 0.0F;
		pointf1.y = 0.0F;
		int j = gridSizes[i].y;
		int k = gridSizes[i].x;
		float f = tileScales[i].x;
		float f1 = tileScales[i].y;
		if(intpair.x >= k || intpair.y >= j)
		{
			return;
		} else
		{
			pointf.x = originX + (float)intpair.x * f;
			pointf1.x = pointf.x + f;
			pointf.y = originY - (float)intpair.y * f1;
			pointf1.y = pointf.y - f1;
			return;
		}
	}

	static void getGridSize(int i, IntPoint intpoint)
	{
		intpoint.x = gridSizes[i].x;
		intpoint.y = gridSizes[i].y;
	}

	static 
	{
		originX = ServerConfig.getConfig().getMinLongitude();
		rightX = ServerConfig.getConfig().getMaxLongitude();
		originY = ServerConfig.getConfig().getMaxLatitude();
		bottomY = ServerConfig.getConfig().getMinLatitude();
		gridSizes = new IntPoint[1];
		tileScales = new TileScale[1];
		// Only level 0 exists, with 4472 columns by 3704 rows, and each cell's width or height is
		// the bound span divided by that count.
		MapGrid.gridSizes[0] = new IntPoint(4472, 3704);
		for(int i = 0; i < 1; i++)
		{
			float f = (rightX - originX) / (float)gridSizes[0].x;
			float f1 = (originY - bottomY) / (float)gridSizes[0].y;
			MapGrid.tileScales[0] = new TileScale(f, f1);
		}
	}
}
