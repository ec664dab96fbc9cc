package unnamed;

final class SegmentTime
{
    int start;
    int end;
}
