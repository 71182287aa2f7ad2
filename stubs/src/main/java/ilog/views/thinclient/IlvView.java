// Stand-in for the thin-client view of the graphics library (not available here). There is no
// image server here: the view keeps its visible area, request URL, extra parameters and mode
// (the interactor), builds the request it would send, and draws that state as text.
package ilog.views.thinclient;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IlvView extends Component {
  private Rectangle2D.Double area = new Rectangle2D.Double(0, 0, 1000, 1000);
  private String requestURL, lastRequest;
  private Hashtable params = new Hashtable();
  private Object interactor;
  private Vector listeners = new Vector();

  public void setRequestURL(String url) { requestURL = url; }
  public String getRequestURL() { return requestURL; }
  public void setWaitingImage(URL url) { }
  public void setMessageComponent(Component c) { }
  public Object getInteractor() { return interactor; }
  public Rectangle2D getVisibleArea() { return (Rectangle2D) area.clone(); }
  /** The last request the view would have sent for an image. */
  public String getLastRequest() { return lastRequest; }
  public String getAdditionalParameter(String name) { return (String) params.get(name); }
  public void addViewListener(ViewListener l) { listeners.add(l); }

  /** The interactor is one of IlvZoomInteractor, IlvPanInteractor, IlvMapInteractor. */
  public void setInteractor(Object i) {
    interactor = i;
    repaint();
  }

  /** A null value removes the parameter. */
  public void setAdditionalParameters(String name, String value) {
    if (value == null)
      params.remove(name);
    else
      params.put(name, value);
  }

  public void panEast() { move(area.width / 2, 0); }
  public void panWest() { move(-area.width / 2, 0); }
  public void panNorth() { move(0, -area.height / 2); }
  public void panSouth() { move(0, area.height / 2); }
  public void zoomIn() { scale(0.5); }
  public void zoomOut() { scale(2); }

  private void move(double dx, double dy) {
    area.x += dx;
    area.y += dy;
    updateAll(false, false);
  }

  private void scale(double f) {
    area.setRect(area.getCenterX() - area.width * f / 2, area.getCenterY() - area.height * f / 2,
        area.width * f, area.height * f);
    updateAll(false, false);
  }

  /** Builds the image request and repaints; the image "arrives" later on the event thread. */
  public void updateAll(boolean all, boolean capabilities) {
    StringBuffer b = new StringBuffer(requestURL + "?request=image&bbox=" + area.x + "," + area.y + ","
        + area.width + "," + area.height);
    for (Enumeration e = params.keys(); e.hasMoreElements();) {
      Object k = e.nextElement();
      b.append("&" + k + "=" + params.get(k));
    }
    lastRequest = b.toString();
    repaint();
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++)
          ((ViewListener) ls[i]).imageLoaded(new ViewEvent(IlvView.this));
        repaint();
      }
    });
  }

  public void paint(Graphics g) {
    g.setColor(getBackground() == null ? Color.white : getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.black);
    String[] lines = {"server: " + requestURL, "area: " + area,
        "mode: " + (interactor == null ? null : interactor.getClass().getSimpleName()),
        "parameters: " + params, "request: " + lastRequest};
    for (int i = 0; i < lines.length; i++)
      g.drawString(lines[i], 5, 15 + 15 * i);
  }
}
