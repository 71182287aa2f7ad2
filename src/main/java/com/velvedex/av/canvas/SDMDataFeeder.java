/*
 * Writes random service and SLA state values into every node of a canvas model. setCanvas must run
 * first: it takes the model and snapshots its nodes by ID, so nodes added later are never fed.
 * feed wraps all writes in setAdjusting true and false so they land as one batch.
 */
package com.velvedex.av.canvas;

import com.velvedex.common.util.Debug;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvMutableSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDMDataFeeder {
  private IlvSDMModel model;

  private Map nodeMap = new HashMap();

  private static String severityColors[] = {"green", "yellow", "red"};

  SDMDataFeeder() {
  }

  public void feed(boolean mark) {
    long start = System.currentTimeMillis();
    Debug.println("Starting feed...");
    Iterator iter = nodeMap.keySet().iterator();
    String id = null;
    IlvMutableSDMNode node = null;
    int percent = 0;
    int rand = 0;
    String slaColor = null;

    model.setAdjusting(true);

    while(iter.hasNext()) {

      id = (String)iter.next();
      node = (IlvMutableSDMNode)nodeMap.get(id);

      // percent falls in 0 to 99; below 20 gives red, 20 to 59 yellow, 60 and up green, so 45
      // gives yellow.
      percent = ((int)(Math.random() * 100000.0))%100;

      slaColor = "green";
      if(percent < 60)
        slaColor = "yellow";
      if(percent < 20)
        slaColor = "red";

      // rand in 0 to 2 indexes severityColors independently of the SLA color.
      rand = ((int)(Math.random() * 100000.0))%3;

      // With mark false the random values are still drawn but nothing is written to the model.
      if(mark) {
        model.setObjectProperty(node, "serviceStateColor", severityColors[rand]);
        model.setObjectProperty(node, "slaStateColor", slaColor);
        model.setObjectProperty(node, "slaPctAvailable", new Double(percent));
      }
    }
    model.setAdjusting(false);
    Debug.println("Feed took " + (System.currentTimeMillis() - start));
  }

  public void setCanvas(SDMCanvasIfc canvas) {
    model = canvas.getModel();
    Enumeration objs = model.getObjects();
    IlvSDMNode node = null;
    Debug.println("Model is: " + model + " of " + model.getClass());
    Debug.println("Starting to read nodes...");
    while(objs.hasMoreElements()) {
      // Every node is cast to the mutable type, so any other node type throws ClassCastException.
      node = (IlvMutableSDMNode) objs.nextElement();
      nodeMap.put(node.getID(), node);
    }
    Debug.println("Done reading nodes.");
  }
}
