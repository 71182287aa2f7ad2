// Stand-in for a group of the graphics library's prototypes (not available here).
// Own code: setting a value runs the behaviors of that name.
package ilog.views.prototypes;

import java.util.Vector;

public class IlvGroup extends IlvGroupElement {
  private Vector behaviors = new Vector();

  public void addBehavior(IlvBehavior b) {
    behaviors.add(b);
  }

  public IlvBehavior[] getBehaviors() {
    IlvBehavior[] a = new IlvBehavior[behaviors.size()];
    behaviors.copyInto(a);
    return a;
  }

  public void setValue(String name, Object value) {
    super.setValue(name, value);
    IlvBehavior[] bs = getBehaviors();
    for (int i = 0; i < bs.length; i++) {
      if (bs[i] instanceof IlvSingleBehavior && name != null && name.equals(bs[i].getName()))
        ((IlvSingleBehavior) bs[i]).set(this, name, value);
    }
  }
}
