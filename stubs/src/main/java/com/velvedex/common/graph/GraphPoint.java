// Stand-in for the graph point of the graph layout library of the server that hosts AV
// (not available here).
package com.velvedex.common.graph;

public class GraphPoint
{
    private int x;
    private int y;

    GraphPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public GraphPoint transformWorldToDevice(Transform transform)
    {
        return new GraphPoint(transform.toDevice(x, 0), transform.toDevice(y, 1));
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
