// Stand-in for the variable sink interface of the server that hosts AV (not available here).
package com.velvedex.response.common;

public interface VarSettable
{
    public void setVar(String name, Object value) throws Exception;
}
