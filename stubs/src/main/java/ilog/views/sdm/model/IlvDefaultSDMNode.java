// Stand-in for the default diagram node of the graphics library (not available here).
// Own code: a tag, an id and named properties kept in the order they were first set.
package ilog.views.sdm.model;

import java.util.LinkedHashMap;

public class IlvDefaultSDMNode implements IlvMutableSDMNode {
  private String tag;
  private String id;
  private LinkedHashMap values = new LinkedHashMap();

  public IlvDefaultSDMNode(String tag) {
    this.tag = tag;
  }

  public String getTag() { return tag; }
  public String getID() { return id; }
  public void setID(String id) { this.id = id; }
  public Object getProperty(String name) { return values.get(name); }

  public String[] getPropertyNames() {
    return (String[]) values.keySet().toArray(new String[0]);
  }

  public void setProperty(String name, Object value) {
    if (value == null)
      values.remove(name);
    else
      values.put(name, value);
  }

  public String toString() {
    return tag + "[" + id + "]";
  }
}
