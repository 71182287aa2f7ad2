// Stand-in for the default in-memory diagram model of the graphics library (not available here).
// Own code: nodes and links in insertion order, found by id.
package ilog.views.sdm.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IlvDefaultSDMModel extends IlvBasicSDMModel {
  private Vector objects = new Vector();
  private Hashtable byId = new Hashtable();
  private int nextId = 1;

  /**
   * parent and before are accepted and ignored (no nesting here). An object without an id is given
   * one; an object with the id of one already held replaces it in place.
   */
  public void addObject(Object obj, Object parent, Object before) {
    IlvMutableSDMNode node = (IlvMutableSDMNode) obj;
    if (node.getID() == null) {
      while (byId.containsKey("_" + nextId))
        nextId++;
      node.setID("_" + nextId++);
    }
    Object old = byId.put(node.getID(), node);
    int at = old == null ? -1 : objects.indexOf(old);
    if (at >= 0)
      objects.set(at, node);
    else
      objects.add(node);
    fireContentsChanged();
  }

  public Object getObject(String id) {
    return id == null ? null : byId.get(id);
  }

  public Enumeration getObjects() {
    return ((Vector) objects.clone()).elements();
  }

  public void setObjectProperty(Object obj, String name, Object value) {
    ((IlvMutableSDMNode) obj).setProperty(name, value);
    firePropertyChanged(obj, name, value);
  }

  public void clear() {
    objects.clear();
    byId.clear();
    fireContentsChanged();
  }
}
