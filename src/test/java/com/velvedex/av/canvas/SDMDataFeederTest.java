/*
 * Loads a service tree canvas from the GetInstances servlet of the shared test service and runs
 * SDMDataFeeder over its model. Feeding with true must give every node a service color, an SLA
 * color and an availability percentage that agree with each other, while feeding with false must
 * leave these properties unset.
 */
package com.velvedex.av.canvas;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvedex.av.AVTestServer;
import com.velvedex.av.common.AVActionManagerImpl;

import ilog.views.sdm.model.IlvSDMNode;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

/** The random state feeder marks every node of a canvas loaded from the service. */
public class SDMDataFeederTest
{
    /**
     * Both state properties must hold one of these three values.
     */
    private static final List COLORS = Arrays.asList(new String[] {"green", "yellow", "red"});

    private SDMCanvas loadCanvas() throws Exception
    {
        // Only an action manager is supplied; the loading and feeding tested here run with the
        // other constructor arguments null.
        SDMCanvas canvas = new SDMCanvas(null, null, new AVActionManagerImpl(), null);
        // The context is written out as NumV with V1 to V3 naming each parameter, the same form
        // AVClientUtils.getURLQueryContext builds.
        canvas.loadXMLFile(AVTestServer.start() + "/av/GetInstances?CanvasTemplate=ServiceTree"
                           + "&NumV=3&V1=ServiceInstanceName&ServiceInstanceName=WebFrontEnd"
                           + "&V2=NumLevelsUp&NumLevelsUp=1&V3=NumLevelsDown&NumLevelsDown=1");
        return canvas;
    }

    @Test
    public void feedSetsServiceAndSlaStatesOfEveryNode() throws Exception
    {
        SDMCanvas canvas = loadCanvas();
        SDMDataFeeder feeder = new SDMDataFeeder();
        feeder.setCanvas(canvas);
        feeder.feed(true);

        int nodes = 0;
        for (Enumeration e = canvas.getModel().getObjects(); e.hasMoreElements(); nodes++)
        {
            IlvSDMNode node = (IlvSDMNode) e.nextElement();
            assertTrue(node.toString(), COLORS.contains(node.getProperty("serviceStateColor")));
            assertTrue(node.toString(), COLORS.contains(node.getProperty("slaStateColor")));
            double percent = ((Double) node.getProperty("slaPctAvailable")).doubleValue();
            assertTrue(node.toString(), percent >= 0 && percent < 100);
            // The SLA color must follow the percentage: below 20 red, below 60 yellow, otherwise
            // green, so 45.0 must give yellow.
            String expected = percent < 20 ? "red" : (percent < 60 ? "yellow" : "green");
            assertTrue(node.toString(), expected.equals(node.getProperty("slaStateColor")));
        }
        // The tree around WebFrontEnd holds at least four nodes, so the loop cannot pass without
        // checking anything.
        assertTrue(nodes >= 4);
    }

    @Test
    public void feedWithoutMarkWritesNothing() throws Exception
    {
        SDMCanvas canvas = loadCanvas();
        SDMDataFeeder feeder = new SDMDataFeeder();
        feeder.setCanvas(canvas);
        feeder.feed(false);

        for (Enumeration e = canvas.getModel().getObjects(); e.hasMoreElements();)
        {
            IlvSDMNode node = (IlvSDMNode) e.nextElement();
            // feed(false) must leave the properties unset, so they read as null.
            assertNull(node.getProperty("serviceStateColor"));
            assertNull(node.getProperty("slaPctAvailable"));
        }
    }
}
