/*
 * Tests the canvas viewer applet by loading it in an AppletBrowser from the applet page of the
 * shared test service. The tests read private fields of the applet and canvas by reflection and
 * then inspect the SDM model's nodes and the prototype instances and icon held by the view's
 * manager. Most tests open a service tree or a device map query, fire click properties on
 * prototype instances, and check the reloaded model or the documents the browser was asked to
 * show. The browser each test opens is closed after it.
 */
package com.velvedex.av.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import browser.AppletBrowser;

import com.velvedex.av.AVTestServer;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvIcon;
import ilog.views.prototypes.IlvGraphicGroup;
import ilog.views.prototypes.IlvPrototypeInstance;
import ilog.views.sdm.model.IlvSDMNode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/** The canvas viewer applet opened in the browser stand-in from the applet page of the running service. */
public class CanvasViewerAppletTest
{
    /**
     * The state checks below wait at most about ten seconds for a poll, so this query asks for a
     * short update period.
     */
    private static final String SERVICE_TREE = "CanvasTemplate=ServiceTree&ServiceInstanceName=WebFrontEnd"
        + "&NumLevelsUp=1&NumLevelsDown=1&UpdatePeriodS=1";
    private static final String DEVICE_MAP = "CanvasTemplate=DeviceMap&RegionName=Europe&DeviceGroup=core&UpdatePeriodS=1";

    /**
     * Stays null in tests that never open a page, such as the URL encoding test.
     */
    private AppletBrowser browser;
    private SDMCanvas canvas;

    private void open(String query) throws Exception
    {
        browser = AppletBrowser.open(AVTestServer.start() + "/av/ServeCanvasViewerApplet?" + query);
        // The canvas is taken from the applet's private canvas field, so renaming that field
        // breaks every test that calls open.
        canvas = (SDMCanvas) field(browser.getApplet(), CanvasViewerApplet.class, "canvas");
    }

    @After
    public void close()
    {
        // The guard keeps cleanup from throwing in tests that never open a browser.
        if (browser != null)
            browser.close();
    }

    /**
     * Reads a field declared by class c itself, since getDeclaredField does not look at
     * superclasses, and lifts private access first.
     */
    private static Object field(Object o, Class c, String name) throws Exception
    {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private IlvSDMNode node(String entityName)
    {
        // Nodes are found by the model's hashed property, which holds the entity name; the tests
        // assert absence through a null result.
        return (IlvSDMNode) canvas.getModel().getObjectFromHashedProperty(entityName);
    }

    /** The graphics of the view: prototype instances by "~entityName", icons under "icon". */
    private Map graphics() throws Exception
    {
        Map m = new HashMap();
        IlvManagerView view = (IlvManagerView) field(canvas, SDMCanvas.class, "view");
        // Walks every object of the view's manager: each graphic group is taken as a prototype
        // instance, each icon goes under "icon", and other graphics are skipped.
        for (IlvGraphicEnumeration e = view.getManager().getObjects(); e.hasMoreElements();)
        {
            IlvGraphic g = e.nextElement();
            if (g instanceof IlvGraphicGroup)
            {
                // The cast assumes that the group inside each graphic group is a prototype
                // instance.
                IlvPrototypeInstance p = (IlvPrototypeInstance) ((IlvGraphicGroup) g).getGroup();
                // Keyed by ~entityName, so two instances with the same name leave only the one
                // enumerated last.
                m.put(p.getString("~entityName"), p);
            }
            else if (g instanceof IlvIcon)
                m.put("icon", g);
        }
        return m;
    }

    private IlvPrototypeInstance group(String entityName) throws Exception
    {
        // Rebuilds the whole map on every call, so the result reflects the view after any reload;
        // null when no instance has that name.
        return (IlvPrototypeInstance) graphics().get(entityName);
    }

    /** Waits for the state poll to set the property on the node. */
    private void awaitProperty(String entityName, String property, String value) throws Exception
    {
        // Looks the node up afresh up to 100 times, 100 ms apart, then asserts, so a timeout fails
        // with the last value seen.
        for (int i = 0; i < 100 && !value.equals(node(entityName).getProperty(property)); i++)
            Thread.sleep(100);
        assertEquals(value, node(entityName).getProperty(property));
    }

    @Test
    public void serviceTreeHoldsNodesAndPolledStates() throws Exception
    {
        open(SERVICE_TREE);

        // The node id joins the tag and the entity name with three underscores: web01 becomes
        // Service___web01.
        assertEquals("Service___web01", node("web01").getID());
        assertEquals("Service", node("OnlineBanking").getTag());
        assertNotNull(node("web02"));
        // web01-jvm sits below web01, two levels under WebFrontEnd, beyond NumLevelsDown=1.
        assertNull(node("web01-jvm"));
        Map graphics = graphics();
        // Four instances, matching OnlineBanking, WebFrontEnd, web01 and web02; a service tree has
        // no icon.
        assertEquals(4, graphics.size());
        assertEquals("ServicePrototype", group("WebFrontEnd").getPrototype().getName());

        // States arrive only with a poll, so they are awaited; the ~severity check then shows the
        // value reached the graphic as well as the node.
        awaitProperty("web01", "severity", "4");
        awaitProperty("WebFrontEnd", "serviceStateColor", "red");
        assertEquals("4", group("web01").getString("~severity"));
    }

    @Test
    public void deviceMapHasItsBackgroundAndDeviceStates() throws Exception
    {
        open(DEVICE_MAP);

        // The background icon must have exactly the pixel size of the image file, which is read
        // relative to the working directory.
        IlvRect icon = ((IlvIcon) graphics().get("icon")).boundingBox();
        BufferedImage europe = ImageIO.read(new File("webapps/AV_ROOT/images/europe.png"));
        assertEquals(europe.getWidth(), icon.width, 0);
        assertEquals(europe.getHeight(), icon.height, 0);
        assertEquals("DevicePrototype", group("par-rtr1").getPrototype().getName());
        assertNull(node("fra-sw1"));
        awaitProperty("lon-rtr1", "status", "alert: Link down");
    }

    @Test
    public void doubleClickReloadsTheTreeAroundTheNode() throws Exception
    {
        open(SERVICE_TREE);

        // Setting ~doubleClicked stands in for a user's double click; the assertions follow at
        // once, so the reload must be finished when setValue returns.
        group("web01").setValue("~doubleClicked", Boolean.TRUE);

        // The context now names web01 as the root, so one level up gives WebFrontEnd and one down
        // gives web01-jvm, while OnlineBanking and the sibling web02 drop out.
        Map context = (Map) field(browser.getApplet(), CanvasViewerApplet.class, "queryContext");
        assertEquals("web01", context.get("ServiceInstanceName"));
        assertNotNull(node("web01-jvm"));
        assertNotNull(node("WebFrontEnd"));
        assertNull(node("OnlineBanking"));
        assertNull(node("web02"));
        // Three instances: WebFrontEnd, web01 and web01-jvm.
        assertEquals(3, graphics().size());

        // Recentring on the child leaves WebFrontEnd two levels up, outside NumLevelsUp=1.
        group("web01-jvm").setValue("~doubleClicked", Boolean.TRUE);
        assertNull(node("WebFrontEnd"));
        assertNotNull(node("web01"));
    }

    @Test
    public void rightClickOpensTheServicePage() throws Exception
    {
        open(SERVICE_TREE);

        group("web02").setValue("~rightClicked", Boolean.TRUE);

        // Shown documents are recorded as URL and target; a right click on web02 opens its
        // inventory page in a new window.
        assertEquals("[http://inventory.example.com/service/web02 _blank]", browser.getShownDocuments().toString());
    }

    @Test
    public void clickOnDeviceOpensTheDevicePage() throws Exception
    {
        open(DEVICE_MAP);

        // On the device map the single click is mapped to the device page.
        group("lon-sw1").setValue("~singleClicked", Boolean.TRUE);

        assertEquals("[http://inventory.example.com/device/lon-sw1 _blank]", browser.getShownDocuments().toString());
    }

    @Test
    public void clickTypeWithoutMappingRunsNothing() throws Exception
    {
        open(SERVICE_TREE);
        // The node object is kept so that assertSame can show no reload replaced it.
        IlvSDMNode before = node("WebFrontEnd");

        group("WebFrontEnd").setValue("~singleClicked", Boolean.TRUE);

        assertSame(before, node("WebFrontEnd"));
        assertTrue(browser.getShownDocuments().isEmpty());
    }

    @Test
    public void unknownTemplateLeavesTheCanvasEmptyAndSaysWhy() throws Exception
    {
        // No template has this name, so the canvas must stay empty and the applet must report the
        // failure in the status line.
        open("CanvasTemplate=NoSuchTemplate&UpdatePeriodS=1");

        assertTrue(graphics().isEmpty());
        String statuses = browser.getStatuses().toString();
        assertTrue(statuses, statuses.contains("Could not load instance data"));
    }

    @Test
    public void pageWithoutAPortIsServedFromTheDefaultPort() throws Exception
    {
        Map params = new HashMap();
        params.put("CanvasTemplate", "ServiceTree");
        params.put("NumV", "0");
        // Runs the applet directly with its own parameters and a page URL without a port, so no
        // service is contacted for the base URL.
        browser = AppletBrowser.run(CanvasViewerApplet.class.getName(),
                                    new URL("http://localhost/av/ServeCanvasViewerApplet?CanvasTemplate=ServiceTree"), params, null);

        // A page URL without a port gives 80, the default HTTP port, in the base URL.
        assertEquals("http://localhost:80/av", ((CanvasViewerApplet) browser.getApplet()).getBaseAVURL());
    }

    @Test
    public void queryContextNamesAndValuesAreEncodedForTheURL() throws Exception
    {
        Map context = new HashMap();
        context.put("Service Name", "web01 & web02=down");

        // The context is written as NumV with the count, Vn with each name, then name=value; form
        // encoding turns spaces into '+', '&' into %26 and '=' into %3D.
        assertEquals("NumV=1&V1=Service+Name&Service+Name=web01+%26+web02%3Ddown", AVClientUtils.getURLQueryContext(context));
    }
}
