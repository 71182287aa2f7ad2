// Stand-in for the writable diagram node interface of the graphics library (not available here).
package ilog.views.sdm.model;

public interface IlvMutableSDMNode extends IlvSDMNode {
  void setID(String id);

  /** A null value removes the property. */
  void setProperty(String name, Object value);
}
