/*
 * Mutable holder of one grid cell's coordinates, flag byte, short data and tag byte.
 */
package unnamed;

final class TileIndexRecord {
    int cellX;
    byte cellFlags;
    int cellY;
    short cellData;
    byte cellTag;
}
