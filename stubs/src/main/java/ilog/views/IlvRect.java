// Stand-in for the rectangle of the graphics library (not available here).
package ilog.views;

public class IlvRect {
  public float x, y, width, height;

  public IlvRect(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public boolean contains(float px, float py) {
    return px >= x && py >= y && px <= x + width && py <= y + height;
  }
}
