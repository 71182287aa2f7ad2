// Stand-in for the read/write variable interface of the server that hosts AV (not available here).
package com.velvedex.response.common;

public interface VarGetSettable extends VarGettable, VarSettable
{
    public void setVar(String name, Object value, boolean force) throws Exception;
}
