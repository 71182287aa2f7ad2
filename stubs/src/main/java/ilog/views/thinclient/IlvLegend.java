// Stand-in for the layer legend of the graphics library's thin client (not available here).
// There are no layers without the image server, so it shows one line of text.
package ilog.views.thinclient;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class IlvLegend extends Component {
  private IlvView view;

  public void setView(IlvView v) { view = v; }
  public Dimension getPreferredSize() { return new Dimension(100, 20); }

  public void paint(Graphics g) {
    g.drawString("(no layers)", 2, 14);
  }
}
