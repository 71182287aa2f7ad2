// Stand-in for the remote service interface of the server that hosts AV (not available here):
// AV only hands one out, so it has no members.
package com.velvedex.response.server;

public interface RemoteServiceInterfaceIfc
{
}
