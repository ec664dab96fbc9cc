/*
 * Plain mutable holder for one route segment's geometry, per-piece lengths, headings and travel
 * time.
 */
package unnamed;

final class RouteSegment {
    int typeCode;
    float length;
    int x;
    int y;
    int pointCount;
    int speed;
    PointF[] points;
    float[] pieceLengths;
    int[] pieceHeadings;
    float travelTime;
}
