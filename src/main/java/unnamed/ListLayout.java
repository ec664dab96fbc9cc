package unnamed;

final class ListLayout {
    int count;
    float scale;
    int x;
    int y;
    int columns;
    int speed;
    PointF[] cells;
    float[] weights;
    int[] offsets;
    float ratio;
}
