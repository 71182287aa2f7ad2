// Stand-in for the diagram node interface of the graphics library (not available here).
package ilog.views.sdm.model;

public interface IlvSDMNode {
  String getID();

  String getTag();

  Object getProperty(String name);

  String[] getPropertyNames();
}
