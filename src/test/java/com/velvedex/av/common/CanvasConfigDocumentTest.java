/*
 * Fetches the configuration document that GetAVActions builds for the DeviceMap template from the
 * shared test service. The test checks the root element and its background image, the exact set of
 * direct children of actionsConfig, and the single click mapping found below it.
 */
package com.velvedex.av.common;

import static org.junit.Assert.assertEquals;

import com.velvedex.av.AVTestServer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The configuration document of the tagged-location canvas DeviceMap. */
public class CanvasConfigDocumentTest
{
    private static final String PATH = "/av/GetAVActions?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=core";

    @Test
    public void holdsBackgroundActionsAndOnlyThisTemplatesPrototypeMappings() throws Exception
    {
        Element root = AVTestServer.getDocument(PATH).getDocumentElement();

        assertEquals("instantiatedCanvasConfig", root.getTagName());
        assertEquals("europe.png", root.getAttribute("backgroundImage"));
        HashSet children = new HashSet();
        // Only direct element children are collected; each carries either a name or a
        // prototypeName, so the pair reads like "openURLAction OpenDevicePage".
        Element actionsConfig = (Element) root.getElementsByTagName("actionsConfig").item(0);
        for (Node n = actionsConfig.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                children.add(n.getNodeName() + " " + ((Element) n).getAttribute("name") + ((Element) n).getAttribute("prototypeName"));
        // Set equality requires exactly these four children, so a mapping for another template's
        // prototype fails the test.
        assertEquals(new HashSet(Arrays.asList(new String[] {"instantiateCanvasAction ShowServiceTree",
                                                             "openURLAction OpenServicePage",
                                                             "openURLAction OpenDevicePage",
                                                             "prototypeMapping DevicePrototype"})), children);
        // getElementsByTagName searches all descendants, so exactly one actionMapping may exist
        // anywhere below actionsConfig.
        NodeList mappings = actionsConfig.getElementsByTagName("actionMapping");
        assertEquals(1, mappings.getLength());
        assertEquals("~singleClicked", ((Element) mappings.item(0)).getAttribute("clickType"));
        assertEquals("OpenDevicePage", ((Element) mappings.item(0)).getAttribute("actionName"));
    }
}
