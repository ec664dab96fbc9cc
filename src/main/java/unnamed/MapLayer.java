/*
 * Holds one map tile's decoded content and paints it. The mode chosen at construction fixes the
 * storage: the combined mode keeps lines in five vectors grouped by line type, while the land,
 * water and park modes keep filled polygons in a single list. loadFeatures parses the binary tile
 * stream into those containers, mapping grid coordinates onto the tile's left/top/right/bottom
 * extent, and loadEntries fills a sorted name table that getName searches. paintCasings and
 * paintFeatures walk the containers in a fixed order and draw only items whose bounds pass
 * fitsRect against the visible rectangle.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class MapLayer implements ItemComparator {

    /**
     * Layer type as passed in; COMBINED selects the line vectors and any other value the items
     * list, while loadFeatures parses only the four named constants.
     */
    private int mode;
    private IntPair origin;
    /**
     * Geographic extent of the tile; grid values are divided by 4096, so grid 0 lands on left or
     * top and 4096 would land on right or bottom.
     */
    private float left, top, right, bottom;
    private MapView view;
    /**
     * Filled PolygonArea objects; created only when the mode is not COMBINED, so loadAreas depends
     * on that.
     */
    private Vector items;
    /**
     * Polylines sorted by their stream line type; created only in combined mode and drawn in the
     * reverse of their declaration order, otherLines first and trunkRoads last.
     */
    Vector trunkRoads;
    Vector majorRoads;
    Vector minorRoads;
    Vector rivers;
    Vector otherLines;
    private Vector markers;
    /**
     * Name table ordered by this class's compare, which getName's search depends on.
     */
    private SortedVector entries;

    MapLayer(MapView mapview, int type, int version, IntPair origin, float left, float top, float right, float bottom) {
        this.view = mapview;
        this.mode = type;
        // Copies the coordinates into a new IntPair so later changes to the caller's object do not
        // move this layer's origin.
        this.origin = new IntPair(origin.x, origin.y);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // Only the containers for the chosen mode are created; the others stay null.
        if (type != COMBINED) {
            items = new Vector(30);
        } else {
            trunkRoads = new Vector(30);
            majorRoads = new Vector(30);
            minorRoads = new Vector(30);
            rivers = new Vector(60);
            otherLines = new Vector(60);
            markers = new Vector(5);
        }
        entries = new SortedVector();
        // Registering this object makes entries compare by IndexedString index.
        entries.setComparator(this);
    }

    final IntPair getOrigin() {
        return origin;
    }

    final void loadEntries(DataInputStream dataInputStream)
        throws IOException {
            // The count passes through byteSwap32 and is capped at 10000 so a damaged header
            // cannot start a huge loop.
            int count = DrawUtil.byteSwap32(dataInputStream.readInt());
            if(count > 10000) {
                throw new IOException("Corrupt File");
            }
            // One scratch buffer is reused for every name; it starts at 100 bytes and is replaced
            // only by a larger one, so a 150-byte name allocates 150 bytes and later shorter names
            // reuse it.
            int bufferSize = 100;
            byte buffer[] = new byte[bufferSize];
            for(int n = 0; n < count; n++) {
                int index = DrawUtil.byteSwap32(dataInputStream.readInt());
                int length = DrawUtil.swapBytes16(dataInputStream.readUnsignedShort());
                // Guards against a negative length from swapBytes16 before it sizes an array or a
                // read.
                if(length < 0) {
                    throw new IOException("Corrupt File");
                }
                if(length > buffer.length) {
                    buffer = new byte[length];
                }
                dataInputStream.readFully(buffer, 0, length);
                // Decodes with the platform default charset, then stores the title-cased text
                // together with its index.
                String s = new String(buffer, 0, length);
                IndexedString indexedstring = new IndexedString(index, DrawUtil.toTitleCase(s));
                entries.addElement(indexedstring);
            }
        }

    /**
     * Searches the sorted table with a probe entry that carries only the wanted index, since
     * compare looks at nothing else; returns null when no entry has that index.
     */
    final String getName(int id) {
        int pos = 0;
        IndexedString indexedstring = new IndexedString(id, "");
        pos = entries.findIndex(indexedstring);
        if(pos < 0) {
            return null;
        } else {
            indexedstring = (IndexedString)entries.elementAt(pos);
            return indexedstring.label;
        }
    }

    final void loadFeatures(DataInputStream dis)
        throws IOException {
        // Only COMBINED, LAND, WATER and PARK are parsed; any other mode returns without reading.
        switch(mode)  {
            case COMBINED:
            {
                // A combined tile holds a line section of at most 20000 lines followed by a label
                // section of at most 1000 labels.
                int lineCount = DrawUtil.swapBytes16(dis.readUnsignedShort());
                if(lineCount > 20000) {
                    throw new IOException("Corrupt File");
                }
                for(int n = 0; n < lineCount; n++) {
                    // Each line record is an id, a type byte, two skipped bytes, a skipped int,
                    // then a point count capped at 8000.
                    int id = DrawUtil.byteSwap32(dis.readInt());
                    int lineType = dis.readUnsignedByte();
                    dis.readUnsignedByte();
                    dis.readUnsignedByte();
                    dis.readInt();
                    int pointCount = DrawUtil.swapBytes16(dis.readUnsignedShort());
                    if(pointCount > 8000) {
                        throw new IOException("Corrupt File");
                    }
                    // Bounds start at opposite sentinels so the first point sets all four; a line
                    // with no points keeps them inverted.
                    float minX = 9999F;
                    float minY = 9999F;
                    float maxX = -9999F;
                    float maxY = -9999F;
                    PointF pointf[] = new PointF[pointCount];
                    for(int p = 0; p < pointCount; p++) {
                        // 12-bit grid coordinates packed into three bytes
                        int packed = dis.readUnsignedByte();
                        int lowX = dis.readUnsignedByte();
                        int lowY = dis.readUnsignedByte();
                        // Example: packed 0x18 with lowX 0 and lowY 0 gives highY 1, highX 8,
                        // gridX 2048 and gridY 256, so the point sits halfway from left to right
                        // and one sixteenth of the way from top toward bottom.
                        int highY = packed / 16;
                        int highX = packed % 16;
                        int gridX = (highX << 8) + lowX;
                        int gridY = (highY << 8) + lowY;
                        float x = left + (right - left) * ((float)gridX / 4096F);
                        // Grid y grows downward: gridY 0 maps to top and larger values move toward
                        // bottom.
                        float y = top - (top - bottom) * ((float)gridY / 4096F);
                        if(x < minX) {
                            minX = x;
                        }
                        if(x > maxX) {
                            maxX = x;
                        }
                        if(y < minY) {
                            minY = y;
                        }
                        if(y > maxY) {
                            maxY = y;
                        }
                        pointf[p] = new PointF(x, y);
                    }

                    int width = 0;
                    int colour = 0;
                    int lineStyle = 0;
                    Vector vector = null;
                    // The type picks width, colour, line style and target vector; unlisted types,
                    // 255 among them, leave vector null so the line is read but dropped.
                    switch(lineType) {
                        default:
                        break;

                        case 1:
                        width = 18;
                        colour = -10247106;
                        lineStyle = 1;
                        vector = trunkRoads;
                        break;

                        case 2:
                        width = 17;
                        colour = -5004055;
                        lineStyle = 1;
                        vector = majorRoads;
                        break;

                        case 3:
                        width = 17;
                        colour = -923609;
                        lineStyle = 1;
                        vector = minorRoads;
                        break;

                        case 4:
                        width = 15;
                        colour = -922498;
                        lineStyle = 1;
                        vector = rivers;
                        break;

                        case 5:
                        width = 15;
                        colour = -789006;
                        lineStyle = 1;
                        vector = otherLines;
                        break;

                        case 6:
                        case 7:
                        case 9:
                        case 10:
                        width = 15;
                        colour = -4934476;
                        lineStyle = 2;
                        vector = otherLines;
                        break;

                        case 8:
                        case 11:
                        width = 15;
                        colour = -4934476;
                        lineStyle = 3;
                        vector = otherLines;
                        break;

                        case 12:
                        width = 15;
                        colour = 0xff000000;
                        lineStyle = 2;
                        vector = otherLines;
                        break;

                        case 255:
                        vector = null;
                        break;
                    }
                    if(vector != null) {
                        // Bounds go in as minX, maxY, maxX, minY, that is left, top, right,
                        // bottom, the same order PolygonArea receives them in.
                        vector.addElement(new Polyline(pointf, width, colour, lineStyle, id, minX, maxY, maxX, minY, view));
                    }
                }

                // Each label has one skipped byte, the same packed 12-bit position as line points,
                // and text prefixed by a one-byte length, so at most 255 bytes.
                int labelCount = DrawUtil.swapBytes16(dis.readUnsignedShort());
                if(labelCount > 1000) {
                    throw new IOException("Corrupt File");
                }
                for(int n = 0; n < labelCount; n++) {
                    dis.readUnsignedByte();
                    int packed = dis.readUnsignedByte();
                    int lowX = dis.readUnsignedByte();
                    int lowY = dis.readUnsignedByte();
                    int highY = packed / 16;
                    int highX = packed % 16;
                    int gridX = (highX << 8) + lowX;
                    int gridY = (highY << 8) + lowY;
                    float x = left + (right - left) * ((float)gridX / 4096F);
                    float y = top - (top - bottom) * ((float)gridY / 4096F);
                    int textLength = 0;
                    textLength = dis.readUnsignedByte();
                    byte text[] = new byte[textLength];
                    dis.readFully(text);
                    String s = new String(text);
                    LabelOverlay labeloverlay = new LabelOverlay(x, y, -65536, s);
                    // Labels go straight to the view rather than into this layer, so the paint
                    // methods here never draw them.
                    view.setInfoItem(labeloverlay);
                }

                return;
            }

            case LAND:
            // The three area modes share one parser and differ only in fill colour.
            loadAreas(dis, -2828841);
            return;

            case WATER:
            loadAreas(dis, -12216879);
            return;

            case PARK:
            loadAreas(dis, -4402811);
            return;

        }
    }

    /**
     * Reads at most 10000 areas; each skips an int, a byte and an int, then reads its rings, whose
     * points are two full 16-bit grid values rather than the packed form, still divided by 4096.
     */
    private void loadAreas(DataInputStream dis, int colour)
        throws IOException {
        int areaCount = DrawUtil.byteSwap32(dis.readInt());
        if(areaCount > 10000) {
            throw new IOException("Corrupt File");
        }
        for(int n = 0; n < areaCount; n++) {
            float minX = 9999F;
            float minY = 9999F;
            float maxX = -9999F;
            float maxY = -9999F;
            dis.readInt();
            dis.readUnsignedByte();
            dis.readInt();
            int ringCount = DrawUtil.byteSwap32(dis.readInt());
            if(ringCount > 10000) {
                throw new IOException("Corrupt File");
            }
            // sizes records only rings with points, so empty rings vanish and used counts those
            // kept; ring sizes 5, 0, 3 give used 2 and ringSizes {5, 3}.
            int sizes[] = new int[ringCount];
            int used = 0;
            // All kept rings share one flat point vector in read order, and ringSizes tells
            // PolygonArea where each ring ends.
            Vector vector = new Vector(50);
            for(int r = 0; r < ringCount; r++) {
                int ringSize = DrawUtil.byteSwap32(dis.readInt());
                if(ringSize > 20000) {
                    throw new IOException("Corrupt File");
                }
                if(ringSize > 0) {
                    sizes[used++] = ringSize;
                    for(int p = 0; p < ringSize; p++) {
                        int gridX = DrawUtil.swapBytes16(dis.readUnsignedShort());
                        int gridY = DrawUtil.swapBytes16(dis.readUnsignedShort());
                        float x = left + (right - left) * ((float)gridX / 4096F);
                        float y = top - (top - bottom) * ((float)gridY / 4096F);
                        if(x < minX) {
                            minX = x;
                        }
                        if(x > maxX) {
                            maxX = x;
                        }
                        if(y < minY) {
                            minY = y;
                        }
                        if(y > maxY) {
                            maxY = y;
                        }
                        vector.addElement(new PointF(x, y));
                    }

                }
            }

            int ringSizes[] = new int[used];
            for(int r = 0; r < used; r++) {
                ringSizes[r] = sizes[r];
            }

            TileRenderer tilerenderer = new PolygonArea(0, ringSizes, vector, colour, minX, maxY, maxX, minY);
            // Adds to items, which exists only outside combined mode; loadAreas is only reached
            // from the LAND, WATER and PARK cases.
            items.addElement(tilerenderer);
        }
    }

    /**
     * minx..maxy is the rectangle handed to each item's fitsRect; x, y, x2, y2, u, v, w, g and
     * style pass unchanged to drawFeature.
     */
    final void paintFeatures(int minx, int miny, int maxx, int maxy, int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int style) {
        if(mode == COMBINED) {
            boolean detailed = true;
            float span = 0.0F;
            // When minx equals x a fixed span of 0.007 is used; otherwise the span grows with the
            // view's maximum scale and with one minus its horizon ratio.
            if(minx == x) {
                span = 0.0069999998F;
            } else {
                span = 2.828F * (view.getMaxScale() * 0.65F * (1.0F - view.getHorizonRatio()));
            }
            // lines are drawn in detail only while the view is not wider than the span
            if(x2 - x > (int)(span * 131072F)) {
                // With the fixed span the threshold is (int)(0.007 × 131072) = 917, so a view more
                // than 917 units wide marks otherLines and rivers as not detailed.
                detailed = false;
            }
            final int sz = rivers.size();
            int n = 0;
            Polyline line = null;
            TileRenderer tilerenderer;
            // Draw order puts otherLines at the bottom, then rivers, minor, major and trunk roads,
            // then markers, so later groups paint over earlier ones.
            for(int i = 0; i < otherLines.size(); i++) {
                tilerenderer = (TileRenderer)otherLines.elementAt(i);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    // The cast holds because loadFeatures puts only Polyline objects into
                    // otherLines and rivers.
                    line = (Polyline)tilerenderer;
                    line.setDetailed(detailed);
                    tilerenderer.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(n = 0; n < sz; n++) {
                tilerenderer = (TileRenderer)rivers.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    line = (Polyline)tilerenderer;
                    line.setDetailed(detailed);
                    tilerenderer.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }

            // Road groups get no detail flag here, only a bounds check and a draw.
            for(n = 0; n < minorRoads.size(); n++) {
                tilerenderer = (TileRenderer)minorRoads.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(n = 0; n < majorRoads.size(); n++) {
                tilerenderer = (TileRenderer)majorRoads.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(n = 0; n < trunkRoads.size(); n++) {
                tilerenderer = (TileRenderer)trunkRoads.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }

            tilerenderer = null;
            for(n = 0; n < markers.size(); n++) {
                tilerenderer = (TileRenderer)markers.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }

        } else { // mode = LAND, PARK, WATER
            // Area modes draw their polygons in load order.
            for(int n = 0; n < items.size(); n++) {
                TileRenderer tilerenderer1 = (TileRenderer)items.elementAt(n);
                if(tilerenderer1.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer1.drawFeature(x, y, x2, y2, u, v, w, g, style);
                }
            }
        }
    }


    /**
     * Walks the line groups in the same order as paintFeatures but calls drawCasing and skips
     * markers; in area modes each PolygonArea's drawCasing does nothing.
     */
    final void paintCasings(int minx, int miny, int maxx, int maxy, int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int style) {
        if(mode == COMBINED) {
            TileRenderer tilerenderer;
            for(int n = 0; n < otherLines.size(); n++) {
                tilerenderer = (TileRenderer)otherLines.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawCasing(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(int n = 0; n < rivers.size(); n++) {
                tilerenderer = (TileRenderer)rivers.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawCasing(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(int n = 0; n < minorRoads.size(); n++) {
                tilerenderer = (TileRenderer)minorRoads.elementAt(n);
                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawCasing(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(int n = 0; n < majorRoads.size(); n++) {
                tilerenderer = (TileRenderer)majorRoads.elementAt(n);

                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawCasing(x, y, x2, y2, u, v, w, g, style);
                }
            }

            for(int n = 0; n < trunkRoads.size(); n++) {
                tilerenderer = (TileRenderer)trunkRoads.elementAt(n);

                if(tilerenderer.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer.drawCasing(x, y, x2, y2, u, v, w, g, style);
                }
            }

        } else {
            for(int n = 0; n < items.size(); n++) {
                TileRenderer tilerenderer1 = (TileRenderer)items.elementAt(n);

                if(tilerenderer1.fitsRect(minx, miny, maxx, maxy)) {
                    tilerenderer1.drawCasing(x, y, x2, y2, u, v, w, g, style);
                }
            }

        }
    }

    /**
     * Orders IndexedString entries by ascending index, so a negative result puts obj first; labels
     * play no part.
     */
    public final int compare(Object obj, Object obj1) {
        IndexedString indexedstring = null;
        IndexedString indexedstring1 = null;
        if(obj instanceof IndexedString) {
            indexedstring = (IndexedString)obj;
        }
        if(obj1 instanceof IndexedString) {
            indexedstring1 = (IndexedString)obj1;
        }
        return indexedstring.index - indexedstring1.index;
    }

    /**
     * Mode codes matched against the type given to the constructor.
     */
    private static final int COMBINED = 1;
    private static final int WATER = 5;
    private static final int PARK = 6;
    private static final int LAND = 7;
}
