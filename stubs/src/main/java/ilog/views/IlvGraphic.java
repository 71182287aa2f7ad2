// Stand-in for a drawable object of the graphics library (not available here).
// Own code: a bounding box and a way to draw itself.
package ilog.views;

import java.awt.Graphics2D;

public abstract class IlvGraphic {
  public abstract IlvRect boundingBox();

  public abstract void draw(Graphics2D g);

  public boolean contains(float x, float y) {
    return boundingBox().contains(x, y);
  }
}
