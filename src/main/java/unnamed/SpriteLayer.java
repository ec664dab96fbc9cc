/*
 * Keeps the MapLayer tiles of one layer id that cover the current view bounds, drops tiles that
 * leave them, and reports missing grid cells to MapView. updateBounds recomputes the cells through
 * MapGrid.collectTiles. readData then adds a tile only if its cell is still visible at the current
 * level, while readItem loads further entries into a tile that is already held. paint draws every
 * tile's casings before any tile's features. findNearestDistance searches the held tiles'
 * polylines for the closest point.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class SpriteLayer extends Layer {

    private int layerId;
    /**
     * paint skips the layer when the clip width is larger than this value. setRotation stores
     * scale * 131072, so 0.5 gives 65536.
     */
    private int lodRange;
    private Vector items;
    private Vector hitCells;
    /**
     * Grid level passed to MapGrid; readData refuses data whose frameIdx is different.
     */
    private int zoom;
    /**
     * The last view bounds, reused by readData to check that a tile's cell is still visible.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    SpriteLayer(MapView mapView, int id) {
        super(mapView);
        this.layerId = id;
        this.items = new Vector(10);
        this.hitCells = new Vector(10);
    }

    final int getType() {
        return this.layerId;
    }

    final void setRotation(float scale) {
        this.lodRange = (int) (scale * 131072.0f);
    }

    final void updateBounds(float left, float top, float right, float bottom, boolean force) {
        int itemCount;
        int hitCount;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;

        // A forced call resets the level but keeps loaded tiles for the pruning below. An unforced
        // call at a nonzero level drops every tile first.
        if (force) {
            zoom = 0;
        }

        if (zoom != 0 && !force) {
            items.removeAllElements();
            zoom = 0;
        }

        hitCells.removeAllElements();
        collectCells(left, top, right, bottom, hitCells);

        // Stale origins are copied out and removed afterwards, because removing from items during
        // this loop would shift the indices being scanned.
        Vector staleCells = new Vector(10);
        itemCount = items.size();
        hitCount = hitCells.size();

        for (int i = 0; i < itemCount; i++) {
            boolean found = false;
            MapLayer item = (MapLayer) items.elementAt(i);
            IntPair origin = item.getOrigin();

            for (int j = 0; j < hitCount; j++) {
                IntPair cell = (IntPair) hitCells.elementAt(j);
                if (origin.x == cell.x && origin.y == cell.y) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                staleCells.addElement(new IntPair(origin.x, origin.y));
            }
        }

        int staleCount = staleCells.size();
        for (int i = 0; i < staleCount; i++) {
            removeCell((IntPair) staleCells.elementAt(i));
        }

        // These are visible cells that no held tile covers. Only an unforced call passes them to
        // MapView.updateLabels, so a forced call only prunes.
        Vector missingCells = new Vector(10);
        for (int i = 0; i < hitCount; i++) {
            IntPair cell = (IntPair) hitCells.elementAt(i);
            if (!containsCell(cell)) {
                missingCells.addElement(new IntPair(cell.x, cell.y));
            }
        }

        if (!force) {
            mapView.updateLabels(this.layerId, this.zoom, missingCells);
        }
    }

    final void paint(int clipX1, int clipY1, int clipX2, int clipY2, int screenX, int screenY,
                         int highlightFlags, int pointCount, int drawMode, int mapX1, int mapY1,
                         Graphics gfx, int flags) {
        int itemCount;
        int range;

        // The whole layer is skipped when the clip span is wider than lodRange.
        range = clipX2 - clipX1;
        if (range > lodRange) {
            return;
        }

        itemCount = items.size();

        // All casings are drawn before any features, so a casing never covers a neighbouring
        // tile's features.
        for (int i = 0; i < itemCount; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);
            item.paintCasings(clipX1, clipY1, clipX2, clipY2, screenX, screenY, highlightFlags, pointCount, drawMode,
                    mapX1, mapY1, gfx, flags);
        }

        for (int i = 0; i < itemCount; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);
            item.paintFeatures(clipX1, clipY1, clipX2, clipY2, screenX, screenY, highlightFlags, pointCount, drawMode,
                    mapX1, mapY1, gfx, flags);
        }

        for (int i = 0; i < itemCount; i++) {
            items.elementAt(i);
        }
    }

    /**
     * Adds entries to the held tile with the same origin. Returns false when no tile matches or
     * when loading throws IOException.
     */
    final boolean readItem(IntPair origin, DataInputStream dis) {
        int itemCount = items.size();
        int foundIndex = -1;

        for (int i = 0; i < itemCount; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);
            IntPair itemOrigin = item.getOrigin();
            if (itemOrigin.x == origin.x && itemOrigin.y == origin.y) {
                foundIndex = i;
                break;
            }
        }

        if (foundIndex == -1) {
            return false;
        }

        MapLayer item = (MapLayer) items.elementAt(foundIndex);
        try {
            item.loadEntries(dis);
        } catch (IOException ioe) {
            return false;
        }
        return true;
    }

    final boolean readData(int frameIdx, IntPair origin, DataInputStream dis) {
        PointF p1, p2;
        MapLayer newItem;

        // Data for a level other than the current one is refused.
        if (frameIdx != this.zoom) {
            return false;
        }

        // Visibility is recomputed from the stored bounds, so data for a cell that has left the
        // view is dropped.
        Vector visibleCells = new Vector(15);
        collectCells(left, top, right, bottom, visibleCells);

        boolean found = false;
        int cellCount = visibleCells.size();

        for (int i = 0; i < cellCount; i++) {
            IntPair cell = (IntPair) visibleCells.elementAt(i);
            if (cell.x == origin.x && cell.y == origin.y) {
                found = true;
                break;
            }
        }

        if (!found) {
            return false;
        }

        p1 = new PointF();
        p2 = new PointF();
        // The tile corners from MapGrid become the new MapLayer's extent.
        MapGrid.computeTileBounds(origin, this.zoom, p1, p2);

        newItem = new MapLayer(this.mapView, this.layerId, 0, origin,
                p1.x, p1.y, p2.x, p2.y);

        // A tile that fails to load is not added, so its cell is still reported as missing on the
        // next updateBounds.
        try {
            newItem.loadFeatures(dis);
        } catch (IOException ioe) {
            return false;
        }

        items.addElement(newItem);
        return true;
    }

    /**
     * Linear scan that matches origins by coordinates rather than by identity.
     */
    private boolean containsCell(IntPair target) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);
            IntPair pos = item.getOrigin();
            if (pos.x == target.x && pos.y == target.y) {
                return true;
            }
        }
        return false;
    }

    private void collectCells(float left, float top, float right, float bottom, Vector out) {
        MapGrid.collectTiles(left, top, right, bottom, zoom, out);
    }

    /**
     * Removes only the first tile whose origin matches.
     */
    private void removeCell(IntPair target) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);
            IntPair pos = item.getOrigin();
            if (pos.x == target.x && pos.y == target.y) {
                items.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Asks tiles in load order and returns the first non-null name, or an empty string when no
     * tile has one.
     */
    final String findText(int id) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);
            String result = item.getName(id);
            if (result != null) {
                return result;
            }
        }
        return "";
    }

    /**
     * Returns the smallest polyline distance found across all tiles and writes that point to out.
     * With no tiles, it returns 999999 and leaves out untouched.
     */
    final float findNearestDistance(float x, float y, float tol1, float tol2, PointF out) {
        int count = items.size();
        float minDist = 999999.0F;
        PointF bestRef = new PointF();

        for (int i = 0; i < count; i++) {
            MapLayer item = (MapLayer) items.elementAt(i);

            // Builds the search box in integer map units, truncated toward zero. For example, x =
            // 1.0 with tol1 = 0.01 gives 129761 to 132382.
            float minX = (x - tol1) * 131072.0F;
            float maxX = (x + tol1) * 131072.0F;
            float maxY = (y + tol2) * 131072.0F;
            float minY = (y - tol2) * 131072.0F;

            int iMinX = (int) minX;
            int iMaxX = (int) maxX;
            int iMaxY = (int) maxY;
            int iMinY = (int) minY;

            float nearestDist = 99999.0F;
            PointF nearest = new PointF();
            PointF temp = new PointF();

            // Each of the five groups is filtered with fitsRect and then cast to Polyline, so
            // every entry that passes the test must be a Polyline. The strict comparison keeps the
            // earliest of equal distances.
            int otherCount = item.otherLines.size();
            for (int j = 0; j < otherCount; j++) {
                TileRenderer p = (TileRenderer) item.otherLines.elementAt(j);
                if (p.fitsRect(iMinX, iMaxY, iMaxX, iMinY)) {
                    Polyline pl = (Polyline) p;
                    float d = pl.nearestDistance(x, y, temp);
                    if (d < nearestDist) {
                        nearestDist = d;
                        nearest.x = temp.x;
                        nearest.y = temp.y;
                    }
                }
            }

            int riverCount = item.rivers.size();
            for (int j = 0; j < riverCount; j++) {
                TileRenderer p = (TileRenderer) item.rivers.elementAt(j);
                if (p.fitsRect(iMinX, iMaxY, iMaxX, iMinY)) {
                    Polyline pl = (Polyline) p;
                    float d = pl.nearestDistance(x, y, temp);
                    if (d < nearestDist) {
                        nearestDist = d;
                        nearest.x = temp.x;
                        nearest.y = temp.y;
                    }
                }
            }

            int minorCount = item.minorRoads.size();
            for (int j = 0; j < minorCount; j++) {
                TileRenderer p = (TileRenderer) item.minorRoads.elementAt(j);
                if (p.fitsRect(iMinX, iMaxY, iMaxX, iMinY)) {
                    Polyline pl = (Polyline) p;
                    float d = pl.nearestDistance(x, y, temp);
                    if (d < nearestDist) {
                        nearestDist = d;
                        nearest.x = temp.x;
                        nearest.y = temp.y;
                    }
                }
            }

            int majorCount = item.majorRoads.size();
            for (int j = 0; j < majorCount; j++) {
                TileRenderer p = (TileRenderer) item.majorRoads.elementAt(j);
                if (p.fitsRect(iMinX, iMaxY, iMaxX, iMinY)) {
                    Polyline pl = (Polyline) p;
                    float d = pl.nearestDistance(x, y, temp);
                    if (d < nearestDist) {
                        nearestDist = d;
                        nearest.x = temp.x;
                        nearest.y = temp.y;
                    }
                }
            }

            int trunkCount = item.trunkRoads.size();
            for (int j = 0; j < trunkCount; j++) {
                TileRenderer p = (TileRenderer) item.trunkRoads.elementAt(j);
                if (p.fitsRect(iMinX, iMaxY, iMaxX, iMinY)) {
                    Polyline pl = (Polyline) p;
                    float d = pl.nearestDistance(x, y, temp);
                    if (d < nearestDist) {
                        nearestDist = d;
                        nearest.x = temp.x;
                        nearest.y = temp.y;
                    }
                }
            }

            bestRef.x = nearest.x;
            bestRef.y = nearest.y;

            // Tiles are also compared with a strict less-than, so the earlier tile wins a tie.
            if (nearestDist < minDist) {
                minDist = nearestDist;
                out.x = bestRef.x;
                out.y = bestRef.y;
            }
        }

        return minDist;
    }
}
