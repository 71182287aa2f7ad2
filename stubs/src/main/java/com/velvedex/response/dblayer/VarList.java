// Stand-in for the variable list of the server that hosts AV (not available here): the variables
// a policy reads and sets. Setting a variable to null removes it.
package com.velvedex.response.dblayer;

import com.velvedex.response.common.VGSHashtable;

public class VarList extends VGSHashtable
{
    private String name;

    public VarList(String name)
    {
        this.name = name;
    }

    public void setVar(String varName, Object value)
    {
        if (value == null)
            remove(varName);
        else
            put(varName, value);
    }

    public void setVar(String varName, Object value, boolean force)
    {
        setVar(varName, value);
    }
}
