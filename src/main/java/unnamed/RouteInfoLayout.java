/*
 * Supplies one fixed set of screen positions and sizes through the LayoutPanel interface. Every
 * getter returns a constant, so an instance holds no state and its methods may be called in any
 * order.
 */
package unnamed;

/**
 * Layout panel supplying a fixed set of layout metrics.
 */
final class RouteInfoLayout implements LayoutPanel
{
    public final int getCompassX()       { return  230; }
    public final int getCompassY()       { return  271; }
    public final int getSubtitleHeight() { return   29; }
    /**
     * The subtitle starts at y 291 and is 29 high, so its bottom edge falls at 320.
     */
    public final int getSubtitleY()      { return  291; }
    public final int getRemainingX()     { return  167; }
    /**
     * Remaining, duration and speed share y 251, which is 20 above the row at 271 used by compass,
     * clock, signal and status.
     */
    public final int getRemainingY()     { return  251; }
    public final int getClockX()         { return   93; }
    public final int getClockY()         { return  271; }
    public final int getDurationX()      { return   93; }
    public final int getDurationY()      { return  251; }
    public final int getTitleHeight()    { return  250; }
    public final int getTitleWidth()     { return  166; }
    /**
     * The title starts at x 74 and is 166 wide, so its right edge falls at 240.
     */
    public final int getTitleX()         { return   74; }
    public final int getSignalX()        { return  175; }
    public final int getSignalY()        { return  271; }
    public final int getSpeedY()         { return  251; }
    public final int getDistanceY()      { return  106; }
    public final int getDistanceWidth()  { return   77; }
    public final int getIconY()          { return   45; }
    public final int getStatusY()        { return  271; }
}
