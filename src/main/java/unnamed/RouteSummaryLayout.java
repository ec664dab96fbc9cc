/*
 * Supplies a second fixed set of screen positions and sizes through the LayoutPanel interface.
 * Every getter returns a constant, so an instance keeps no state and call order does not matter.
 */
package unnamed;

/**
 * Layout panel supplying a fixed set of layout metrics.
 */
final class RouteSummaryLayout implements LayoutPanel
{
    public final int getCompassX()       { return  215; }
    public final int getCompassY()       { return   62; }
    public final int getSubtitleHeight() { return   40; }
    /**
     * The subtitle starts at y 280 and is 40 high, so its bottom edge falls at 320.
     */
    public final int getSubtitleY()      { return  280; }
    /**
     * Remaining, clock and duration all use x 18, and clock and duration also share y 199, so both
     * resolve to the same point.
     */
    public final int getRemainingX()     { return   18; }
    public final int getRemainingY()     { return  219; }
    public final int getClockX()         { return   18; }
    public final int getClockY()         { return  199; }
    public final int getDurationX()      { return   18; }
    public final int getDurationY()      { return  199; }
    public final int getTitleHeight()    { return   47; }
    public final int getTitleWidth()     { return  240; }
    /**
     * At x 0 with width 240, the title spans from 0 to 240.
     */
    public final int getTitleX()         { return    0; }
    public final int getSignalX()        { return   20; }
    public final int getSignalY()        { return  239; }
    /**
     * Speed, clock, remaining, signal and status step down by 20: 179, 199, 219, 239, 259.
     */
    public final int getSpeedY()         { return  179; }
    public final int getDistanceY()      { return  123; }
    public final int getDistanceWidth()  { return   74; }
    public final int getIconY()          { return   62; }
    public final int getStatusY()        { return  259; }
}
