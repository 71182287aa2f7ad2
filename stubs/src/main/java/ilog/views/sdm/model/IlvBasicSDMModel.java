// Stand-in for the basic diagram model of the graphics library (not available here).
// Own code: listeners and the adjusting flag.
package ilog.views.sdm.model;

import ilog.views.sdm.IlvSDMModelListener;

import java.util.Vector;

public abstract class IlvBasicSDMModel extends IlvAbstractSDMModel {
  private Vector listeners = new Vector();
  private boolean adjusting;
  private boolean changedWhileAdjusting;

  public void addSDMModelListener(IlvSDMModelListener l) {
    if (!listeners.contains(l))
      listeners.add(l);
  }

  public void removeSDMModelListener(IlvSDMModelListener l) {
    listeners.remove(l);
  }

  public void setAdjusting(boolean adjusting) {
    this.adjusting = adjusting;
    if (!adjusting && changedWhileAdjusting) {
      changedWhileAdjusting = false;
      fireContentsChanged();
    }
  }

  protected void fireContentsChanged() {
    if (adjusting) {
      changedWhileAdjusting = true;
      return;
    }
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++)
      ((IlvSDMModelListener) ls[i]).contentsChanged(this);
  }

  protected void firePropertyChanged(Object obj, String name, Object value) {
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++)
      ((IlvSDMModelListener) ls[i]).propertyChanged(this, obj, name, value);
  }
}
