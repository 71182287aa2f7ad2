// Stand-in for the drag event of the graphics library's thin-client interactors (not available here).
package ilog.views.thinclient;

import java.awt.Rectangle;
import java.util.EventObject;

public class RectangleDraggedEvent extends EventObject {
  private Rectangle rect;

  public RectangleDraggedEvent(Object source, Rectangle rect) {
    super(source);
    this.rect = rect;
  }

  public Rectangle getRectangle() { return rect; }
}
