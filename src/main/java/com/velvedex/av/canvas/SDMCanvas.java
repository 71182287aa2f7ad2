/*
 * A Swing panel that hosts an SDM diagram and keeps its node properties in step with a data feed.
 * The constructor builds the engine, the custom model and a scrollable view with a control bar
 * above it. loadXMLFile fills the engine, rebuilds the model's property-to-node index and then
 * attaches click behaviors to the graphic groups. newDataReceived uses that index to find the node
 * for a feed id, so updates for nodes only resolve after a load has rebuilt it.
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVActionManagerIfc;
import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.DataFeedIfc;
import com.velvedex.av.common.DataFeedListenerIfc;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvIcon;
import ilog.views.prototypes.IlvGraphicGroup;
import ilog.views.prototypes.IlvGroup;
import ilog.views.prototypes.IlvSingleBehavior;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.swing.IlvJManagerViewControlBar;
import ilog.views.swing.IlvJScrollManagerView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class SDMCanvas extends JPanel implements AVConstants, SDMCanvasIfc, DataFeedListenerIfc {

  private IlvSDMEngine engine;
  private IlvManagerView view;
  private IlvJManagerViewControlBar controlBar;
  private SDMCanvasModel canvasModel;
  private InstanceLoaderIfc instanceLoader;
  private URLLoaderIfc urlLoader;
  private AVActionManagerIfc actionManager;
  private AVErrorHandlerIfc errorHandler;

  SDMCanvas(InstanceLoaderIfc inc, URLLoaderIfc url, AVActionManagerIfc actionMgr, AVErrorHandlerIfc eh) {
    this.instanceLoader = inc;
    this.urlLoader = url;
    this.actionManager = actionMgr;
    this.errorHandler = eh;
    setupCanvas();
  }

  public AVActionManagerIfc getActionManager() {
    return actionManager;
  }

  public InstanceLoaderIfc getInstanceLoader() {
    return instanceLoader;
  }

  public SDMCanvasModel getModel() {
    return canvasModel;
  }

  public URLLoaderIfc getURLLoader() {
    return urlLoader;
  }

  public void handleError(String err) {
    errorHandler.handleError(err);
  }

  public void loadXMLFile(String filename) throws Exception {
    engine.setXMLFile(filename);
    // Rebuilding the index here lets newDataReceived find the nodes of the file just loaded by
    // their hashed property value.
    canvasModel.updateInternalHash();
    // Behaviors go only onto groups present now, so graphics created after this call get none
    // until it runs again.
    setupBehaviors();
  }

  /**
   * Each map entry becomes one property on the node found for id; null values are reported and
   * skipped, and an unknown id drops the whole update.
   */
  public void newDataReceived(DataFeedIfc data, String id, Map props) {
    Object o = canvasModel.getObjectFromHashedProperty(id);
    System.out.println("SDMCanvas.newDataReceived for: " + id + " got node: " + o);
    if(o == null) {
      System.out.println("SDMCanvas got update for " + id + " but no node exists in model for this.");
      return;
    }
      
    Iterator iter = null;
    String key = null;
    Object val = null;

    // Keys are cast to String, so a map with other key types throws ClassCastException here.
    iter = props.keySet().iterator();
    while (iter.hasNext()) {

      key = (String) iter.next();
      val = props.get(key);

      System.out.println("SDMCanvas setting " + key + " -> |" + val + "|");

      if(val != null) {
	if(val instanceof String) {
	  String valStr = (String)val;
	  // strip a leading newline from string values
	  if(valStr.length() > 0 && valStr.charAt(0) == '\n') {
	    // Example: "\nOK" is stored as "OK", and a lone "\n" becomes the empty string.
	    if(valStr.length() > 1) {
	      val = valStr.substring(1);
	    }
	    else {
	      val = "";
	    }
	  }
	}
	canvasModel.setObjectProperty(o, key, val);
      }
      else {
	System.out.println("SDMCanvas cannot set null property " + key + " for node: " + o);
      }
    }
  }

  /**
   * PixelGrabber with -1 width and height covers the whole image, and grabPixels blocks until the
   * grab ends, so its size can bound an icon placed at the origin; any exception is printed and no
   * icon is added.
   */
  public void setBackgroundImage(java.awt.Image image ) {
    IlvManager mgr = view.getManager();
    try {
      PixelGrabber pg = new PixelGrabber( image, 0, 0, -1, -1, false );
      pg.grabPixels();
      int X = pg.getWidth();
      int Y = pg.getHeight();
      System.out.println("Got image: " + image + " X=" + X + "  Y=" + Y);
      IlvIcon icon = new IlvIcon( image, new IlvRect(0, 0, X, Y) );
      mgr.addObject(icon,true);
    }catch( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Callers can bracket a batch of property changes with true and then false, as the feeder does
   * on the model.
   */
  public void setIsAdjusting(boolean adjusting) {
    canvasModel.setAdjusting(adjusting);
  }

  /**
   * The single path is wrapped in a one-element array because the engine takes a list of style
   * sheets.
   */
  public void setStyleSheet(String path) throws Exception {
    String [] sheets = new String[1];
    sheets[0] = path;
    engine.setStyleSheets(sheets);
  }

  /**
   * Three behaviors are made, one per click kind, and the same three instances are shared by every
   * group.
   */
  private void setupBehaviors() {
    System.out.println("SDMCanvas.setupBehaviors() getting objects from grapher");
    IlvGrapher grapher = engine.getGrapher();
    IlvGraphicEnumeration grEnum = grapher.getObjects();
    IlvSingleBehavior sb = null;

    IlvGroup group = null;
    IlvGraphic gr = null;

    List behaviors = new ArrayList();
    {
      sb = new AVIlvBehavior(this);
      sb.setName(SINGLE_CLICK_ACTION_PROP);
      behaviors.add( sb );

      sb = new AVIlvBehavior(this);
      sb.setName(RIGHT_CLICK_ACTION_PROP);
      behaviors.add( sb );

      sb = new AVIlvBehavior(this);
      sb.setName(DOUBLE_CLICK_ACTION_PROP);
      behaviors.add( sb );
    }

    while(grEnum.hasMoreElements()) {
        gr = grEnum.nextElement();
        // Only graphic groups receive behaviors; plain graphics are passed over.
        if(gr instanceof IlvGraphicGroup) { 

        group = ((IlvGraphicGroup)gr).getGroup();

        Iterator iter = behaviors.iterator();
        while( iter.hasNext() ) {
          sb = (IlvSingleBehavior) iter.next();
          group.addBehavior( sb );
        }
      }
    }
  }

  /**
   * The model is built on ENTITY_NAME_PROP, so feed ids must equal that property's values; it is
   * set on the engine before the view wraps the engine's grapher.
   */
  private void setupCanvas() {
    engine = new IlvSDMEngine();
    canvasModel = new SDMCanvasModel(ENTITY_NAME_PROP);
    engine.setModel(canvasModel);
    IlvGrapher grapher = engine.getGrapher();
    view = new IlvManagerView(grapher);
    view.setAntialiasing(true);
    view.setBackground(Color.white);

    controlBar = new IlvJManagerViewControlBar();
    controlBar.setView(view);
    IlvJScrollManagerView scroller = new IlvJScrollManagerView(view);
    setLayout(new BorderLayout(0,0));
    add(scroller, BorderLayout.CENTER);
    add(controlBar, BorderLayout.NORTH);
  }
}
