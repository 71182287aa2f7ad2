// Stand-in for the remote service handle of the server that hosts AV (not available here): there
// is no remote access here, so it is a plain handle.
package com.velvedex.response.server;

public class RemoteServiceInterface implements RemoteServiceInterfaceIfc
{
    public RemoteServiceInterface(Service service)
    {
    }
}
