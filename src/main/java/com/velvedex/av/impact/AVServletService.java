/*
 * Mounts the AV web application into the response server's shared embedded HTTP server as a
 * manageable service. Construction calls startRunning at once: it fetches the shared server and
 * host, reads the context path from configuration, and on first start adds a context rooted at the
 * AV_ROOT web application directory. The running flag keeps a second start from adding the context
 * again. stopRunning clears the flag, stops the embedded server and notifies state-change
 * subscribers registered under sinfo.
 */
package com.velvedex.av.impact;

import com.velvedex.common.editor.DefaultUIFactory;
import com.velvedex.common.editor.UIFactory;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.ORBPublisher;
import com.velvedex.response.common.ORBSubscriber;
import com.velvedex.response.common.SubscriptionInfo;
import com.velvedex.response.dblayer.ConfigRepository;
import com.velvedex.response.server.RemoteServiceInterface;
import com.velvedex.response.server.RemoteServiceInterfaceIfc;
import com.velvedex.response.server.ResponseServer;
import com.velvedex.response.server.Service;
import com.velvedex.response.server.ServiceManager;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Embedded;

public class AVServletService extends Service
{
    /**
     * Static fields are shared by every instance of this class.
     */
    static boolean serverInitialized = false;
    /**
     * Reassigned on each startRunning call, so stopRunning on any instance stops the server
     * fetched last.
     */
    static Embedded server = null;
    int maxUsers;
    int httpPort;
    boolean stop;
    public static final String CLASSNAME = "AVServletService";
    ORBPublisher publisher = new ORBPublisher();
    /**
     * Subscription identity under which subscribers are added and notified; only the named
     * constructor sets it.
     */
    SubscriptionInfo sinfo;

    /**
     * Read by isRunning and getStatus; set on first start and cleared by stopRunning.
     */
    boolean running;

    /**
     * Used by main; starts the service immediately and leaves the name and sinfo unset.
     */
    public AVServletService()
            throws Exception
    {
        Debug.println("AVServletService Initializing...");
        ServiceManager.logMessage(this, "Initializing");
        Debug.println("AVServletService ready");

        startRunning();
    }

    public AVServletService(String sname)
            throws Exception
    {
        // The same class name serves as both arguments of the subscription info.
        sinfo = new SubscriptionInfo(CLASSNAME, CLASSNAME);
        // Cleared before startRunning so that the first start creates and adds the context.
        running = false;
        setName(sname);

        Debug.println("AVServletService Initializing...");
        ServiceManager.logMessage(this, "Initializing");

        Debug.println("AVServletService ready");

        startRunning();
    }

    public void addStateChangeSubscriber(ORBSubscriber is)
    {
        publisher.addSubscriber(sinfo, is);
    }

    /**
     * Does nothing; the context path is read fresh in startRunning on each start.
     */
    public synchronized void configureService()
            throws Exception
    {
    }

    public RemoteServiceInterfaceIfc getRemoteServiceInterface()
    {
        // A new interface object wrapping this service is returned on each call.
        return new RemoteServiceInterface(this);
    }

    public String getStatus()
    {
        if (isRunning())
        {
            return "Running";
        }
        else
        {
            return "Not running";
        }
    }

    public UIFactory getUIFactory()
    {
        return new DefaultUIFactory();
    }

    public boolean isEditableService()
    {
        return false;
    }

    public boolean isMultipleService()
    {
        return true;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Enables debug output to standard output, then the constructor starts the service.
     */
    public static void main(String[] args)
            throws Exception
    {
        Debug.start(System.out);

        new AVServletService();
    }

    public void removeStateChangeSubscriber(ORBSubscriber is)
    {
        // Removal takes only the subscriber, while adding also passes sinfo.
        publisher.removeSubscriber(is);
    }

    public synchronized void startRunning()
            throws Exception
    {

        server = ResponseServer.getEmbeddedHttpServer();
        Container host = ResponseServer.getEmbeddedHttpHost();

        // Property "http.context" in "avservletservice.props", default "/av";
        // AbstractCanvasPopulator builds icon URLs from the same lookup, so both see the same
        // path.
        String contextPath = ConfigRepository.getProperty("avservletservice.props", "http.context", "/av");

        System.err.println("Starting AV...");

        // A repeat call while running only refetches the server and host and logs.
        if (!isRunning())
        {
            running = true;
            String home = System.getProperty("catalina.home");
            // For example, a catalina.home of "/opt/tc" gives "/opt/tc/webapps/AV_ROOT".
            String contextDir = home + "/webapps/AV_ROOT";
            Context ctx =  server.createContext(contextPath, contextDir);
            Debug.println("----create context: " + contextPath +  " using the following home directory: " + contextDir);
            host.addChild(ctx);
        }

    }

    public void stopRunning()
    {
        Debug.println("AVServletService.stop");
        // Cleared before the stop attempt, so status reads "Not running" even if stopping fails.
        running = false;
        Debug.println("AVServletService runing=false");
        ServiceManager.logMessage(this, "Attempting to shutdown...");
        try
        {
            // A failure here is logged and swallowed, so the shutdown log entry and subscriber
            // notification still happen.
            server.stop();
        }
        catch (Exception e)
        {
            Debug.println("Unable to stop the server");
            Debug.printStackTrace(e);
        }
        ServiceManager.logMessage(this, "Shutdown completed.");
        // Subscribers are notified with a null payload.
        publisher.notifySubscribers(sinfo, null);
    }

    protected boolean supportsStandby()
    {
        return true;
    }
}
