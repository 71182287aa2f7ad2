// Stand-in for the graph edge of the graph layout library of the server that hosts AV
// (not available here).
package com.velvedex.common.graph;

public class GraphEdge
{
    private GraphNode from;
    private GraphNode to;

    GraphEdge(GraphNode from, GraphNode to)
    {
        this.from = from;
        this.to = to;
    }

    public GraphNode getNodeFrom()
    {
        return from;
    }

    public GraphNode getNodeTo()
    {
        return to;
    }
}
