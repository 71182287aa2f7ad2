/*
 * Polls an HTTP endpoint built from a base state URL and a map name, turns the returned text into
 * one status map per entity, and passes each map to the listeners of the inherited data feed.
 * startFeeding starts one FeederThread per feed. Each pass of that thread reads the URL, brackets
 * the batch of updates with setIsAdjustingToListeners(true) and (false), then sleeps updateSeconds
 * before the next poll. Polling ends when stopFeeding sets the thread's flag, when the read throws
 * an IOException, or when the response reports "not auth" or "Inaccessible Map".
 */
package com.velvedex.av.common;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class WebtopEntityStateDataFeedImpl extends AbstractDataFeedImpl {

    static class FeederThread extends Thread {

        private final WebtopEntityStateDataFeedImpl feed;

        /**
         * Volatile so that a stopPolling call made from another thread is seen by the loop without
         * locking.
         */
        private volatile boolean stopped;

        FeederThread(WebtopEntityStateDataFeedImpl feed) {

            this.feed = feed;
            stopped = false;
        }

        public void run() {

            while (!stopped) {
                String lines = null;
                boolean errorInReadingURL = false;

                try {
                    // When no exception is thrown, lines is non-null, and every line of the body
                    // ends in "\n".
                    lines = readURL(feed.mapStateURL + "/" + feed.mapName);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    System.err.println("Error reading updates from URL: " + feed.mapStateURL + "  Error: " + ex.getMessage());
                    stopped = true;
                    errorInReadingURL = true;
                }

                if (!errorInReadingURL) {
                    // if not logged on
                    if (lines.startsWith("not auth")) {
                        stopped = true;
                        System.out.println("WebtopEntityStateDataFeedImpl.FeederThread got not authenticated: " + lines);
                    } else if (lines.indexOf("Inaccessible Map") == -1) {
                        // entries follow the first '|', each one as "name:status"
                        String s = lines.substring(lines.indexOf("|") + 1);

                        // update listeners
                        feed.setIsAdjustingToListeners(true);
                        // Entries are split on both '|' and newline. If the body has no '|',
                        // indexOf gives -1, so the substring starts at 0 and the whole text is
                        // tokenized. For example, "hdr|a:5,1,30,7|b:..." yields the entries
                        // "a:5,1,30,7" and "b:...".
                        StringTokenizer st = new StringTokenizer(s, "|\n");
                        while (st.hasMoreTokens()) {
                            Map data = null;
                            s = st.nextToken();
                            int j = s.indexOf(":");
                            // A token without a colon is no entry.
                            if (j == -1) continue;
                            // Only the first colon counts: the text before it is the entity name,
                            // and everything after it goes to the parser.
                            String name = s.substring(0, j);
                            data = parseEntityStatusLine(s.substring(j + 1));
                            feed.sendNewDataReceivedToListeners(name, data);
                        }
                        feed.setIsAdjustingToListeners(false);
                    } else {
                        // stop polling
                        stopped = true;
                        System.out.println("WebtopEntityStateDataFeedImpl.FeederThread inaccessible map: " + feed.mapName);
                    }
                }
                try {
                    // The sleep also runs after stopped is set, so the thread can live on for up
                    // to updateSeconds after a stop, an error or an auth failure.
                    Thread.sleep(feed.updateSeconds * 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        void stopPolling() {
            stopped = true;
        }
    }

    private String mapStateURL;
    private String mapName;
    private int updateSeconds;

    private FeederThread feederThread;

    public WebtopEntityStateDataFeedImpl(String mapStateURL, String mapName, int updateSeconds) {

        this.mapStateURL = mapStateURL;
        this.mapName = mapName;
        this.updateSeconds = updateSeconds;
    }

    /**
     * Expects comma-separated integers: max severity, min severity, metric, then at least one
     * further value. With fewer than four fields it returns an empty map. For example, "5,1,30,7"
     * gives MaxSeverity 5, MinSeverity 1 and Metric 30. Only those three values go into the map,
     * but every trailing field must still parse as an integer.
     */
    private static Map parseEntityStatusLine(String line) {
        Map map = new HashMap();

        StringTokenizer st = new StringTokenizer(line, ",");

        int count = st.countTokens();
        if (count<4) return map;

        // Holds one slot for each field after the third, so the loop below cannot run past the
        // end.
        int[] errs = new int[count - 3];

        int i = 0;

        try {
            int maxSeverity = Integer.parseInt((String) st.nextElement());
            int minSeverity = Integer.parseInt((String) st.nextElement());
            int metric = Integer.parseInt((String) st.nextElement());
            while (st.hasMoreElements()) {
                errs[i++] = Integer.parseInt((String) st.nextElement());
            }
            map.put("MaxSeverity", new Integer(maxSeverity));
            map.put("MinSeverity", new Integer(minSeverity));
            map.put("Metric", new Integer(metric));        
        } catch (Exception ex) {
            ex.printStackTrace();
            map.put("ErrorMessage", ex.getMessage());
            System.err.println("Invalid update status received");
        }

        return map;
    }

    /**
     * Caching is turned off so that each poll fetches the current state. The finally block closes
     * the stream even when a read fails partway.
     */
    private static String readURL(String urlValue) throws IOException {
        StringBuffer result = new StringBuffer();
        String s;
        URL url = new URL(urlValue);
        URLConnection uc = url.openConnection();
        uc.setUseCaches(false);
        DataInputStream dis = new DataInputStream(uc.getInputStream());
        boolean finished = false;
        
        try {
            while (!finished) {
                s = dis.readLine();
                if (s == null) {
                    finished = true;
                }
                else {
                    result.append(s);
                    result.append("\n");
                }
            }
        } finally {
            dis.close();
        }
        return result.toString();
    }

    /**
     * Allows one feeder per instance. A second call throws until stopFeeding clears the field.
     */
    public synchronized void startFeeding() throws AVException {

        if (feederThread != null) {
            throw new AVException("WebtopEntityStateDataFeedImpl already feeding.");
        }

        feederThread = new FeederThread(this);
        feederThread.start();
    }

    public synchronized void stopFeeding() {

        // Only a flag is set, so the thread finishes its current poll and sleep first. Without a
        // running feeder there is nothing to stop.
        if (feederThread != null) {
            feederThread.stopPolling();
            // Clearing the field lets startFeeding start a new thread while the old one may still
            // be in its last sleep.
            feederThread = null;
        }
    }

    public String toString() {
        // The identity hash tells apart feeds that share a map name.
        return "WebtopEntityStateDataFeedImpl " + System.identityHashCode(this) + " for " + mapName + "  period: " + updateSeconds;
    }
}
