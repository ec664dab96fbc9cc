/*
 * Pairs a segment id with a time in seconds.
 */
package unnamed;

final class SegmentTime
{
    int segmentId;
    int seconds;
}
