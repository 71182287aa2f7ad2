// Stand-in for the image button of the graphics library's thin client (not available here).
// Own code: a lightweight AWT component that shows an image, puts its message on a Label message
// component while the mouse is over it, and fires an ActionEvent when clicked.
package ilog.views.thinclient;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class IlvImageButton extends Component {
  private Image image;
  private boolean border = true;
  private Component messageComponent;
  private String message;
  private Vector listeners = new Vector();

  public IlvImageButton() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void setImage(Image i) { image = i; }
  public void setRolloverImage(Image i) { }
  public void setPaintingBorder(boolean b) { border = b; }
  public void setMessageComponent(Component c) { messageComponent = c; }
  public void setMessage(String m) { message = m; }
  public void addActionListener(ActionListener l) { listeners.add(l); }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_ENTERED || e.getID() == MouseEvent.MOUSE_EXITED) {
      if (messageComponent instanceof Label && message != null)
        ((Label) messageComponent).setText(e.getID() == MouseEvent.MOUSE_ENTERED ? message : "");
    } else if (e.getID() == MouseEvent.MOUSE_CLICKED) {
      ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, message);
      Object[] ls = listeners.toArray();
      for (int i = 0; i < ls.length; i++)
        ((ActionListener) ls[i]).actionPerformed(ev);
    }
    super.processMouseEvent(e);
  }

  public void paint(Graphics g) {
    if (image != null)
      g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
    if (border || image == null)
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }
}
