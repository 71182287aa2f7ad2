// Stand-in for the debug log of the server that hosts AV (not available here): prints to the
// stream given to start, or nowhere before start is called.
package com.velvedex.common.util;

import java.io.PrintStream;

public class Debug
{
    private static PrintStream out = null;

    public static synchronized void start(PrintStream stream)
    {
        out = stream;
    }

    public static synchronized void println(String message)
    {
        if (out != null)
            out.println(message);
    }

    public static void log(String message)
    {
        println(message);
    }

    public static synchronized void printStackTrace(Throwable e)
    {
        if (out != null)
            e.printStackTrace(out);
    }
}
