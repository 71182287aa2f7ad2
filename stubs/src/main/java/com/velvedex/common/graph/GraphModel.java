// Stand-in for the graph model and hierarchical layout of the graph layout library of the server
// that hosts AV (not available here): a real graph from the data layer, a plain layered layout.
package com.velvedex.common.graph;

import com.velvedex.response.common.SizedEnumerationIfc;
import com.velvedex.response.dblayer.OrgNode;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class GraphModel
{
    private static final int X_SPACING = 120;
    private static final int Y_SPACING = 100;

    private Vector nodes = new Vector();
    private HashMap nodesByKey = new HashMap();
    private Vector edges = new Vector();
    private HashSet edgeKeys = new HashSet();
    private int minLevel = 0;
    private int maxLevel = 0;

    /** Only the layered layout exists here: the style is accepted and ignored. */
    public void setLayoutStyle(String style)
    {
    }

    /**
     * Seeds at level 0, ancestors (parentLinkType, up to levelsUp steps) at -1, -2.., descendants
     * (childLinkType, up to levelsDown steps) at 1, 2..; an edge from parent to child per link
     * followed. An empty link type means no traversal that way. The last two arguments are unused.
     */
    public void populateFromServerDirected(GraphableIfc[] seeds, int levelsUp, int levelsDown,
                                           String parentLinkType, String childLinkType,
                                           Object unused1, Object unused2) throws Exception
    {
        Vector seedNodes = new Vector();
        for (int i = 0; i < seeds.length; i++)
        {
            GraphNode node = addNode(seeds[i], 0);
            if (!seedNodes.contains(node))
                seedNodes.addElement(node);
        }
        traverse(seedNodes, parentLinkType, levelsUp, -1);
        traverse(seedNodes, childLinkType, levelsDown, 1);
    }

    /** Follows linkType for up to steps levels; direction -1 finds parents, 1 finds children. */
    private void traverse(Vector frontier, String linkType, int steps, int direction)
        throws Exception
    {
        if (linkType == null || linkType.length() == 0)
            return;
        for (int step = 0; step < steps && frontier.size() > 0; step++)
        {
            Vector next = new Vector();
            for (int i = 0; i < frontier.size(); i++)
            {
                GraphNode node = (GraphNode)frontier.elementAt(i);
                OrgNode orgNode = (OrgNode)node.userObject.getGraphableIfcObject();
                SizedEnumerationIfc links = orgNode.enumerateLinksOfType(linkType);
                while (links.hasMoreElements())
                {
                    GraphableIfc linked = (GraphableIfc)links.nextElement();
                    int known = nodes.size();
                    GraphNode other = addNode(linked, node.level + direction);
                    if (nodes.size() > known)
                        next.addElement(other);
                    if (direction < 0)
                        addEdge(other, node);
                    else
                        addEdge(node, other);
                }
            }
            frontier = next;
        }
    }

    private GraphNode addNode(GraphableIfc graphable, int level)
    {
        GraphNode node = (GraphNode)nodesByKey.get(graphable.getGraphableKey());
        if (node == null)
        {
            node = new GraphNode(graphable, level);
            nodesByKey.put(graphable.getGraphableKey(), node);
            nodes.addElement(node);
            minLevel = Math.min(minLevel, level);
            maxLevel = Math.max(maxLevel, level);
        }
        return node;
    }

    private void addEdge(GraphNode from, GraphNode to)
    {
        if (edgeKeys.add(from.userObject.getGraphableKey() + "\n" + to.userObject.getGraphableKey()))
            edges.addElement(new GraphEdge(from, to));
    }

    /**
     * One row per level, topmost first, Y_SPACING apart; in a row the nodes X_SPACING apart in
     * the order found, each row centred on the widest.
     */
    public void layout()
    {
        int[] size = new int[maxLevel - minLevel + 1];
        int[] placed = new int[size.length];
        int widest = 0;
        for (int i = 0; i < nodes.size(); i++)
            widest = Math.max(widest, ++size[((GraphNode)nodes.elementAt(i)).level - minLevel]);
        for (int i = 0; i < nodes.size(); i++)
        {
            GraphNode node = (GraphNode)nodes.elementAt(i);
            int r = node.level - minLevel;
            int x = (widest - size[r]) * X_SPACING / 2 + placed[r]++ * X_SPACING;
            node.point = new GraphPoint(x, r * Y_SPACING);
        }
    }

    /** The box around the nodes' points (empty at 0,0 when there are no nodes). */
    public Rectangle getBounds()
    {
        Rectangle bounds = null;
        for (int i = 0; i < nodes.size(); i++)
        {
            GraphPoint p = ((GraphNode)nodes.elementAt(i)).point;
            if (bounds == null)
                bounds = new Rectangle(p.getX(), p.getY(), 0, 0);
            else
                bounds.add(p.getX(), p.getY());
        }
        return (bounds == null) ? new Rectangle() : bounds;
    }

    public GraphNode[] getGraphNodes()
    {
        GraphNode[] result = new GraphNode[nodes.size()];
        nodes.copyInto(result);
        return result;
    }

    public GraphEdge[] getGraphEdges()
    {
        GraphEdge[] result = new GraphEdge[edges.size()];
        edges.copyInto(result);
        return result;
    }
}
