// Stand-in for the graphic that shows a prototype group, in the graphics library (not available here).
// Own code: a labelled box centred at the group's "~x" and "~y" values.
package ilog.views.prototypes;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.Graphics2D;

public class IlvGraphicGroup extends IlvGraphic {
  public static final int WIDTH = 120, HEIGHT = 24;
  private IlvGroup group;

  public IlvGraphicGroup(IlvGroup group) {
    this.group = group;
  }

  public IlvGroup getGroup() {
    return group;
  }

  private float number(String name, float dflt) {
    try {
      return Float.parseFloat(group.getString(name).trim());
    } catch (Exception e) {
      return dflt;
    }
  }

  public String getLabel() {
    try {
      return group.getString("~entityName");
    } catch (IlvValueException e) {
      return group.getName();
    }
  }

  public IlvRect boundingBox() {
    return new IlvRect(number("~x", WIDTH / 2) - WIDTH / 2, number("~y", HEIGHT / 2) - HEIGHT / 2, WIDTH, HEIGHT);
  }

  public void draw(Graphics2D g) {
    IlvRect r = boundingBox();
    g.setColor(new Color(230, 240, 255));
    g.fillRoundRect((int) r.x, (int) r.y, WIDTH, HEIGHT, 8, 8);
    g.setColor(Color.darkGray);
    g.drawRoundRect((int) r.x, (int) r.y, WIDTH, HEIGHT, 8, 8);
    Graphics2D c = (Graphics2D) g.create((int) r.x + 4, (int) r.y, WIDTH - 8, HEIGHT);
    c.setColor(Color.black);
    c.drawString(String.valueOf(getLabel()), 0, HEIGHT / 2 + 5);
    c.dispose();
  }
}
