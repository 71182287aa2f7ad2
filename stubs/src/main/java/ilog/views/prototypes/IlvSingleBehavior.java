// Stand-in for a one-value prototype behavior of the graphics library (not available here).
// Own code: the group calls set when the value of the behavior's name is set.
package ilog.views.prototypes;

public abstract class IlvSingleBehavior extends IlvBehavior {
  protected abstract void set(IlvGroup group, String name, Object value);
}
