// Stand-in for the scrolling pane around a manager view, in the graphics library (not available here).
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.JScrollPane;

public class IlvJScrollManagerView extends JScrollPane {
  public IlvJScrollManagerView(IlvManagerView view) {
    super(view);
  }
}
