// Stand-in for the variable source aggregation of the server that hosts AV (not available here):
// a name is looked up in the first source, then in the second.
package com.velvedex.response.common;

import java.util.Enumeration;
import java.util.Vector;

public class VarGettableAggregation implements VarGettable
{
    private VarGettable first;
    private VarGettable second;

    public VarGettableAggregation(VarGettable first, VarGettable second)
    {
        this.first = first;
        this.second = second;
    }

    public Enumeration enumerateVarNames() throws Exception
    {
        Vector names = new Vector();
        VarGettable[] sources = {first, second};
        for (int i = 0; i < sources.length; i++)
        {
            Enumeration e = sources[i].enumerateVarNames();
            while (e.hasMoreElements())
            {
                Object name = e.nextElement();
                if (!names.contains(name))
                    names.add(name);
            }
        }
        return names.elements();
    }

    public int getSQLType(String name) throws Exception
    {
        if (first.getVar(name) != null)
            return first.getSQLType(name);
        return second.getSQLType(name);
    }

    public Object getVar(String name) throws Exception
    {
        Object value = first.getVar(name);
        if (value != null)
            return value;
        return second.getVar(name);
    }
}
