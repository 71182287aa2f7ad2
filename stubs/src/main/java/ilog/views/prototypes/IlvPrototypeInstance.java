// Stand-in for an instance of a prototype of the graphics library (not available here).
package ilog.views.prototypes;

public class IlvPrototypeInstance extends IlvGroup {
  private IlvPrototype prototype;

  public IlvPrototypeInstance(IlvPrototype prototype) {
    this.prototype = prototype;
  }

  public IlvPrototype getPrototype() {
    return prototype;
  }

  public String toString() {
    return "IlvPrototypeInstance[" + getName() + " of " + prototype.getName() + "]";
  }
}
