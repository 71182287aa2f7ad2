/*
 * Lays out the given nodes and their related nodes as a hierarchical graph and copies the result
 * onto an InstantiatedCanvas. populate wraps the OrgNodes as GraphableIfc objects and has a
 * GraphModel build itself by following the parent and child link types the requested number of
 * levels up and down. It then runs the layout and maps each laid-out node's point into canvas
 * coordinates. Each graph node is added with a context filled by
 * populateContextWithRequiredFields, and each graph edge becomes a canvas link. Keys come from
 * each graph node's user object, so links refer to the same keys the nodes were added under.
 */
package com.velvedex.av.layout;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.server.CanvasTemplateIfc;
import com.velvedex.av.server.InstantiatedCanvas;
import com.velvedex.common.graph.GraphEdge;
import com.velvedex.common.graph.GraphModel;
import com.velvedex.common.graph.GraphModelFactory;
import com.velvedex.common.graph.GraphNode;
import com.velvedex.common.graph.GraphPoint;
import com.velvedex.common.graph.GraphableIfc;
import com.velvedex.common.graph.Transform;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.VGSHashtable;
import com.velvedex.response.dblayer.OrgNode;

import java.awt.Rectangle;

public class ParentChildLayoutPopulator extends AbstractCanvasPopulator implements AVConstants
{
    public ParentChildLayoutPopulator()
    {
    }

    /**
     * Unwraps a graph node's user object back to the OrgNode it carries; the cast throws if the
     * object is not an OrgNode.
     */
    private OrgNode getOrgNodeFromGraphNode(GraphNode node) throws Exception
    {
       return (OrgNode)node.getUserObject().getGraphableIfcObject();
    }

    /**
     *  Instantiate the canvas using parent-child graphical layouting.
     *  The width and height are not used.
     */
    public void populate(CanvasTemplateIfc layoutTemplate, InstantiatedCanvas canvas,
                         OrgNode[] nodes,
                         int width, int height,
                         int numLevelsUp, int numLevelsDown,
                         String parentLinkType, String childLinkType) throws Exception
    {

        // Every passed OrgNode must implement GraphableIfc, or the cast below throws
        // ClassCastException.
        GraphableIfc[] graphableNodes = new GraphableIfc[nodes.length];

        for (int i = 0; i < nodes.length; i++)
            graphableNodes[i] = (GraphableIfc)nodes[i];

        // Set the graphing package to lay out with.
        GraphModelFactory.setGraphPackage("TomSawyer");

        GraphModel graphModel = GraphModelFactory.createGraphModel();
        // The hierarchical style is set before layout() is called.
        graphModel.setLayoutStyle("hierarchical"); // Triggers the parent child layout

        // Population or layout failures are logged and passed on, so no canvas is filled from a
        // model left half built.
        try
        {
            // longstart is reused: the second message prints layout time measured from longend,
            // for example population ending at 1200 ms and layout at 1500 ms prints "DONE LAYOUT
            // 300".
            long longstart = System.currentTimeMillis();
            graphModel.populateFromServerDirected(graphableNodes, numLevelsUp,
                    numLevelsDown,
                    parentLinkType,childLinkType,null,null);
            long longend = System.currentTimeMillis();
            Debug.println("DONE POP " + (longend - longstart));
            graphModel.layout();
            longstart = System.currentTimeMillis();
            Debug.println("DONE LAYOUT " + (longstart - longend));

        }
        catch (Exception e)
        {
            Debug.println("Exception during layout: " + e.getMessage());
            Debug.printStackTrace(e);
            // Rethrown after logging, so the canvas is not filled from a partly built model.
            throw e;
        }

        ////////////////////////////////////////////////////////////////
        // Now populate the canvas with the laid out graph

        Rectangle bounds = graphModel.getBounds();
        Transform transform = new Transform();
        // World and device rectangles share width and height and differ only in origin, which
        // becomes 0,0 on the canvas.
        transform.setWorldSpace(bounds.x, bounds.y, bounds.width, bounds.height);
        transform.setDeviceSpace(0, 0, bounds.width, bounds.height);
        Debug.println("ParentChildLayoutPopulator graph width: " + bounds.width + " height: " +
                      bounds.height);
        // Iterates the model's nodes rather than the input array.
        GraphNode[] gnodes = graphModel.getGraphNodes();

        for (int i = 0; i < gnodes.length; i++)
        {
            GraphPoint gp = gnodes[i].getGraphPoint().transformWorldToDevice(transform);
            VGSHashtable nodeAttributes = new VGSHashtable();
            // Nodes are added under this key so the edge loop below can link them by the same key.
            String key = gnodes[i].getUserObject().getGraphableKey();
            OrgNode orgnode = getOrgNodeFromGraphNode(gnodes[i]);

            // Populate the context with all the required fields
            populateContextWithRequiredFields(layoutTemplate, nodeAttributes, orgnode, orgnode.getTypeName());
            // Canvas coordinates come from the transformed point, not from the graph's world
            // coordinates.
            nodeAttributes.setVar("x", new Integer(gp.getX()));
            nodeAttributes.setVar("y", new Integer(gp.getY()));

            // Add this node to the canvas
            canvas.addNode(orgnode.getTypeName(), key, nodeAttributes, orgnode);
        }

        // Edges are handled after all nodes are added, so both ends of each link are already on
        // the canvas.
        GraphEdge[] gedges = graphModel.getGraphEdges();

        for (int i = 0; i < gedges.length; i++)
        {
            GraphEdge edge = gedges[i];

            // get the end nodes of the edge
            GraphNode gn_from = edge.getNodeFrom();
            GraphNode gn_to = edge.getNodeTo();
            OrgNode on_from = getOrgNodeFromGraphNode(gn_from);
            OrgNode on_to = getOrgNodeFromGraphNode(gn_to);
            String from = gn_from.getUserObject().getGraphableKey();
            String to = gn_to.getUserObject().getGraphableKey();

            canvas.addLink(on_from.getTypeName(), from, on_to.getTypeName(), to);
        }

    }
}
