// Stand-in for the hashtable of variables of the server that hosts AV (not available here).
package com.velvedex.response.common;

import java.util.Enumeration;
import java.util.Hashtable;

public class VGSHashtable extends Hashtable implements VarGetSettable
{
    public Enumeration enumerateVarNames()
    {
        return keys();
    }

    public int getSQLType(String name)
    {
        return 0;
    }

    public Object getVar(String name)
    {
        return get(name);
    }

    public void setVar(String name, Object value)
    {
        put(name, value);
    }

    public void setVar(String name, Object value, boolean force)
    {
        put(name, value);
    }
}
