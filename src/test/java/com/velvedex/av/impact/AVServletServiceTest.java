/*
 * Takes the shared AV service from AVTestServer, requests one page of each of its servlets, then
 * stops the service. The status must change, one state-change notice must reach the subscriber,
 * the HTTP port must refuse connections, and after removing the subscriber a second stop must
 * bring no further notice.
 */
package com.velvedex.av.impact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velvedex.av.AVTestServer;
import com.velvedex.response.common.ORBSubscriber;
import com.velvedex.response.common.SubscriptionInfo;

import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

public class AVServletServiceTest
{
    /** The service serves its four servlets under /av while running, and stops on request. */
    @Test
    public void startsServesAndStops() throws Exception
    {
        AVServletService service = AVTestServer.getService();
        assertEquals("Running", service.getStatus());

        String[] paths = {
            "/av/ServeCanvasViewerApplet?CanvasTemplate=ServiceTree",
            "/av/GetInstances?CanvasTemplate=ServiceTree&ServiceInstanceName=web01&NumLevelsUp=0&NumLevelsDown=0",
            "/av/GetAVActions?CanvasTemplate=ServiceTree&ServiceInstanceName=web01&NumLevelsUp=0&NumLevelsDown=0",
            "/av/GetEntityStateData?CanvasTemplate=ServiceTree&ServiceInstanceName=web01&NumLevelsUp=0&NumLevelsDown=0"};
        for (int i = 0; i < paths.length; i++)
        {
            // The path is the assertion message, so a failure names the servlet that did not
            // answer 200.
            assertEquals(paths[i], new Integer(200), AVTestServer.request(paths[i])[0]);
        }

        final Vector notices = new Vector();
        ORBSubscriber subscriber = new ORBSubscriber()
        {
            public void receiveNotification(SubscriptionInfo info, Object payload)
            {
                notices.add(info);
            }
        };
        // Subscribed just before stopping, so the one notice expected comes from this stop.
        service.addStateChangeSubscriber(subscriber);
        service.stopRunning();

        assertEquals("Not running", service.getStatus());
        assertEquals(1, notices.size());
        try
        {
            // start() returns the cached base URL because the service is already set, giving the
            // stopped server's port without starting anything.
            new Socket("localhost", new URL(AVTestServer.start()).getPort()).close();
            fail("the HTTP server still accepts connections after stopRunning");
        }
        catch (ConnectException expected)
        {
        }

        service.removeStateChangeSubscriber(subscriber);
        // The count must stay at one after the subscriber is removed and stop is called again.
        service.stopRunning();
        assertEquals(1, notices.size());
    }
}
