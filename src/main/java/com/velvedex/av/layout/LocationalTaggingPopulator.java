package com.velvedex.av.layout;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.server.CanvasTemplateIfc;
import com.velvedex.av.server.InstantiatedCanvas;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.SizedEnumerationIfc;
import com.velvedex.response.common.VGSHashtable;
import com.velvedex.response.dblayer.OrgNode;
import com.velvedex.response.dblayer.Type;
import com.velvedex.response.server.ObjectRetriever;

import java.util.Enumeration;
import java.util.Stack;

// Instantiate the canvas nodes based on
// the locational coordinates of the associated
// location for each node.
public class LocationalTaggingPopulator extends AbstractCanvasPopulator implements AVConstants
{
    /**
     * Field names read from an AV_LocationImageCoords record; the four coordinates must hold
     * Numbers.
     */
    static final String IMAGE_X1_FIELDNAME = "imagex1";
    static final String IMAGE_X2_FIELDNAME = "imagex2";
    static final String IMAGE_Y1_FIELDNAME = "imagey1";
    static final String IMAGE_Y2_FIELDNAME = "imagey2";
    static final String IMAGENAME_FIELDNAME = "imagename";
    // The typename of the datatype that stores location coordinates for each imagename..
    static final String IMAGE_COORDS_TYPENAME = "AV_LocationImageCoords";
    // The linktype of a location that points
    // to its parent location
    static final String LOCATION_PARENT_LINKTYPE = "AV_Location_PARENT";
    static final String LOCATION_TYPENAME = "AV_Location";

    Type imageCoordsType = null;

    /**
     *  Get the parents of a location.
     *  Uses the AV_Location_PARENT linktype.
     *  Note, there may be multiple parents.
     */

    private static String quoteFilterValue(String value)
    {
        // Doubles each single quote so the value can sit inside '...' in a link filter, e.g.
        // O'Brien becomes O''Brien. Null returns null.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A location may have several parents, and all of them are returned.
     */
    private SizedEnumerationIfc enumerateLocationParents(OrgNode locationCoords) throws Exception
    {
        return locationCoords.enumerateLinksOfType(LOCATION_PARENT_LINKTYPE);
    }

    private SizedEnumerationIfc enumeratePeerLinksFrom(OrgNode node, String linkTypeName, String linkfilter)
                    throws Exception
    {
        return node.enumerateLinksOfType(linkTypeName, linkfilter);
    }

    /**
     *  Get location coordinates for node and region image name.
     */
    private OrgNode getCoordsForLocation(OrgNode location, String regionImageName) throws Exception
    {
        // Only the first coordinate record for this image is used, so with duplicates the result
        // follows enumeration order.
        SizedEnumerationIfc locs = location.enumerateLinksOfType(IMAGE_COORDS_TYPENAME,
                                        IMAGENAME_FIELDNAME + " = '" + quoteFilterValue(regionImageName) + "'");

        if (locs.hasMoreElements())
        {
            // Get the first coordinates
            OrgNode locCoords = (OrgNode) locs.nextElement();

            return locCoords;
        }
        else
            return null;
    }

    /**
     *  Get the location for a canvasnode or instance.
     */
    private OrgNode getLocationForInstance(OrgNode instance) throws Exception
    {
        // An instance with several locations is placed by the first one only.
        SizedEnumerationIfc locs = instance.enumerateLinksOfType(LOCATION_TYPENAME);

        if (locs.hasMoreElements())
        {
            // Get the first location
            OrgNode loc = (OrgNode) locs.nextElement();
            return loc;
        }
        else
            return null;
    }

    // Get the name of the image associated with the passed in region from AV_LocationImageCoords.
    private String getRegionImageForRegion(String regionName) throws Exception
    {
        SizedEnumerationIfc coordsLinks = null;
        // The type is looked up once per populator and kept. A failed lookup is not kept, so the
        // next call tries again.
        if (imageCoordsType == null)
        {
            try
            {
                imageCoordsType = ObjectRetriever.getTransientTypeList().getType( IMAGE_COORDS_TYPENAME );
            }
            catch (Exception e)
            {
                Debug.printStackTrace(e);
                throw new AVException("Error Image Coords type " + IMAGE_COORDS_TYPENAME, e);
            }
            if (imageCoordsType == null)
                throw new AVException("DataType " + IMAGE_COORDS_TYPENAME + " does not exist.");
        }

        // Only the first record whose LocationKey equals the region name is used; no match throws.
        // Its imagename may still be null, which populate rejects.
        coordsLinks = imageCoordsType.enumerateAllOrgNodes("LocationKey = '" + quoteFilterValue(regionName) + "'");

        if (coordsLinks.hasMoreElements())
        {
            OrgNode coords = (OrgNode) coordsLinks.nextElement();
            return (String) coords.getVar(IMAGENAME_FIELDNAME);
        }
        else
            throw new AVException("Could not get Location " + regionName);
    }

    /**
     *  Populate the canvas using locational tagging.
     */
    public void populate(CanvasTemplateIfc layoutTemplate, InstantiatedCanvas canvas,
                         OrgNode[] nodes, String regionName) throws Exception
    {
        // Get the image file for the region
        String canvasImage = getRegionImageForRegion(regionName);
        canvas.setBackgroundImageName(canvasImage);

        if (canvasImage == null)
            throw new AVException("No region image defined for " + regionName + ".");

        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;
        // Reused for every node and cleared before each search.
        Stack parentStack = new Stack();

        // Plot each node at the centre of its location's coordinates
        for (int i = 0; i < nodes.length; i++)
        {
            // For each node get its location
            OrgNode node = nodes[i];
            OrgNode loc = getLocationForInstance(node);
            if (loc == null)
            {
                throw new AVException("ServiceInstance " + node + " has no location associated with it.");
            }

            OrgNode location = loc;

            OrgNode instanceLocationCoords = null;
            parentStack.clear();
            parentStack.push(location);
            // Walk up the parents until a location has coords on this image
            while (instanceLocationCoords == null && !parentStack.empty())
            {
                location = (OrgNode) parentStack.pop();
                instanceLocationCoords = getCoordsForLocation(location, canvasImage);

                // figure out who the parents are and put them in the stack
                if (instanceLocationCoords == null)
                {
                    // If there is no coords for the parent location, check the parent of the parent
                    // Get all the parents of the current location
                    Enumeration parents = null;
                    parents = enumerateLocationParents(location);
                    // Add them all to the stack
                    while (parents.hasMoreElements())
                    {
                        parentStack.push(parents.nextElement());
                    }
                } // End if no coords for Location on this image
            } // End while coords not found.

            // No coordinates found for the location or any of its parents
            if (instanceLocationCoords == null)
            {
                // The message names the starting location, not the last one searched.
                throw new AVException("Could not get location coordinates for " + loc + " for instance " + node + ".");
            }
            // Setup a new context for each node:
            VGSHashtable context = new VGSHashtable();
            String key = node.getKey();

            // Populate the context with all the required fields
            populateContextWithRequiredFields(layoutTemplate, context, node, node.getTypeName());

            // intValue truncates fractional coordinates.
            Number nx1 = (Number) instanceLocationCoords.getVar(IMAGE_X1_FIELDNAME);
            Number ny1 = (Number) instanceLocationCoords.getVar(IMAGE_Y1_FIELDNAME);
            Number nx2 = (Number) instanceLocationCoords.getVar(IMAGE_X2_FIELDNAME);
            Number ny2 = (Number) instanceLocationCoords.getVar(IMAGE_Y2_FIELDNAME);
            x1 = nx1.intValue();
            y1 = ny1.intValue();
            x2 = nx2.intValue();
            y2 = ny2.intValue();

            // Compute center point of region
            int nx = x1 + (x2 - x1) / 2;
            int ny = y1 + (y2 - y1) / 2;

            context.setVar("x", new Integer(nx));
            context.setVar("y", new Integer(ny));

            // This logs the location where the coordinates were actually found, which may be an
            // ancestor.
            Debug.println("LocationalTaggingPopulator " + node + " x1=" + nx1 + " x2I=" + nx2 +
                          "  y1=" + ny1 + "  y2=" + ny2 + "   locationid: " + location);

            // Add this node to the canvas
            canvas.addNode(node.getTypeName(), key, context, node);

        } // End instance's locations

        // Link each node to its peers that are already on the canvas,
        // using the first peer link type of the template
        String[] peerlinksTypes = layoutTemplate.getPeerLinkTypes();
        OrgNode peer = null;
        SizedEnumerationIfc peers = null;
        for (int i = 0; i < nodes.length; i++)
        {
            OrgNode node = nodes[i];
            // Get from the node to all peers
            peers = enumeratePeerLinksFrom(node, peerlinksTypes[0], null);
            while (peers.hasMoreElements())
            {
                peer = (OrgNode)peers.nextElement();

                // Only link to peers that are on the canvas
                if (canvas.getNode(peer.getTypeName(), peer.getKey()) != null)
                {
                    canvas.addLink(node.getTypeName(), node.getKey(), peer.getTypeName(), peer.getKey());
                }
            }
        }
    }
}
