package unnamed;

/**
 * Layout panel supplying a fixed set of layout metrics.
 */
final class MetricsSetB implements LayoutPanel
{
    public final int getMetric1()    { return  215; }
    public final int getMetric2()    { return   62; }
    public final int getMetric3()    { return   40; }
    public final int getMetric4()    { return  280; }
    public final int getMetric5()    { return   18; }
    public final int getMetric6()    { return  219; }
    public final int getMetric7()    { return   18; }
    public final int getMetric8()    { return  199; }
    public final int getMetric9()    { return   18; }
    public final int getMetric10()   { return  199; }
    public final int getMetric11()   { return   47; }
    public final int getMetric12()   { return  240; }
    public final int getMetric13()   { return    0; }
    public final int getMetric14()   { return   20; }
    public final int getMetric15()   { return  239; }
    public final int getMetric16()   { return  179; }
    public final int getMetric17()   { return  123; }
    public final int getMetric18()   { return   74; }
    public final int getMetric19()   { return   62; }
    public final int getMetric20()   { return  259; }

    public final int getCompassX()       { return getMetric1(); }
    public final int getCompassY()       { return getMetric2(); }
    public final int getSubtitleHeight() { return getMetric3(); }
    public final int getSubtitleY()      { return getMetric4(); }
    public final int getRemainingX()     { return getMetric5(); }
    public final int getRemainingY()     { return getMetric6(); }
    public final int getClockX()         { return getMetric7(); }
    public final int getClockY()         { return getMetric8(); }
    public final int getDurationX()      { return getMetric9(); }
    public final int getDurationY()      { return getMetric10(); }
    public final int getTitleHeight()    { return getMetric11(); }
    public final int getTitleWidth()     { return getMetric12(); }
    public final int getTitleX()         { return getMetric13(); }
    public final int getSignalX()        { return getMetric14(); }
    public final int getSignalY()        { return getMetric15(); }
    public final int getSpeedY()         { return getMetric16(); }
    public final int getDistanceY()      { return getMetric17(); }
    public final int getDistanceWidth()  { return getMetric18(); }
    public final int getIconY()          { return getMetric19(); }
    public final int getStatusY()        { return getMetric20(); }
}
