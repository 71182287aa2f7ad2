/*
 * Instantiates a canvas from the request parameters and lets the instantiated canvas write its own
 * XML to the response stream, with no DOM document in between. An instantiation failure is logged
 * and rethrown as RespError.
 */
package com.velvedex.av.servlet;

import com.velvedex.av.common.AVException;
import com.velvedex.av.server.CanvasInstantiator;
import com.velvedex.av.server.InstantiatedCanvas;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.RespError;
import com.velvedex.response.common.VarGettable;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetInstancesServlet
    extends AbstractAVServlet {

  public GetInstancesServlet() throws Exception {
    super();
  }

  protected void process(HttpServletRequest request,
                       HttpServletResponse response)
        throws IOException, ServletException {
    response.setContentType("text/html");

    ServletOutputStream out = response.getOutputStream();

    VarGettable params = getParameters(request);

    CanvasInstantiator ci = avContext.getCanvasInstantiator();

    InstantiatedCanvas ic = null;
    try {
      ic = ci.getInstantiatedCanvas(avContext, params);
    }
    catch (AVException ex) {
      Debug.printStackTrace(ex);
      throw new RespError(ex);
    }

    // An IOException from here is not wrapped in process; doGet in the base class turns it into a
    // ServletException.
    ic.writeXML(out);

  }


}
