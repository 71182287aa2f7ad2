// Stand-in for the event subscriber interface of the server that hosts AV (not available here).
package com.velvedex.response.common;

public interface ORBSubscriber
{
    public void receiveNotification(SubscriptionInfo info, Object payload);
}
