package unnamed;

final class IndexEntry
{
    int index;
    int offset;
    int length;
}
