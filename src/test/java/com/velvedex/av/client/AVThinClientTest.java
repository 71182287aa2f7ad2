/*
 * Starts the AVThinClient applet in an AppletBrowser before each test and closes it afterwards.
 * The tests reach its private buttons, choices, interactors and view by reflection, dispatch AWT
 * mouse and item events to them directly, and check the view's visible area, current interactor
 * and last request. Pending view events are drained through the event queue when a test needs the
 * state after images arrive.
 */
package com.velvedex.av.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import browser.AppletBrowser;

import ilog.views.thinclient.IlvView;

import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The thin-client applet run in the browser stand-in (no image server: the view records its state). */
public class AVThinClientTest
{
    private AppletBrowser browser;
    private AVThinClient client;
    private IlvView view;

    @Before
    public void openApplet() throws Exception
    {
        Map params = new HashMap();
        // The servlet parameter is passed on unchanged as the view's request URL, which the first
        // test checks.
        params.put("servlet", "http://localhost:1/tc/servlet");
        browser = AppletBrowser.run(AVThinClient.class.getName(), new URL("http://localhost:1/tc/page.html"), params, null);
        client = (AVThinClient) browser.getApplet();
        view = (IlvView) field("view");
    }

    @After
    public void close()
    {
        browser.close();
    }

    private Object field(String name) throws Exception
    {
        Field f = AVThinClient.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(client);
    }

    private void click(String button) throws Exception
    {
        Component c = (Component) field(button);
        // dispatchEvent runs the component's listeners on the calling thread, so the click's
        // effect is visible as soon as this returns; the event is one click at (2,2) with no
        // modifiers.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
    }

    private void choose(String choiceName, int index, int stateChange) throws Exception
    {
        Choice choice = (Choice) field(choiceName);
        // The item is selected before the event so the choice's selection agrees with the item the
        // event names.
        choice.select(index);
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getItem(index), stateChange));
    }

    /** Lets the view's pending "image arrived" events run. */
    private static void imagesArrive() throws Exception
    {
        // An empty task queued with invokeAndWait returns only after every event already on the
        // queue has been handled, including those the view posted.
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test
    public void buttonsPanZoomAndSwitchMode() throws Exception
    {
        // The servlet parameter becomes the request URL, and the zoom interactor is installed from
        // the start.
        assertEquals("http://localhost:1/tc/servlet", view.getRequestURL());
        assertSame(field("zoomInteractor"), view.getInteractor());
        Rectangle2D a = view.getVisibleArea();

        click("panEastButton");
        // A pan moves the area by half its size: panning east from x 0 with width 100 gives x 50.
        assertEquals(a.getX() + a.getWidth() / 2, view.getVisibleArea().getX(), 0.001);
        click("panWestButton");
        click("panSouthButton");
        // West undoes east, and south moves y down by half the height.
        assertEquals(a.getX(), view.getVisibleArea().getX(), 0.001);
        assertEquals(a.getY() + a.getHeight() / 2, view.getVisibleArea().getY(), 0.001);
        click("panNorthButton");
        // North undoes south, so the area is back where it started.
        assertEquals(a, view.getVisibleArea());

        click("zoomInButton");
        // Zoom in halves the width about the same centre; two zoom-outs after it leave twice the
        // starting height (1/2 × 2 × 2).
        assertEquals(a.getWidth() / 2, view.getVisibleArea().getWidth(), 0.001);
        assertEquals(a.getCenterX(), view.getVisibleArea().getCenterX(), 0.001);
        click("zoomOutButton");
        click("zoomOutButton");
        assertEquals(a.getHeight() * 2, view.getVisibleArea().getHeight(), 0.001);

        // Each interactor button installs the matching interactor field on the view.
        click("panInteractorButton");
        assertSame(field("panInteractor"), view.getInteractor());
        click("selectInteractorButton");
        assertSame(field("selectInteractor"), view.getInteractor());
        click("zoomInteractorButton");
        assertSame(field("zoomInteractor"), view.getInteractor());
    }

    @Test
    public void chosenStyleSheetAndDataGoWithOneRequestOnly() throws Exception
    {
        choose("cssChoice", 1, ItemEvent.SELECTED);
        // Index 1 of cssChoice sends services.css as the css parameter of the next request.
        assertTrue(view.getLastRequest(), view.getLastRequest().contains("css=services.css"));
        imagesArrive();
        // Once the queued image events have run, the css parameter is cleared, so it goes with
        // that one request only.
        assertNull(view.getAdditionalParameter("css"));

        choose("xmlChoice", 0, ItemEvent.SELECTED);
        assertTrue(view.getLastRequest(), view.getLastRequest().contains("xml=populate.xml"));
        imagesArrive();
        assertNull(view.getAdditionalParameter("xml"));

        click("panEastButton");
        // A later pan request carries neither parameter.
        assertTrue(view.getLastRequest(), !view.getLastRequest().contains("css=") && !view.getLastRequest().contains("xml="));
    }

    @Test
    public void firstStyleSheetIsTheTutorialOne() throws Exception
    {
        choose("cssChoice", 0, ItemEvent.SELECTED);
        assertTrue(view.getLastRequest(), view.getLastRequest().contains("css=tutorial.css"));
    }

    @Test
    public void deselectionLoadsNothing() throws Exception
    {
        String before = view.getLastRequest();
        // A DESELECTED change must send no request and set no parameter.
        choose("cssChoice", 1, ItemEvent.DESELECTED);
        assertEquals(before, view.getLastRequest());
        assertNull(view.getAdditionalParameter("css"));
    }

    @Test
    public void actionFromAnotherComponentIsIgnored() throws Exception
    {
        Rectangle2D a = view.getVisibleArea();
        Object mode = view.getInteractor();
        // An action whose source is the view rather than one of the applet's buttons must change
        // neither the area nor the interactor.
        client.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "pan"));
        assertEquals(a, view.getVisibleArea());
        assertSame(mode, view.getInteractor());
    }
}
