/*
 * Base for servlets whose GET handling runs inside a database transaction. doGet borrows a session
 * from RespDatabase and hands the subclass's process method to TransactionManager.commit as a
 * TransBlock. It returns the session in a finally block whether or not the transaction succeeds.
 * An exception caught from the transaction is logged and rethrown as a ServletException.
 * getParameters copies the request parameters into a VarGettable for subclasses to read.
 */
package com.velvedex.av.servlet;

import COM.odi.Session;

import com.velvedex.av.server.AVContextIfc;
import com.velvedex.av.server.AVContextImpl;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.VGSHashtable;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.db.RespDatabase;
import com.velvedex.response.db.TransBlock;
import com.velvedex.response.db.TransactionManager;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* All AV servlets must extend this class.
* All operations are carried out within a transaction.
*/
public abstract class AbstractAVServlet extends HttpServlet {
  /**
   * Context shared by every subclass, taken from AVContextImpl.getInstance() when the servlet is
   * constructed.
   */
  protected AVContextIfc avContext;

  public AbstractAVServlet() throws Exception {
    avContext = AVContextImpl.getInstance();
  }

  public void doGet(final HttpServletRequest request,
                    final HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {
    Debug.println("AbstractAVServlet.get from: " + request.getRemoteAddr());
    Session odiSession = RespDatabase.getSession();

    try {
      TransactionManager.commit(new TransBlock() {
        public void doit() throws Exception {
          process(request, response);
        }
      },
                                true);
    }
    catch (Exception ex) {
      Debug.printStackTrace(ex);
      throw new ServletException(ex);
    }
    finally {
      // Runs on success and on failure alike, so the borrowed session is always handed back.
      RespDatabase.returnSession(odiSession);
    }

  }

  protected abstract void process(HttpServletRequest request,
                                  HttpServletResponse response)
      throws IOException, ServletException;

  protected VarGettable getParameters(HttpServletRequest request) {
    VGSHashtable params = new VGSHashtable();
    Enumeration paramNames = request.getParameterNames();

    String paramName = null;
    String paramValue = null;

    while (paramNames.hasMoreElements()) {
      paramName = (String) paramNames.nextElement();
      // For a parameter sent several times, getParameter gives only the first value, so only that
      // value is kept.
      paramValue = request.getParameter(paramName);
      if (paramValue != null)
        params.setVar(paramName, paramValue);
    }

    return params;
  }
}
