package unnamed;

/**
 * Layout panel supplying a fixed set of layout metrics.
 */
final class MetricsSetA implements LayoutPanel
{
    public final int getMetric1()    { return  230; }
    public final int getMetric2()    { return  271; }
    public final int getMetric3()    { return   29; }
    public final int getMetric4()    { return  291; }
    public final int getMetric5()    { return  167; }
    public final int getMetric6()    { return  251; }
    public final int getMetric7()    { return   93; }
    public final int getMetric8()    { return  271; }
    public final int getMetric9()    { return   93; }
    public final int getMetric10()   { return  251; }
    public final int getMetric11()   { return  250; }
    public final int getMetric12()   { return  166; }
    public final int getMetric13()   { return   74; }
    public final int getMetric14()   { return  175; }
    public final int getMetric15()   { return  271; }
    public final int getMetric16()   { return  251; }
    public final int getMetric17()   { return  106; }
    public final int getMetric18()   { return   77; }
    public final int getMetric19()   { return   45; }
    public final int getMetric20()   { return  271; }
}
