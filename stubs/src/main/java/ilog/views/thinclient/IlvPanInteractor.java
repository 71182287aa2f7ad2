// Stand-in for the pan mode of the graphics library's thin client (not available here).
package ilog.views.thinclient;

public class IlvPanInteractor {
  private String message;

  public void setMessage(String message) { this.message = message; }
}
