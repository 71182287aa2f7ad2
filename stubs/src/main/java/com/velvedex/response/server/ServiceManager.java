// Stand-in for the service manager of the server that hosts AV (not available here): logs the
// services' messages to the debug log.
package com.velvedex.response.server;

import com.velvedex.common.util.Debug;

public class ServiceManager
{
    public static void logMessage(Service service, String message)
    {
        Debug.println("Service " + service.getName() + ": " + message);
    }
}
