/*
 * Requests GetInstances for ServiceTree through AVTestServer and checks several things: which
 * services become nodes, their attributes, the vertical order of levels and the links. It also
 * checks the errors for a missing level count or seed. Node ids are Service___ plus the service
 * name, and links read parent>child.
 */
package com.velvedex.av.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvedex.av.AVTestServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The parent/child canvas ServiceTree over the sample services
 * (OnlineBanking > WebFrontEnd > web01 > web01-jvm, web02; OnlineBanking > AccountsDB > db01).
 */
public class ParentChildCanvasTest
{
    /**
     * Ends at ServiceInstanceName=, so callers append the seed name followed by the level
     * parameters.
     */
    private static final String PATH = "/av/GetInstances?CanvasTemplate=ServiceTree&ServiceInstanceName=";

    private static Document sdm(String query) throws Exception
    {
        return AVTestServer.getDocument(PATH + query);
    }

    private static int y(Map nodes, String id)
    {
        // Coordinates come back as strings; a missing node gives a NullPointerException and a
        // missing y a NumberFormatException.
        return Integer.parseInt((String) ((Map) nodes.get(id)).get("y"));
    }

    @Test
    public void seedWithItsParentAndChildrenOrAlone() throws Exception
    {
        // One level each way takes in OnlineBanking above and web01 and web02 below, but not
        // web01-jvm, which is two levels down.
        Document sdm = sdm("WebFrontEnd&NumLevelsUp=1&NumLevelsDown=1");
        Map nodes = AVTestServer.nodes(sdm);

        assertEquals(new HashSet(Arrays.asList(new String[] {"Service___OnlineBanking", "Service___WebFrontEnd",
                                                             "Service___web01", "Service___web02"})), nodes.keySet());
        Map web01 = (Map) nodes.get("Service___web01");
        assertEquals("web01", web01.get("displayName"));
        assertEquals("web01", web01.get("entityName"));
        assertEquals("Server", web01.get("ServiceTypeName"));
        assertEquals("Web server 1", web01.get("Description"));
        assertTrue((String) web01.get("iconLocation"), ((String) web01.get("iconLocation")).endsWith("/av/icons/Server.gif"));
        // A smaller y means drawn higher: the parent row lies above the seed row, which lies above
        // the child row. x is only checked to be present.
        assertTrue(y(nodes, "Service___OnlineBanking") < y(nodes, "Service___WebFrontEnd"));
        assertTrue(y(nodes, "Service___WebFrontEnd") < y(nodes, "Service___web01"));
        assertTrue(web01.containsKey("x"));

        assertEquals(new HashSet(Arrays.asList(new String[] {"Service___OnlineBanking>Service___WebFrontEnd",
                                                             "Service___WebFrontEnd>Service___web01",
                                                             "Service___WebFrontEnd>Service___web02"})), AVTestServer.links(sdm));

        // With zero levels only the seed remains, and there are no links.
        sdm = sdm("WebFrontEnd&NumLevelsUp=0&NumLevelsDown=0");
        assertEquals(new HashSet(Arrays.asList(new String[] {"Service___WebFrontEnd"})), AVTestServer.nodes(sdm).keySet());
        assertEquals(0, AVTestServer.links(sdm).size());
    }

    @Test
    public void missingLevelsAndMissingSeedAreErrors() throws Exception
    {
        // reply[0] is the HTTP status and reply[1] the body that carries the error text.
        Object[] reply = AVTestServer.request(PATH + "WebFrontEnd&NumLevelsDown=1");
        assertEquals(new Integer(500), reply[0]);
        assertTrue((String) reply[1], ((String) reply[1]).contains("NumLevelsUp not in query context"));

        reply = AVTestServer.request(PATH + "NoSuchService&NumLevelsUp=1&NumLevelsDown=1");
        assertEquals(new Integer(500), reply[0]);
        assertTrue((String) reply[1], ((String) reply[1]).contains("No seed object could be found."));
    }
}
