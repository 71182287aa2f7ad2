package com.velvedex.av.common;

import java.util.Map;

public interface DataFeedListenerIfc {
    /**
     * The feed may reuse and clear entityFields after this returns, so copy it to keep the values.
     */
    public void newDataReceived (DataFeedIfc dataFeed, String entityName, Map entityFields);

        // called to indicate whether or not data is about
        // to be sent to all listeners (as a result of a call
        // to newDataReceived()).
        // setIsAdjusting (true) wll always be a matched pair with a
        // setIsAdjusting (false) so an implementaion can simply do a ++ on true
        // and a -- on false to deal with the syncronise/asyncronise case.
    public void setIsAdjusting (boolean isAdjusting);
}
