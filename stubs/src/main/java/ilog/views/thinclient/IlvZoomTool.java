// Stand-in for the zoom slider of the graphics library's thin client (not available here).
// Own code: a click on the upper half zooms in, on the lower half zooms out.
package ilog.views.thinclient;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

public class IlvZoomTool extends Component {
  private IlvView view;

  public IlvZoomTool() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void setView(IlvView v) { view = v; }
  public void setZoomInImage(Image i) { }
  public void setZoomOutImage(Image i) { }
  public void setZoomInRolloverImage(Image i) { }
  public void setZoomOutRolloverImage(Image i) { }
  public void setCurrentZoomImage(Image i) { }
  public void setCurrentZoomRolloverImage(Image i) { }
  public void setOrientation(int o) { }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_CLICKED && view != null) {
      if (e.getY() < getHeight() / 2)
        view.zoomIn();
      else
        view.zoomOut();
    }
    super.processMouseEvent(e);
  }

  public void paint(Graphics g) {
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    g.drawString("+", 2, 12);
    g.drawString("-", 2, getHeight() - 4);
  }
}
