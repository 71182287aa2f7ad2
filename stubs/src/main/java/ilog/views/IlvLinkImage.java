// Stand-in for a link drawn between two objects, in the graphics library (not available here).
// Own code: a line between the centres of its two ends.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics2D;

public class IlvLinkImage extends IlvGraphic {
  private IlvGraphic from;
  private IlvGraphic to;

  public IlvLinkImage(IlvGraphic from, IlvGraphic to) {
    this.from = from;
    this.to = to;
  }

  /** The ends give the size of the drawing, so this is only the start. */
  public IlvRect boundingBox() {
    return from.boundingBox();
  }

  public boolean contains(float x, float y) {
    return false;
  }

  public void draw(Graphics2D g) {
    IlvRect a = from.boundingBox(), b = to.boundingBox();
    g.setColor(Color.gray);
    g.drawLine((int) (a.x + a.width / 2), (int) (a.y + a.height / 2),
        (int) (b.x + b.width / 2), (int) (b.y + b.height / 2));
  }
}
