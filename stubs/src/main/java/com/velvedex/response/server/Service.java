// Stand-in for the service base class of the server that hosts AV (not available here).
package com.velvedex.response.server;

public abstract class Service
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
