/*
 * Starts a JDK HttpServer on a free loopback port whose /mapstate handler counts requests, checks
 * the path and answers with whatever reply the test has set. WebtopEntityStateDataFeedImpl and
 * AVXMLEntityStateDataFeedImpl are pointed at it, and a recording listener turns each callback
 * into a string in events, which the tests wait for and compare in order. The tests cover reply
 * parsing, replies that end polling, start and stop rules, and a listener added during a
 * notification.
 */
package com.velvedex.av.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Webtop map state feed polls a map state server on this machine; the entity state feed
 * of the canvas viewer reads its replies from the same server.
 */
public class WebtopEntityStateDataFeedImplTest
{
    private HttpServer server;
    /**
     * Set by each test before feeding starts; the server thread reads it on every request.
     */
    private String reply;
    /**
     * Incremented on the server thread while holding the test instance's lock.
     */
    private int requests;
    /**
     * A Vector, because callbacks add to it from other threads while the test thread reads it.
     */
    private Vector events = new Vector();
    private WebtopEntityStateDataFeedImpl feed;
    private String mapStateURL;
    private DataFeedListenerIfc recorder = new DataFeedListenerIfc()
    {
        public void newDataReceived(DataFeedIfc dataFeed, String entityName, Map entityFields)
        {
            // Fields are copied into a TreeMap so the string lists them sorted by key.
            events.add(entityName + "=" + new TreeMap(entityFields));
        }

        public void setIsAdjusting(boolean isAdjusting)
        {
            events.add("adjusting " + isAdjusting);
        }
    };

    @Before
    public void startMapServer() throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mapstate", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                synchronized (WebtopEntityStateDataFeedImplTest.this)
                {
                    requests++;
                    // A failure here is thrown on the server thread, so it does not fail the test
                    // directly.
                    assertEquals("/mapstate/core", exchange.getRequestURI().getPath());
                }
                byte[] body = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        mapStateURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/mapstate";
        // The feed asks for map core, so every request goes to /mapstate/core.
        feed = new WebtopEntityStateDataFeedImpl(mapStateURL, "core", 1);
        feed.addDataFeedListener(recorder);
    }

    @After
    public void stopMapServer()
    {
        server.stop(0);
    }

    private void waitForEvents(int count) throws Exception
    {
        for (int i = 0; i < 100 && events.size() < count; i++)
            Thread.sleep(50);
    }

    @Test
    public void listenersReceiveEachEntityStateBetweenAdjustingCalls() throws Exception
    {
        // After "map core", entries are split by '|' or newlines; the first three values are
        // MaxSeverity, MinSeverity and Metric (lon-rtr1 gives 5, 1, 10), later values do not show,
        // and the x in fra-sw1 yields an ErrorMessage.
        reply = "map core|lon-rtr1:5,1,10,2,3|par-rtr1:4,0,7,1\nfra-sw1:3,x,1,2\n";
        feed.startFeeding();
        // Five events: adjusting true, the three entities, adjusting false.
        waitForEvents(5);
        feed.stopFeeding();

        assertEquals("adjusting true", events.get(0));
        assertEquals("lon-rtr1={MaxSeverity=5, Metric=10, MinSeverity=1}", events.get(1));
        assertEquals("par-rtr1={MaxSeverity=4, Metric=7, MinSeverity=0}", events.get(2));
        assertTrue((String) events.get(3), ((String) events.get(3)).startsWith("fra-sw1={ErrorMessage="));
        assertEquals("adjusting false", events.get(4));
    }

    @Test
    public void notAuthenticatedAndInaccessibleMapStopThePolling() throws Exception
    {
        String[] stoppingReplies = {"not authenticated\n", "error|Inaccessible Map core\n"};
        for (int i = 0; i < stoppingReplies.length; i++)
        {
            reply = stoppingReplies[i];
            requests = 0;
            // A fresh feed for each reply, so the count of one reply cannot include polls
            // triggered by another.
            WebtopEntityStateDataFeedImpl stopping = new WebtopEntityStateDataFeedImpl(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/mapstate", "core", 1);
            stopping.startFeeding();
            // The wait leaves room for more polls, so a count of one means the feed stopped after
            // its first reply.
            Thread.sleep(2500);
            assertEquals(reply, 1, requests);
        }
    }

    @Test
    public void startingTwiceIsRefusedAndStoppingWithoutAFeederDoesNothing() throws Exception
    {
        reply = "map core|\n";
        // Stopping before any start must do nothing, for both feed classes.
        feed.stopFeeding();
        new AVXMLEntityStateDataFeedImpl(mapStateURL + "/core", new HashMap(), 1).stopFeeding();
        feed.startFeeding();
        try
        {
            // A second start while feeding must throw AVException.
            feed.startFeeding();
            fail("a second startFeeding was accepted");
        }
        catch (AVException expected)
        {
        }
        feed.stopFeeding();
        feed.stopFeeding();
    }

    @Test
    public void listenerAddedFromAnotherThreadDuringANotificationHearsTheNextPoll() throws Exception
    {
        reply = "map core|lon-rtr1:5,1,10,2\n";
        feed.addDataFeedListener(new DataFeedListenerIfc()
        {
            private boolean added = false;

            public void newDataReceived(DataFeedIfc dataFeed, String entityName, Map entityFields)
            {
                // Only the first notification starts the adder, so this listener registers the
                // recorder a second time exactly once.
                if (added)
                    return;
                added = true;
                Thread adder = new Thread()
                {
                    public void run()
                    {
                        feed.addDataFeedListener(recorder);
                    }
                };
                adder.start();
                try
                {
                    // The join holds the notifying thread until the other thread's add returns, so
                    // adding a listener must not wait for the notification in progress to finish.
                    adder.join();
                }
                catch (InterruptedException e)
                {
                }
            }

            public void setIsAdjusting(boolean isAdjusting)
            {
            }
        });
        feed.startFeeding();
        // Eight events: adjusting true and the entity once in the first poll, adjusting false
        // twice at its end, then adjusting true twice and the entity twice in the second poll.
        waitForEvents(8);
        feed.stopFeeding();

        // From the end of the first poll on, the recorder is notified twice: as added first and
        // as added during the notification.
        assertEquals("adjusting false", events.get(3));
        // Indexes 6 and 7 are the two copies of the second poll's entity.
        assertEquals("lon-rtr1={MaxSeverity=5, Metric=10, MinSeverity=1}", events.get(6));
        assertEquals(events.get(6), events.get(7));
    }

    @Test
    public void entityStateFeedKeepsTheWholeTextOfAnAttribute() throws Exception
    {
        // The summaries value holds an escaped ampersand and a comma and must arrive whole, while
        // the empty severity attribute must be left out of the fields.
        reply = "<s><e n=\"web01\"><a n=\"summaries\">[CPU high, Disk &amp; swap full]</a><a n=\"severity\"></a>\n"
            + "<a n=\"alertCount\">2</a></e></s>";
        AVXMLEntityStateDataFeedImpl stateFeed = new AVXMLEntityStateDataFeedImpl(mapStateURL + "/core", new HashMap(), 1);
        stateFeed.addDataFeedListener(recorder);
        stateFeed.startFeeding();
        waitForEvents(3);
        stateFeed.stopFeeding();

        // Index 1 follows adjusting true and holds the single entity with its text unescaped.
        assertEquals("web01={alertCount=2, summaries=[CPU high, Disk & swap full]}", events.get(1));
    }
}
