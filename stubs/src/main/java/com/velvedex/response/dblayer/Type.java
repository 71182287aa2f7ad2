// Stand-in for a data type of the server that hosts AV (not available here): a table of the
// in-memory database of TypeList.
package com.velvedex.response.dblayer;

import com.velvedex.response.common.SizedEnumerationIfc;

import java.util.Vector;

public class Type
{
    private TypeList typeList;
    private String name;
    private String keyField;

    Type(TypeList typeList, String name, String keyField)
    {
        this.typeList = typeList;
        this.name = name;
        this.keyField = keyField;
    }

    String getName()
    {
        return name;
    }

    String getKeyField()
    {
        return keyField;
    }

    /** The rows where the filter (given SQL) holds; a null or blank filter gives all rows. */
    public SizedEnumerationIfc enumerateAllOrgNodes(String filter) throws Exception
    {
        return enumerateAllOrgNodes(filter, null);
    }

    /** As enumerateAllOrgNodes(filter), with the restriction (given SQL too) ANDed to the filter. */
    public SizedEnumerationIfc enumerateAllOrgNodes(String filter, String restriction) throws Exception
    {
        return new Rows(typeList.select(this, and(filter, restriction)));
    }

    TypeList getTypeList()
    {
        return typeList;
    }

    static String and(String first, String second)
    {
        boolean hasFirst = first != null && first.trim().length() > 0;
        boolean hasSecond = second != null && second.trim().length() > 0;
        if (hasFirst && hasSecond)
            return "(" + first + ") AND (" + second + ")";
        return hasFirst ? first : (hasSecond ? second : null);
    }

    public String toString()
    {
        return "Type " + name;
    }

    static class Rows implements SizedEnumerationIfc
    {
        private Vector rows;
        private int next = 0;

        Rows(Vector rows)
        {
            this.rows = rows;
        }

        public int size()
        {
            return rows.size();
        }

        public boolean hasMoreElements()
        {
            return next < rows.size();
        }

        public Object nextElement()
        {
            return rows.get(next++);
        }
    }
}
