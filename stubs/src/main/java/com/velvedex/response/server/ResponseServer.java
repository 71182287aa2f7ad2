// Stand-in for the server that hosts AV (not available here): it shares one embedded HTTP server
// (Tomcat 7 Embedded) with its services. The port is the setting http.port (default 8080) and the
// web applications live under catalina.home (default: the working directory).
package com.velvedex.response.server;

import com.velvedex.response.dblayer.ConfigRepository;

import org.apache.catalina.Container;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;

public class ResponseServer
{
    private static Embedded server = null;
    private static Host host = null;
    private static int httpPort;

    /**
     * Creates and starts the server on the first call. A non-daemon thread keeps the process
     * alive until the server is stopped, since the connector threads are daemons.
     */
    public static synchronized Embedded getEmbeddedHttpServer() throws Exception
    {
        if (server != null)
            return server;

        if (System.getProperty("catalina.home") == null)
            System.setProperty("catalina.home", System.getProperty("user.dir"));
        httpPort = Integer.parseInt(ConfigRepository.getProperty("responseserver.props", "http.port", "8080"));

        final Embedded embedded = new Embedded();
        Engine engine = embedded.createEngine();
        engine.setName("ResponseServer");
        engine.setDefaultHost("localhost");
        engine.setService(embedded);
        host = embedded.createHost("localhost", System.getProperty("catalina.home") + "/webapps");
        engine.addChild(host);
        embedded.addEngine(engine);
        Connector connector = embedded.createConnector((String) null, httpPort, false);
        // Bound at start, not at init, so that stopping the server also frees the port.
        connector.setProperty("bindOnInit", "false");
        embedded.addConnector(connector);
        embedded.start();
        server = embedded;

        Thread keeper = new Thread("ResponseServer keeper")
        {
            public void run()
            {
                while (embedded.getState() != LifecycleState.STOPPED && embedded.getState() != LifecycleState.DESTROYED)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        keeper.start();
        return server;
    }

    public static synchronized Container getEmbeddedHttpHost() throws Exception
    {
        getEmbeddedHttpServer();
        return host;
    }

    public static int getHTTPPort()
    {
        return httpPort;
    }
}
