/*
 * Hosts an SDM canvas in a browser page and serves as its instance loader, URL loader and error
 * handler. init reads the canvas template and a NumV/V1..Vn query context from applet parameters.
 * start calls loadInstances, which reloads the stylesheet and action config, fetches instance XML
 * and the background image, then restarts the periodic entity-state feed. Actions can change the
 * shared query context and template and call loadInstances again, and stop halts the feed. Its
 * server requests go to paths under getBaseAVURL().
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVActionManagerImpl;
import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.common.AVXMLEntityStateDataFeedImpl;
import com.velvedex.av.common.DataFeedIfc;
import com.velvedex.response.dblayer.ConfigRepository;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JApplet;

/**
 * 
 * Viewer applet which displays a canvas.
 * 
 * The following applet parameters are accepted:
 * 
 * CanvasTemplate NumV V1..Vn (and the parameters they name) UpdatePeriodS
 * 
 */
public class CanvasViewerApplet extends JApplet implements AVConstants, InstanceLoaderIfc, AVErrorHandlerIfc,
        URLLoaderIfc
{
    private SDMCanvas canvas;
    private String canvasTemplateName;

    /**
     * Variable name to value: filled from parameters in init, changed by setQueryContextVar, and
     * sent with every instance, config and feed request.
     */
    private Map queryContext;

    /**
     * Null when no feed is running.
     */
    private DataFeedIfc dataFeeder;

    private AVActionManagerImpl actionManager;
    private InstantiatedCanvasConfigManager canvasConfigManager;

    // Constructor
    public CanvasViewerApplet()
    {
        AVException.runningInApplet = true;
    }

    private void die(String msg_)
    {
        msg(msg_);
        // Throwing an Error ends init, so no later setup runs after a bad parameter.
        throw new Error(msg_);
    }

    public String getBaseAVURL()
    {
        return getBaseURL() + "/av";
    }

    public String getBaseHost()
    {
        return getDocumentBase().getHost();
    }

    /**
     * A page URL without a port gives the default port of its protocol.
     */
    public int getBasePort()
    {
        URL documentBase = getDocumentBase();
        return documentBase.getPort() == -1 ? documentBase.getDefaultPort() : documentBase.getPort();
    }

    public String getBaseURL()
    {
        URL documentBase = getDocumentBase();
        return "http://" + documentBase.getHost() + ":" + getBasePort();
    }

    public void handleError(String msg_)
    {
        // Errors appear only in the browser status line.
        showStatus(msg_);
    }

    /**
     * Initialize the applet
     */
    public void init()
    {
        super.init();

        
        
        ConfigRepository.setAppletForParameters(this);

        getContentPane().setBackground(Color.white);

        // A missing CanvasTemplate parameter leaves the name null, and requests then carry the
        // text "null" as the template.
        setCanvasTemplateName(getParameter(CANVAS_TEMPLATE_VAR));

        // Parse the NumV param to get query context.
        queryContext = new HashMap();

        String v = getParameter(NUM_VARS_VAR);

        if (v == null) {
            die("NumV not set in applet parameters.  Cannot get query context!  Aborting.");
        }
        int numV = 0;
        try {
            numV = Integer.parseInt(v);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            die("NumV was not a number: " + v + ".  Aborting.");
        }

        String varName = null;
        String prefixedVarName = null;
        String varValue = null;
        // For NumV=2 it reads V1 and V2, each naming another parameter that holds the value; a
        // NumV of zero or below reads none.
        for (int i = 1; i <= numV; i++) {

            prefixedVarName = VAR_PREFIX + i;

            varName = getParameter(prefixedVarName);
            if (varName == null) {
                die("No parameter for " + prefixedVarName + ".  Aborting.");
            }

            varValue = getParameter(varName);
            if (varValue == null) {
                die("No parameter value for " + varName + ".  Aborting.");
            }

            // Values are kept as strings here; setQueryContextVar may later store other objects.
            queryContext.put(varName, varValue);
        }

        System.out.println("Got context: " + queryContext);
        actionManager = new AVActionManagerImpl();

        //
        // Set up the instantiated canvas manager.
        canvasConfigManager = new InstantiatedCanvasConfigManager();

        //
        // Set up the canvas.
        canvas = new SDMCanvas(this, this, actionManager, this);
        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(canvas, BorderLayout.CENTER);

    }

    private void loadCanvasTemplate()
    {
        try {
            // A stylesheet failure is only reported, so the config and instances still load.
            canvas.setStyleSheet(getBaseAVURL() + "/css/vespa.css");
        } catch (Exception e) {
            e.printStackTrace();
            showStatus("Could not load stylesheet!");
        }

        //
        // Load the instantiated canvas config. This will also load the actions
        // and prototype action mappings into the action manager.
        loadInstantiatedCanvasConfig();

    }

    //
    // InstanceLoaderIfc methods:
    public void loadInstances()
    {

        // The action config is fetched again on each load, so a changed template or context also
        // changes the actions.
        loadCanvasTemplate();

        String getInstancesURLArgs = "/GetInstances?" + CANVAS_TEMPLATE_VAR + "=" + canvasTemplateName
                + "&" + AVClientUtils.getURLQueryContext(queryContext);
        String getInstancesURL = getBaseAVURL() + getInstancesURLArgs;

        System.out.println("Requesting XML data from: " + getInstancesURL);
        try {
            // A failed fetch is reported but does not stop the background image or the feed from
            // being set up.
            canvas.loadXMLFile(getInstancesURL);

        } catch (Exception e) {
            showStatus("Could not load instance data: " + e.getMessage());
            e.printStackTrace();

        }

        try {
            // If the config failed to load this throws AVException, which is caught below as a
            // status message.
            String bgImageName = canvasConfigManager.getBackgroundImageName();

            // An absent attribute reads as an empty string, so both null and empty skip the image.
            if (bgImageName != null && !bgImageName.equals("")) {
                String bgImageURL = getBaseAVURL() + "/images/" + bgImageName;
                URL url = new URL(bgImageURL);
                System.out.println("CanvasViewerApplet about to get image: " + bgImageURL + " from image: " + bgImageName + "|");
                Image image = getToolkit().getImage(url);
                if (image != null)
                    canvas.setBackgroundImage(image);
            }

        } catch (Exception e) {
            showStatus("Error while getting background image: " + e.getMessage());
            e.printStackTrace();
        }

        // Runs last, after instance data is requested, whether or not earlier steps failed.
        startGettingAVEntityUpdates(queryContext);
    }

    public void loadInstantiatedCanvasConfig()
    {
        String getInstantiatedCanvasConfigURLArgs = "/GetAVActions?"
                + CANVAS_TEMPLATE_VAR
                + "="
                + canvasTemplateName
                + "&"
                + AVClientUtils.getURLQueryContext(queryContext);
        String getInstantiatedCanvasURL = getBaseAVURL() + getInstantiatedCanvasConfigURLArgs;

        System.out.println("Requesting XML canvas config from: " + getInstantiatedCanvasURL);
        try {
            canvasConfigManager.loadInstantiatedCanvasConfigFromXMLURL(getInstantiatedCanvasURL);
            // Runs only if parsing succeeded; actions go into the same manager the canvas was
            // built with.
            canvasConfigManager.loadActionsToActionManager(actionManager);
        } catch (Exception e) {
            showStatus("Could not load instantiated canvas data: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void msg(String msg_)
    {
        System.out.println(msg_);
        showStatus(msg_);
    }

    public void openURL(String url_, String targetFrame_) throws AVException
    {
        AppletContext ctx = getAppletContext();
        try {
            // A malformed URL becomes an AVException carrying the URL.
            ctx.showDocument(new URL(url_), targetFrame_);
        } catch (MalformedURLException e) {
            throw new AVException("Could not open URL: " + url_ + ": " + e.getMessage());
        }
    }

    public void setCanvasTemplateName(String canvasTemplateName_)
    {
        canvasTemplateName = canvasTemplateName_;
    }

    public void setQueryContextVar(String varName_, Object varValue_)
    {
        // Changes take effect on the next loadInstances, which sends the whole map.
        queryContext.put(varName_, varValue_);
    }

    
    
    
    /**
     * Start the applet
     */
    public void start()
    {
        // Each start reloads everything and starts a fresh feed.
        loadInstances();

    }

    /**
     * Stop the applet: the state feed stops polling, and the next start begins a new one.
     */
    public void stop()
    {
        if (dataFeeder != null) {
            dataFeeder.stopFeeding();
            // Clearing the field lets startGettingAVEntityUpdates skip stopping a feed that is
            // already stopped.
            dataFeeder = null;
        }
    }

    private void startGettingAVEntityUpdates(Map queryContext_)
    {

        //
        // Ask the applet parameters if there is a specific update feed interval
        // to use.
        //
        String freqParam = getParameter(UPDATE_PERIOD_SECS);
        // Default period when the parameter is absent, passed to the feed as freq.
        int freq = 20;
        if (freqParam != null) {
            freq = Integer.parseInt(freqParam);
        }

        System.out.println("Status update period: " + freq);

        // Only one feed polls at a time, so the previous one is stopped before its replacement is
        // built.
        if (dataFeeder != null) {
            // Stop the current data feeder if there is one.
            System.out.println("Stopping feed from " + dataFeeder);
            dataFeeder.stopFeeding();
        }

        // Get a data feeder to provide status updates:
        String getEntityStateDataURL = getBaseAVURL() + "/GetEntityStateData";
        try {

            dataFeeder = new AVXMLEntityStateDataFeedImpl(getEntityStateDataURL, queryContext_, freq);
            // The canvas listens to the feed and receives state updates for its entities.
            dataFeeder.addDataFeedListener(canvas);

            try {
                dataFeeder.startFeeding();
            } catch (AVException e) {
                e.printStackTrace();
                msg("Could not start feed from: " + dataFeeder + ": " + e.getMessage());
                // A feed that failed to start is dropped so stop() does not act on it.
                dataFeeder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg("Could not initialize AVXML data feeder: " + e.getMessage());
        }

    }

}
