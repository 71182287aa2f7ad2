package com.velvedex.av.server;

import static org.junit.Assert.assertEquals;

import com.velvedex.av.AVTestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Entity states of the sample canvases (etc/canvasConfig.xml over stubs/data/sample.sql). */
public class EntityStateTest
{
    private static final String SERVICE_TREE =
        "/av/GetEntityStateData?CanvasTemplate=ServiceTree&ServiceInstanceName=WebFrontEnd&NumLevelsUp=1&NumLevelsDown=1";

    /** Entity name to (attribute name to value) of a GetEntityStateData reply. */
    private static Map states(String path) throws Exception
    {
        NodeList entities = AVTestServer.getDocument(path).getElementsByTagName("e");
        Map states = new HashMap();
        for (int i = 0; i < entities.getLength(); i++)
        {
            Element entity = (Element) entities.item(i);
            states.put(entity.getAttribute("n"), AVTestServer.textsByAttribute(entity, "a", "n"));
        }
        return states;
    }

    private static Map map(String[] keysAndValues)
    {
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void statesOfTheSampleCanvases() throws Exception
    {
        Map states = states(SERVICE_TREE);

        assertEquals(new HashSet(Arrays.asList(new String[] {"OnlineBanking", "WebFrontEnd", "web01", "web02"})),
                     states.keySet());
        // Selector "server" picks ServerState. web01's alerts are (4, CPU high) and (1, Disk 70% full):
        // the first row, every row, and the count from policy AV_CountAlerts.
        assertEquals(map(new String[] {"severity", "4", "summaries", "[CPU high, Disk 70% full]", "alertCount", "2"}),
                     states.get("web01"));
        // web02 has no alerts: the default, no rows, a count of 0.
        assertEquals(map(new String[] {"severity", "0", "summaries", "[]", "alertCount", "0"}),
                     states.get("web02"));

        // No applicable selector: the default template VespaServiceState, whose serviceStateColor is
        // AV_GetMaxSeverity over the service's alerts, then AV_GetColorForSeverity.
        states = states("/av/GetEntityStateData?CanvasTemplate=ServiceTree&ServiceInstanceName=OnlineBanking"
                        + "&NumLevelsUp=0&NumLevelsDown=1");
        assertEquals(3, states.size());
        assertEquals(map(new String[] {"serviceStateColor", "yellow"}), states.get("OnlineBanking"));
        assertEquals(map(new String[] {"serviceStateColor", "red"}), states.get("WebFrontEnd"));
        assertEquals(map(new String[] {"serviceStateColor", "green"}), states.get("AccountsDB"));

        // DeviceState: the first row's Summary through its transformation, else the default.
        states = states("/av/GetEntityStateData?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=core");
        assertEquals(map(new String[] {"status", "alert: Link down"}), states.get("lon-rtr1"));
        assertEquals(map(new String[] {"status", "ok"}), states.get("lon-sw1"));
    }

    @Test
    public void failingPolicyGivesPlaceholder() throws Exception
    {
        File folder = Files.createTempDirectory("policies").toFile();
        Files.write(new File(folder, "AV_CountAlerts.jexl").toPath(),
                    "for (var row : rows('NoSuchType', Filter)) { }".getBytes("UTF-8"));
        System.setProperty("response.policies.dir", folder.getPath());
        try
        {
            Map web01 = (Map) states(SERVICE_TREE).get("web01");

            assertEquals("?????", web01.get("alertCount"));
            assertEquals("4", web01.get("severity"));
        }
        finally
        {
            System.clearProperty("response.policies.dir");
        }
    }
}
