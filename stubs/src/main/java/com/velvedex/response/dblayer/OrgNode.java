// Stand-in for a data row of the server that hosts AV (not available here): one row of a Type,
// whose fields are read by name in any letter case, and which follows the links of LinkType.
package com.velvedex.response.dblayer;

import com.velvedex.common.graph.GraphableIfc;
import com.velvedex.response.common.RespError;
import com.velvedex.response.common.SizedEnumerationIfc;
import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGettable;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class OrgNode implements VarGettable, GraphableIfc
{
    private Type type;
    private Vector names = new Vector();
    private Map values = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private Map sqlTypes = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    /** Copies the current row of the result set. */
    OrgNode(Type type, ResultSet rs) throws Exception
    {
        this.type = type;
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
            String name = md.getColumnLabel(i);
            names.add(name);
            values.put(name, rs.getObject(i));
            sqlTypes.put(name, new Integer(md.getColumnType(i)));
        }
    }

    public String getKey()
    {
        return String.valueOf(values.get(type.getKeyField()));
    }

    public String getTypeName()
    {
        return type.getName();
    }

    public SizedEnumerationIfc enumerateLinksOfType(String linkType) throws Exception
    {
        return enumerateLinksOfType(linkType, null);
    }

    /**
     * The rows of the link's target type selected by the link's filter template, filled from this
     * row, ANDed with the filter (given SQL; null for none).
     */
    public SizedEnumerationIfc enumerateLinksOfType(String linkType, String filter) throws Exception
    {
        String[] link = type.getTypeList().getLinkDefinition(linkType, getTypeName());
        if (link == null)
            throw new RespError("No link type " + linkType + " from data type " + getTypeName());
        Type target = type.getTypeList().getType(link[0]);
        if (target == null)
            throw new RespError("Link type " + linkType + " names an unknown data type " + link[0]);
        String condition = Util.replaceFromContext(link[1], "__", this);
        return target.enumerateAllOrgNodes(condition, filter);
    }

    public Enumeration enumerateVarNames()
    {
        return names.elements();
    }

    public int getSQLType(String name)
    {
        Integer sqlType = (Integer)sqlTypes.get(name);
        return sqlType == null ? 0 : sqlType.intValue();
    }

    /** The field's value (numbers as Numbers), or null for an unknown field. */
    public Object getVar(String name)
    {
        return values.get(name);
    }

    public Object getGraphableIfcObject()
    {
        return this;
    }

    public String getGraphableKey()
    {
        return getKey();
    }

    public String toString()
    {
        return getTypeName() + "[" + getKey() + "]";
    }
}
