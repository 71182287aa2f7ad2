// Stand-in for the listener of the graphics library's thin-client view (not available here).
package ilog.views.thinclient;

import java.util.EventListener;

public interface ViewListener extends EventListener {
  void capabilitiesLoaded(ViewEvent ev);

  void imageLoaded(ViewEvent ev);
}
