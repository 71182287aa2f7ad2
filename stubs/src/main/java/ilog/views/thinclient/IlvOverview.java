// Stand-in for the overview of the graphics library's thin client (not available here).
// Own code: draws the view's visible area, scaled, in the foreground colour.
package ilog.views.thinclient;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class IlvOverview extends Component {
  private IlvView view;

  public void setView(IlvView v) { view = v; }

  public void paint(Graphics g) {
    if (view == null)
      return;
    Rectangle2D a = view.getVisibleArea();
    double s = getWidth() / 2000.0;
    g.setColor(getForeground());
    g.drawRect((int) (getWidth() / 4 + a.getX() * s), (int) (getHeight() / 4 + a.getY() * s),
        (int) (a.getWidth() * s), (int) (a.getHeight() * s));
  }
}
