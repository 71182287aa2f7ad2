/*
 * Polls a URL on a background thread for XML entity state and forwards each entity's attributes to
 * the listeners held by AbstractDataFeedImpl. Each cycle builds the URL from the base address and
 * query context, tells listeners it is adjusting, streams the response through one shared SAX
 * parser and handler, then clears the adjusting flag and sleeps for the update period.
 * startFeeding and stopFeeding are synchronized and guard a single feederThread reference. The
 * parser and handler are created once in the constructor and reused by every cycle.
 */
package com.velvedex.av.common;

import com.velvedex.av.canvas.AVClientUtils;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class AVXMLEntityStateDataFeedImpl extends AbstractDataFeedImpl implements AVXMLConstants  {

    private String entityStateURL;
    private Map queryContext;
    private int updateSeconds;

    private FeederThread feederThread;

    private SAXParser saxParser;
    private UpdateCanvasStateSAXParser saxDocumentHandler;     // NB only suitible for single threaded update.


    /**
     * Turns a document of s, e and a elements into one listener call per e element; for example,
     * an e with n set to r1 holding an a with n set to up and the text yes gives the call ("r1",
     * {up=yes}).
     */
    static class UpdateCanvasStateSAXParser extends DefaultHandler {

        private final AVXMLEntityStateDataFeedImpl feed;
        private String entityName;
        private String attributeName;
        /**
         * One map is reused for every entity, so a listener that keeps it past newDataReceived
         * sees it cleared and refilled.
         */
        private Map entityMap;

        UpdateCanvasStateSAXParser (AVXMLEntityStateDataFeedImpl feed)
        {
            this.feed = feed;
        }


        /**
         * Text is stored only while an "a" element's name is pending, and its chunks are joined.
         * The name is cleared at the end of the element, so later text, such as whitespace between
         * elements, is ignored.
         */
        public void characters (char [] chars, int start, int length)
        {
            if (length > 0)
            {
                if (attributeName != null)
                {
                    String val = new String (chars, start, length);
                    Object previous = entityMap.get (attributeName);
                    entityMap.put (attributeName, previous == null ? val : previous + val);
                }
            }
        }


        public void endElement (String uri, String localName, String qName) throws SAXParseException {

            if (qName.equals (ENTITY_STATE_ATTRIBUTE_TAG))
            {
                attributeName = null;
            }
            // An e element that collected no attribute text sends nothing.
            if (!entityMap.isEmpty() && qName.equals (ENTITY_STATE_TAG))
            {
                feed.sendNewDataReceivedToListeners (entityName, entityMap);
            }
        }


        public void startDocument ()
        {
            // A fresh map per document lets endElement and characters rely on entityMap being set.
            entityMap = new HashMap();
        }



        public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXParseException
        {
            if (qName.equals (ENTITY_STATE_TAG))
            {
                // Null if the element lacks an n attribute; the name is passed to listeners as is.
                entityName = attributes.getValue (ENTITY_STATE_ENTITY_NAME_ATTR);
                entityMap.clear();
            }
            else if (qName.equals (ENTITY_STATE_ATTRIBUTE_TAG))
            {
                attributeName = attributes.getValue (ENTITY_STATE_ATTRIBUTE_NAME_ATTR);
            }
        }
    }



    static class FeederThread extends Thread {

        private final AVXMLEntityStateDataFeedImpl feed;
        /**
         * Volatile so that a stopPolling call from another thread is seen by the loop, which ends
         * only after the current fetch and sleep finish.
         */
        private volatile boolean stopped;

        FeederThread (AVXMLEntityStateDataFeedImpl feed)
        {
            this.feed = feed;
            this.stopped = false;
        }

        public void run () {

            while (!stopped) {

                FilterInputStream inputStream = null;
                feed.setIsAdjustingToListeners (true);

                try {
                    URL url = new URL (feed.getFullEntityStateURL());
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setUseCaches (false);
                    inputStream = new DataInputStream (urlConnection.getInputStream());

                    // A feed started again while an old thread still parses waits for that parse.
                    synchronized (feed.saxDocumentHandler) {
                        feed.saxParser.parse (inputStream, feed.saxDocumentHandler);
                    }
                    feed.setIsAdjustingToListeners (false);
                } catch (Exception e) {
                    // Any failure in this cycle is printed, and polling carries on with the next
                    // cycle after the usual pause.
                    e.printStackTrace();
                    System.err.println ("Error reading updates from URL: "+feed.getFullEntityStateURL()+"  Error: "+e.getMessage());
                } finally {
                    feed.setIsAdjustingToListeners (false);
                    if (inputStream != null)
                        try { inputStream.close(); } catch (Exception e) { e.printStackTrace(); }
                }

                // pause for the update period between requests
                try {
                    // The period is in seconds, so 30 gives a 30000 ms pause and 0 fetches again
                    // at once.
                    Thread.sleep (feed.updateSeconds * 1000);
                }
                catch (Exception e)
                {   e.printStackTrace();   }
            }
        }


        void stopPolling ()
        {
            stopped = true;
        }
    }


    /**
     * Parser setup failures surface here as ParserConfigurationException or SAXException, before
     * any thread runs.
     */
    public AVXMLEntityStateDataFeedImpl (String entityStateURL, Map queryContext, int updateSeconds) throws ParserConfigurationException, SAXException
    {
        this.entityStateURL = entityStateURL;
        this.queryContext = queryContext;
        this.updateSeconds = updateSeconds;

        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // do not resolve external entities in the fetched state documents
        parserFactory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
        saxParser = parserFactory.newSAXParser();
        saxDocumentHandler = new UpdateCanvasStateSAXParser (this);     // NB only suitible for single threaded update.
    }


    private String getFullEntityStateURL() {
        // Rebuilt on every cycle, so each request uses the queryContext map's contents at that
        // time.
        return entityStateURL+"?"+AVClientUtils.getURLQueryContext (queryContext);
    }


    public synchronized void startFeeding () throws AVException {

        // Only one feeder per instance runs at a time; calling startFeeding again before
        // stopFeeding throws, while a call after stopFeeding starts a new thread.
        if (feederThread != null)
        {
            throw new AVException ("AVXMLEntityStateDataFeedImpl already feeding.");
        }

        feederThread = new FeederThread (this);
        feederThread.start();
    }


    /**
     * Without a running feeder there is nothing to stop. The old thread may finish its current
     * cycle while a new start begins another; their parses take turns.
     */
    public synchronized void stopFeeding () {
        if (feederThread != null)
        {
            feederThread.stopPolling();
            feederThread = null;
        }
    }

    public String toString ()
    {
        // The identity hash tells apart feeds that share the same context and period.
        return "AVXMLEntityStateDataFeedImpl "+System.identityHashCode(this)+" for "+queryContext+"  period: "+updateSeconds;
    }

}
