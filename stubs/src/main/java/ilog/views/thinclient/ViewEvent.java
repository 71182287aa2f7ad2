// Stand-in for the event of the graphics library's thin-client view (not available here).
package ilog.views.thinclient;

import java.util.EventObject;

public class ViewEvent extends EventObject {
  public ViewEvent(IlvView view) {
    super(view);
  }
}
