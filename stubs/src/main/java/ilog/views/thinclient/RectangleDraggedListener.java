// Stand-in for the drag listener of the graphics library's thin-client interactors (not available here).
package ilog.views.thinclient;

import java.util.EventListener;

public interface RectangleDraggedListener extends EventListener {
  void rectangleDragged(RectangleDraggedEvent ev);
}
