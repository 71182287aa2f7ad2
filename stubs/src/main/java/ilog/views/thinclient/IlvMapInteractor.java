// Stand-in for the click-action mode of the graphics library's thin client (not available here).
package ilog.views.thinclient;

public class IlvMapInteractor {
  private String actionName;

  public void setActionName(String name) { actionName = name; }
}
