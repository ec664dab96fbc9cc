package unnamed;

final class TileRequest
{
    int id;
    int type;
    IntPair range;
}
