// Stand-in for the diagram data model interface of the graphics library (not available here).
// Own code, written from how AV calls it: a list of nodes and links with properties.
package ilog.views.sdm;

import java.util.Enumeration;

public interface IlvSDMModel {
  Enumeration getObjects();

  Object getObject(String id);

  void addObject(Object obj, Object parent, Object before);

  void setObjectProperty(Object obj, String name, Object value);

  /** While adjusting, changes of the contents are reported once, when adjusting ends. */
  void setAdjusting(boolean adjusting);

  void clear();

  void addSDMModelListener(IlvSDMModelListener l);

  void removeSDMModelListener(IlvSDMModelListener l);
}
