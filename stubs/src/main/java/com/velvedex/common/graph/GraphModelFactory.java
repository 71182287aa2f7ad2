// Stand-in for the graph model factory of the graph layout library of the server that hosts AV
// (not available here).
package com.velvedex.common.graph;

public class GraphModelFactory
{
    /** Only one (plain layered) layout package exists here: the name is accepted and ignored. */
    public static void setGraphPackage(String name)
    {
    }

    public static GraphModel createGraphModel()
    {
        return new GraphModel();
    }
}
