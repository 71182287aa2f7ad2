// Stand-in for the variable source interface of the server that hosts AV (not available here).
package com.velvedex.response.common;

import java.util.Enumeration;

public interface VarGettable
{
    public Enumeration enumerateVarNames() throws Exception;
    public int getSQLType(String name) throws Exception;
    public Object getVar(String name) throws Exception;
}
