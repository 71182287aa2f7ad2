/*
 * Builds an applet tag with fixed codebase and jar paths, adds PARAM entries carrying every
 * request parameter, and writes it to the response. Each parameter yields two entries. The first
 * is named VAR_PREFIX plus a 1-based index and holds the parameter's name. The second is named
 * after the parameter and holds its value. A final NUM_VARS_VAR entry gives the count, and names
 * and values are escaped for double-quoted attributes.
 */
package com.velvedex.av.servlet;

import com.velvedex.av.common.AVConstants;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.VarGettable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the HTML that embeds the canvas viewer applet, passing the
 * request parameters on to the applet.
 */
public class ServeCanvasViewerAppletServlet
    extends AbstractAVServlet
    implements AVConstants {

  public ServeCanvasViewerAppletServlet() throws Exception {
    super();
    Debug.println("AV.ServeCanvasViewerAppletServlet()");
  }

  private static String getAppletParameters(VarGettable params) throws Exception {
    StringBuffer buffer = new StringBuffer(1024);
    String key = null;

    // Each variable is passed as a "V<n>" name entry plus a value entry
    Enumeration varNames = params.enumerateVarNames();
    // total starts at 1 so the numbered entries are 1-based and ends one past the count, hence the
    // decrement below; for example, two parameters get numbers 1 and 2, total reaches 3, and 2 is
    // written.
    int total = 1;
    while (varNames.hasMoreElements()) {
      key = (String) varNames.nextElement();

      buffer.append("<PARAM NAME=\"" + VAR_PREFIX + total + "\" VALUE=\"" + escapeAttribute(key) +
                    "\">\n");

      buffer.append("<PARAM NAME=\"" + escapeAttribute(key) + "\" VALUE=\"" +
                    escapeAttribute(params.getVar(key)) + "\">\n");

      total++;
    }

    total -= 1;

    buffer.append("<PARAM NAME=\"" + NUM_VARS_VAR + "\" VALUE=\"" + total + "\">\n");

    return buffer.toString();
  }

  // Escapes a value for use inside a double-quoted HTML attribute
  private static String escapeAttribute(Object value) {
    // String.valueOf turns a null value into the text null instead of throwing.
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Single quotes pass through unchanged, because every attribute built in this class is
      // double-quoted.
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '"': escaped.append("&quot;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  private String getCanvasViewerAppletHTML(VarGettable params) throws Exception {
    StringBuffer buffer = new StringBuffer("");

    // The codebase and archive paths are absolute on the serving host, and the applet is sized to
    // fill its container.
    buffer.append("<applet " +
                  "CODEBASE=\"" +
                  "/classes/" + "\"" + " " +
                  "CODE=\"com.velvedex.av.canvas.CanvasViewerApplet.class\"" +
                  " " +
        "ARCHIVE=\"" +
        "/av/classes/av.jar,/av/classes/nciutils.jar,/av/classes/jgl3.1.0.jar,/av/classes/oromatcher11.jar,/av/classes/all3p.jar\"" +
                  " " + "WIDTH=" + "100%" + " " + "HEIGHT=" + "100%" + ">" +
                  "\n");

    buffer.append(getAppletParameters(params));

    buffer.append("</applet>");

    return buffer.toString();
  }

  protected void process(HttpServletRequest request,
                         HttpServletResponse response) throws IOException,
      ServletException {
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();

    String appletHTML = null;
    try {
      appletHTML = getCanvasViewerAppletHTML(this.getParameters(request));
    }
    catch (Exception ex) {
      Debug.printStackTrace(ex);
      // Only the message is carried over, so the cause's stack trace appears in the log above but
      // is not attached to the ServletException.
      throw new ServletException(ex.getMessage());
    }

    Debug.println("ServeCanvasViewerAppletServlet returning: " + appletHTML);
    out.println(appletHTML);
  }
}
