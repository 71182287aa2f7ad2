/*
 * A default SDM model extended with a map from one chosen property's value to its node, so nodes
 * can be found by that value rather than by ID. The map is filled only by updateInternalHash and
 * emptied by clear, so it must be rebuilt after the model's content changes.
 */
package com.velvedex.av.canvas;

import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.model.IlvSDMNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class SDMCanvasModel extends IlvDefaultSDMModel {

  private String hashPropertyName;
  private Map hashPropertyToNode;

  public SDMCanvasModel(String propertyToHash) {
    hashPropertyName = propertyToHash;
    hashPropertyToNode = new HashMap();
  }

  public void clear() {
    super.clear();
    hashPropertyToNode.clear();
  }

  public Object getObjectFromHashedProperty(String key) {
    return hashPropertyToNode.get(key);
  }

  /**
   * Nodes lacking the property are logged with their property names and left out; when two nodes
   * share a value, the later one replaces the earlier in the map.
   */
  public void updateInternalHash() {
    hashPropertyToNode.clear();
    Enumeration objs = null;
    IlvSDMNode node = null;
    Object value = null;

    objs = this.getObjects();
    while(objs.hasMoreElements()) {
      node = (IlvSDMNode) objs.nextElement();
      value = node.getProperty(hashPropertyName);
      if(value == null) {
        System.out.println("SDMCanvasModel.updateInternalHash cannot get " + hashPropertyName +
                           " from object with ID: " + node.getID());
        String str [] = node.getPropertyNames();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length; i++) {
          buf.append(str[i] + ", ");
        }
        System.out.println("Available props: {" + buf.toString() + "}");
      }
      else {
        System.out.println("SDMCanvasModel.updateInternalHash hashing " + value + " -> " + node.getID() );
        // The key is the property value object itself, so a String lookup only matches values that
        // equal that String.
        hashPropertyToNode.put( value, node );
      }
    }
  }
}
