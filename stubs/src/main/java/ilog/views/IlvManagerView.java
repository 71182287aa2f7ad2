// Stand-in for the Swing view of a manager in the graphics library (not available here).
// Own code: draws icons, then links, then the other graphics (nodes as labelled boxes), shifted
// by a margin so that boxes centred near the origin show whole. A click on a node sets
// "~singleClicked", "~doubleClicked" or "~rightClicked" on its group.
package ilog.views;

import ilog.views.graphic.IlvIcon;
import ilog.views.prototypes.IlvGraphicGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class IlvManagerView extends JComponent {
  private IlvManager manager;
  private static final int M = 70;
  private boolean antialiasing;

  public IlvManagerView(IlvManager manager) {
    this.manager = manager;
    manager.addView(this);
    setOpaque(true);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        clicked(e);
      }
    });
  }

  public IlvManager getManager() {
    return manager;
  }

  public void setAntialiasing(boolean on) {
    antialiasing = on;
  }

  private void clicked(MouseEvent e) {
    float x = e.getX() - M, y = e.getY() - M;
    IlvGraphicGroup hit = null;
    IlvGraphicEnumeration en = manager.getObjects();
    while (en.hasMoreElements()) {
      IlvGraphic g = en.nextElement();
      if (g instanceof IlvGraphicGroup && g.contains(x, y))
        hit = (IlvGraphicGroup) g;
    }
    if (hit == null)
      return;
    String value = SwingUtilities.isRightMouseButton(e) ? "~rightClicked"
        : e.getClickCount() == 2 ? "~doubleClicked" : "~singleClicked";
    hit.getGroup().setValue(value, Boolean.TRUE);
  }

  public Dimension getPreferredSize() {
    float w = 100, h = 100;
    IlvGraphicEnumeration en = manager.getObjects();
    while (en.hasMoreElements()) {
      IlvRect r = en.nextElement().boundingBox();
      w = Math.max(w, r.x + r.width);
      h = Math.max(h, r.y + r.height);
    }
    return new Dimension((int) w + M + 10, (int) h + M + 10);
  }

  protected void paintComponent(Graphics g0) {
    Graphics2D g = (Graphics2D) g0.create();
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.translate(M, M);
    if (antialiasing)
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    for (int pass = 0; pass < 3; pass++) {
      IlvGraphicEnumeration en = manager.getObjects();
      while (en.hasMoreElements()) {
        IlvGraphic gr = en.nextElement();
        int p = gr instanceof IlvIcon ? 0 : gr instanceof IlvLinkImage ? 1 : 2;
        if (p == pass)
          gr.draw(g);
      }
    }
    g.dispose();
  }
}
