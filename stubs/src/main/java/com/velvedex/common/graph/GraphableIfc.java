// Stand-in for the graphable object interface of the graph library of the server that hosts AV
// (not available here).
package com.velvedex.common.graph;

public interface GraphableIfc
{
    /** The object this graphable stands for (for the data layer, the OrgNode itself). */
    public Object getGraphableIfcObject();

    /** A key that is unique among the graphables of one graph. */
    public String getGraphableKey();
}
