/*
 * Describes one tile to fetch: zoom level, type and tile coordinates.
 */
package unnamed;

final class TileRequest
{
    int zoom;
    int type;
    IntPair tile;
}
