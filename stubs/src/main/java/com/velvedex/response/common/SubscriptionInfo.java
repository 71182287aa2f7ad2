// Stand-in for the subscription description of the server that hosts AV (not available here).
package com.velvedex.response.common;

public class SubscriptionInfo
{
    private String name;
    private String type;

    public SubscriptionInfo(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public String toString()
    {
        return name + "/" + type;
    }
}
