/*
 * Contract for a source of entity data that notifies registered listeners between startFeeding and
 * stopFeeding.
 */
package com.velvedex.av.common;

public interface DataFeedIfc {

    public void addDataFeedListener (DataFeedListenerIfc dataFeedListener);
        public void removeDataFeedListener (DataFeedListenerIfc dataFeedListener);

    public void startFeeding () throws AVException ;
    public void stopFeeding ();
}
