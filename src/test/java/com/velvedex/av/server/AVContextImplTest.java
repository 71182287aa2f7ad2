package com.velvedex.av.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.velvedex.av.AVTestServer;

import java.io.FileNotFoundException;

import org.junit.Test;

/** Both AV contexts: a configuration that failed to load is loaded again by the next call. */
public class AVContextImplTest
{
    @Test
    public void failedLoadIsTriedAgainByTheNextCall() throws Exception
    {
        System.setProperty("av.canvasconfigfile", "etc/noSuchCanvasConfig.xml");
        assertEquals(new Integer(500), AVTestServer.request("/av/GetInstances?CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=core")[0]);
        try
        {
            AVTopoVizContextImpl.getInstance();
            fail("a context was built without its configuration");
        }
        catch (FileNotFoundException expected)
        {
        }

        System.clearProperty("av.canvasconfigfile");
        // Another servlet, created now, builds the context from the configuration that is there.
        assertEquals("europe.png", AVTestServer.getDocument("/av/GetAVActions?CanvasTemplate=DeviceMap&RegionName=Europe"
                                                            + "&DeviceGroup=core").getDocumentElement().getAttribute("backgroundImage"));
        assertNotNull(AVTopoVizContextImpl.getInstance().getCanvasTemplateManager().getCanvasTemplate("ServiceTree"));
    }
}
