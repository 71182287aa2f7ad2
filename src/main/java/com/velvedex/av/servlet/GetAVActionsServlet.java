/*
 * Instantiates a canvas from the request parameters through the context's CanvasInstantiator. It
 * then asks the XML DOM manager for that canvas's configuration document and serializes it to the
 * response stream. An instantiation failure is logged and rethrown as RespError. The work runs
 * inside the transaction that the base class's doGet sets up.
 */
package com.velvedex.av.servlet;

import com.velvedex.av.common.AVException;
import com.velvedex.av.common.XMLDOMSerializer;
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

import org.w3c.dom.Document;

/**
* Returns the XML configuration document of a canvas instantiated
* according to the request parameters.
*/
public class GetAVActionsServlet
    extends AbstractAVServlet {

  public GetAVActionsServlet() throws Exception {
    super();
  }


  protected void process(HttpServletRequest request,
                       HttpServletResponse response)
        throws IOException, ServletException {
    response.setContentType("text/html");
    ServletOutputStream out = response.getOutputStream();
    VarGettable params = getParameters(request);
    Debug.println(
        "GetAVActionsServlet params: " + params);
    CanvasInstantiator ci = avContext.getCanvasInstantiator();
    InstantiatedCanvas instanceCanvas = null;
    try {
      instanceCanvas = ci.getInstantiatedCanvas(avContext, params);
    }
    catch (AVException ex) {
      Debug.printStackTrace(ex);
      // Logs the AVException and wraps it in RespError, because process declares only IOException
      // and ServletException.
      throw new RespError(ex);
    }

    Document configDoc = avContext.getXMLDOMManager().
        getInstantiatedCanvasConfigDocument(instanceCanvas);

    XMLDOMSerializer.serializeDocument(configDoc, out);
  }
}
