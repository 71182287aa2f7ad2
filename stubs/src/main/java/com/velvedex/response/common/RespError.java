// Stand-in for the unchecked error of the server that hosts AV (not available here).
package com.velvedex.response.common;

public class RespError extends RuntimeException
{
    public RespError(String message)
    {
        super(message);
    }

    public RespError(Throwable cause)
    {
        super(cause);
    }
}
