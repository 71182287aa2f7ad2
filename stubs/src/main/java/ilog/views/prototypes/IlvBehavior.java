// Stand-in for a prototype behavior of the graphics library (not available here).
package ilog.views.prototypes;

public abstract class IlvBehavior {
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public abstract IlvBehavior copy();
}
