/*
 * Contract for writing entity states, taken from an iterator, to an output stream with an AV
 * context.
 */
package com.velvedex.av.servlet;

import com.velvedex.av.server.AVContextIfc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public interface EntityStatesSerializerIfc {
  public void writeEntityStates(Iterator iterator, OutputStream outstream, AVContextIfc context)
      throws IOException;

}
