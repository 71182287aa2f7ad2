// Stand-in for the value error of the graphics library's prototypes (not available here).
package ilog.views.prototypes;

public class IlvValueException extends Exception {
  public IlvValueException(String msg) {
    super(msg);
  }
}
