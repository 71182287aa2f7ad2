package com.velvedex.av.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends data and adjusting notifications to listeners in the order they were added. A listener
 * added or removed during a notification, on any thread, takes effect from the next one.
 */
public abstract class AbstractDataFeedImpl implements DataFeedIfc {

    private List dataFeedListeners = new CopyOnWriteArrayList();


    protected AbstractDataFeedImpl ()
    {
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice. remove drops one
     * occurrence.
     */
    public void addDataFeedListener (DataFeedListenerIfc dataFeedListener) {
        dataFeedListeners.add (dataFeedListener);
    }

    public void removeDataFeedListener (DataFeedListenerIfc dataFeedListener) {
        dataFeedListeners.remove (dataFeedListener);
    }


    /**
     * Runs on the caller's thread, which is the feeder thread for AVXMLEntityStateDataFeedImpl.
     */
    protected void sendNewDataReceivedToListeners (String entityName, Map entityFields) {

        DataFeedListenerIfc listener = null;

        for (Iterator ii = dataFeedListeners.iterator(); ii.hasNext();)
        {
            listener = (DataFeedListenerIfc)ii.next();
            listener.newDataReceived (this, entityName, entityFields);
        }
    }


    protected void setIsAdjustingToListeners (boolean isAdjusting) {

        DataFeedListenerIfc listener = null;

        for (Iterator ii = dataFeedListeners.iterator(); ii.hasNext();)
        {
            listener = (DataFeedListenerIfc)ii.next();
            listener.setIsAdjusting (isAdjusting);
        }
    }


    public abstract void startFeeding () throws AVException ;
    public abstract void stopFeeding ();

}
