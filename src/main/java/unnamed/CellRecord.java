package unnamed;

final class CellRecord {
    int cellX;
    byte cellFlags;
    int cellY;
    short cellData;
    byte cellTag;
}
