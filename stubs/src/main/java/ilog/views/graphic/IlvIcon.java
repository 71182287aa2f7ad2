// Stand-in for the image graphic of the graphics library (not available here).
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.awt.Graphics2D;
import java.awt.Image;

public class IlvIcon extends IlvGraphic {
  private Image image;
  private IlvRect rect;

  public IlvIcon(Image image, IlvRect rect) {
    this.image = image;
    this.rect = rect;
  }

  public IlvRect boundingBox() {
    return rect;
  }

  public void draw(Graphics2D g) {
    g.drawImage(image, (int) rect.x, (int) rect.y, (int) rect.width, (int) rect.height, null);
  }
}
