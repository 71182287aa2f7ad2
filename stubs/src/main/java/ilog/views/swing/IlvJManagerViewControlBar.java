// Stand-in for the tool bar of a manager view, in the graphics library (not available here).
// Plain: an empty tool bar.
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.JToolBar;

public class IlvJManagerViewControlBar extends JToolBar {
  private IlvManagerView view;

  public void setView(IlvManagerView view) {
    this.view = view;
  }
}
