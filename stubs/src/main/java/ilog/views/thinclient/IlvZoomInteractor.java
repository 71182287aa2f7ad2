// Stand-in for the zoom-to-rectangle mode of the graphics library's thin client (not available here).
package ilog.views.thinclient;

import java.awt.Color;

public class IlvZoomInteractor {
  private int lineWidth = 1;
  private Color color = Color.black;

  public void setLineWidth(int w) { lineWidth = w; }
  public void setColor(Color c) { color = c; }
}
