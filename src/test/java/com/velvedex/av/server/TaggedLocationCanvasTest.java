/*
 * Checks that DeviceMap places each device of region Europe and group core at the centre of its
 * location's box, or of the nearest ancestor location that has one. It also checks that peer links
 * are drawn only between devices on the canvas and that the background is europe.png. An unknown
 * region or a device without location fails the request.
 */
package com.velvedex.av.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvedex.av.AVTestServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

/** The tagged-location canvas DeviceMap over the sample data (region Europe on europe.png). */
public class TaggedLocationCanvasTest
{
    @Test
    public void devicesSitAtCentreOfNearestLocatedLocationWithPeerLinksOnCanvas() throws Exception
    {
        String query = "?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=core";
        Document sdm = AVTestServer.getDocument("/av/GetInstances" + query);
        Map nodes = AVTestServer.nodes(sdm);
        // Maps node id to "x,y" so the whole placement is compared as one map.
        Map positions = new HashMap();
        for (Iterator it = nodes.keySet().iterator(); it.hasNext();)
        {
            String id = (String) it.next();
            positions.put(id, ((Map) nodes.get(id)).get("x") + "," + ((Map) nodes.get(id)).get("y"));
        }

        Map expected = new HashMap();
        // Centre of (100,80)-(140,120): ((100+140)/2, (80+120)/2) = (120,100).
        expected.put("Device___lon-rtr1", "120,100");  // LON-DC1 on europe.png (100,80)-(140,120)
        expected.put("Device___lon-sw1", "120,100");   // rack LON-DC1-R2 has none: its parent LON-DC1
        // (200+240)/2 = 220 on both axes.
        expected.put("Device___par-rtr1", "220,220");  // PAR-DC (200,200)-(240,240)
        assertEquals(expected, positions);

        // par-rtr1's peer fra-sw1 is not on the canvas, so it has no link.
        assertEquals(new HashSet(Arrays.asList(new String[] {"Device___lon-rtr1>Device___par-rtr1",
                                                             "Device___lon-sw1>Device___lon-rtr1"})),
                     AVTestServer.links(sdm));

        Document config = AVTestServer.getDocument("/av/GetAVActions" + query);
        assertEquals("europe.png", config.getDocumentElement().getAttribute("backgroundImage"));
    }

    @Test
    public void unknownRegionAndDeviceWithoutLocationAreErrors() throws Exception
    {
        Object[] reply = AVTestServer.request("/av/GetInstances?CanvasTemplate=DeviceMap&RegionName=Atlantis&DeviceGroup=core");
        assertEquals(new Integer(500), reply[0]);
        assertTrue((String) reply[1], ((String) reply[1]).contains("Could not get Location Atlantis"));

        // A single device, lab-sw9, without a location is enough to fail the whole request with
        // status 500.
        reply = AVTestServer.request("/av/GetInstances?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=lab");
        assertEquals(new Integer(500), reply[0]);
        assertTrue((String) reply[1], ((String) reply[1]).contains("Device[lab-sw9] has no location"));
    }
}
