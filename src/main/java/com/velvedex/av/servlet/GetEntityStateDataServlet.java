/*
 * Writes the states of all entities on the canvas chosen by the request parameters as one XML
 * document. EntityManager supplies an iterator of states, and XMLEntityStateSerializerImpl writes
 * them to the response stream. A failure while fetching or writing is logged and rethrown as
 * RespError.
 */
package com.velvedex.av.servlet;

import com.velvedex.av.server.EntityManager;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.RespError;
import com.velvedex.response.common.VarGettable;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetEntityStateDataServlet extends AbstractAVServlet {
  public GetEntityStateDataServlet() throws Exception {
    super();
  }


  protected void process(HttpServletRequest request,
                       HttpServletResponse response)
        throws IOException, ServletException {

    response.setContentType("text/html");

    ServletOutputStream out = response.getOutputStream();

    EntityManager em = avContext.getEntityManager();

    // Get the parameters from the request
    VarGettable params = getParameters(request);

    Iterator stateIter = null;
    try {
      stateIter = em.getAllEntityStatesForCanvas(params,
                                                 avContext);
      // A new serializer is made for each request because each instance holds its own
      // DocumentBuilder.
      XMLEntityStateSerializerImpl writer = new XMLEntityStateSerializerImpl();
      writer.writeEntityStates(stateIter, out, avContext);
    }
    catch (Exception ex) {
      Debug.printStackTrace(ex);
      throw new RespError(ex);
    }
  }

}
