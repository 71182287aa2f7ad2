// Stand-in for a named prototype of the graphics library (not available here).
package ilog.views.prototypes;

public class IlvPrototype extends IlvGroup {
  public IlvPrototype(String name) {
    setName(name);
  }

  public IlvPrototypeInstance createInstance(String name) {
    IlvPrototypeInstance inst = new IlvPrototypeInstance(this);
    inst.setName(name);
    return inst;
  }
}
