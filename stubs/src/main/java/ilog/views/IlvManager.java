// Stand-in for the container of drawable objects of the graphics library (not available here).
// Own code: a list of graphics and the views that show them.
package ilog.views;

import java.util.Vector;

public class IlvManager {
  private Vector objects = new Vector();
  private Vector views = new Vector();

  public void addObject(IlvGraphic g, boolean redraw) {
    objects.add(g);
    if (redraw)
      reDraw();
  }

  public void removeObject(IlvGraphic g, boolean redraw) {
    objects.remove(g);
    if (redraw)
      reDraw();
  }

  public IlvGraphicEnumeration getObjects() {
    final Object[] a = objects.toArray();
    return new IlvGraphicEnumeration() {
      int i = 0;

      public boolean hasMoreElements() {
        return i < a.length;
      }

      public IlvGraphic nextElement() {
        return (IlvGraphic) a[i++];
      }
    };
  }

  public void reDraw() {
    Object[] vs = views.toArray();
    for (int i = 0; i < vs.length; i++) {
      ((IlvManagerView) vs[i]).revalidate();
      ((IlvManagerView) vs[i]).repaint();
    }
  }

  void addView(IlvManagerView v) {
    views.add(v);
  }
}
