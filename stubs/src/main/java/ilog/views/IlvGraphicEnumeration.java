// Stand-in for the enumeration of a manager's objects in the graphics library (not available here).
package ilog.views;

public interface IlvGraphicEnumeration {
  boolean hasMoreElements();

  IlvGraphic nextElement();
}
