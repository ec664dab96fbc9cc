package unnamed;

/**
 * Positions of the panels MapView draws on the route info (portrait) and route summary (landscape) screens.
 */
interface LayoutPanel
{
    /**
     * Most panels give only x and y; a width or height exists just for the title, distance and
     * subtitle.
     */
    int getCompassX();
    int getCompassY();
    int getSubtitleHeight();
    int getSubtitleY();
    int getRemainingX();
    int getRemainingY();
    int getClockX();
    int getClockY();
    int getDurationX();
    int getDurationY();
    int getTitleHeight();
    int getTitleWidth();
    int getTitleX();
    int getSignalX();
    int getSignalY();
    int getSpeedY();
    int getDistanceY();
    int getDistanceWidth();
    int getIconY();
    int getStatusY();
}
