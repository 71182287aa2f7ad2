// Stand-in for the event publisher of the server that hosts AV (not available here): keeps its
// subscribers and notifies them in this process.
package com.velvedex.response.common;

import java.util.Iterator;
import java.util.Vector;

public class ORBPublisher
{
    private Vector subscribers = new Vector();

    public void addSubscriber(SubscriptionInfo info, ORBSubscriber subscriber)
    {
        subscribers.add(subscriber);
    }

    public void removeSubscriber(ORBSubscriber subscriber)
    {
        subscribers.remove(subscriber);
    }

    public void notifySubscribers(SubscriptionInfo info, Object payload)
    {
        Iterator it = new Vector(subscribers).iterator();
        while (it.hasNext())
        {
            ((ORBSubscriber) it.next()).receiveNotification(info, payload);
        }
    }
}
