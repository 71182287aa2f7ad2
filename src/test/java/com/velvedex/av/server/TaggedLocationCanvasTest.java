package com.velvedex.av.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvedex.av.AVTestServer;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** J4: the tagged-location canvas DeviceMap over the sample data (region Europe on europe.png). */
public class TaggedLocationCanvasTest
{
    private static Document parse(String body) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
    }

    /** Node id to "x,y". */
    private static Map positions(Document sdm)
    {
        Map positions = new HashMap();
        NodeList nodes = sdm.getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element node = (Element) nodes.item(i);
            Map properties = new HashMap();
            NodeList list = node.getElementsByTagName("property");
            for (int j = 0; j < list.getLength(); j++)
                properties.put(((Element) list.item(j)).getAttribute("name"), list.item(j).getTextContent());
            positions.put(node.getAttribute("id"), properties.get("x") + "," + properties.get("y"));
        }
        return positions;
    }

    @Test
    public void devicesSitAtCentreOfNearestLocatedLocationWithPeerLinksOnCanvas() throws Exception
    {
        String query = "?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=core";
        Document sdm = parse(AVTestServer.get("/av/GetInstances" + query));

        Map expected = new HashMap();
        expected.put("Device___lon-rtr1", "120,100");  // LON-DC1 on europe.png (100,80)-(140,120)
        expected.put("Device___lon-sw1", "120,100");   // rack LON-DC1-R2 has none: its parent LON-DC1
        expected.put("Device___par-rtr1", "220,220");  // PAR-DC (200,200)-(240,240)
        assertEquals(expected, positions(sdm));

        // par-rtr1's peer fra-sw1 is not on the canvas, so it has no link.
        HashSet links = new HashSet();
        NodeList list = sdm.getElementsByTagName("link");
        for (int i = 0; i < list.getLength(); i++)
            links.add(((Element) list.item(i)).getAttribute("from") + ">" + ((Element) list.item(i)).getAttribute("to"));
        assertEquals(new HashSet(Arrays.asList(new String[] {"Device___lon-rtr1>Device___par-rtr1",
                                                             "Device___lon-sw1>Device___lon-rtr1"})), links);

        Document config = parse(AVTestServer.get("/av/GetAVActions" + query));
        assertEquals("europe.png", config.getDocumentElement().getAttribute("backgroundImage"));
    }

    @Test
    public void unknownRegionAndDeviceWithoutLocationAreErrors() throws Exception
    {
        Object[] reply = AVTestServer.request("/av/GetInstances?CanvasTemplate=DeviceMap&RegionName=Atlantis&DeviceGroup=core");
        assertEquals(new Integer(500), reply[0]);
        assertTrue((String) reply[1], ((String) reply[1]).contains("Could not get Location Atlantis"));

        reply = AVTestServer.request("/av/GetInstances?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=lab");
        assertEquals(new Integer(500), reply[0]);
        assertTrue((String) reply[1], ((String) reply[1]).contains("Device[lab-sw9] has no location"));
    }
}
