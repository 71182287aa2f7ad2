// Stand-in for the graph node of the graph layout library of the server that hosts AV
// (not available here).
package com.velvedex.common.graph;

public class GraphNode
{
    GraphableIfc userObject;
    int level;
    GraphPoint point = new GraphPoint(0, 0);

    GraphNode(GraphableIfc userObject, int level)
    {
        this.userObject = userObject;
        this.level = level;
    }

    public GraphableIfc getUserObject()
    {
        return userObject;
    }

    public GraphPoint getGraphPoint()
    {
        return point;
    }
}
