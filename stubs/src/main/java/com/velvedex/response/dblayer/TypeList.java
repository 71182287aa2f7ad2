// Stand-in for the data type list of the server that hosts AV (not available here). The data
// live in an in-memory H2 database loaded from a SQL script: each table with a one-column
// primary key is a data type (the key column gives the row keys), and the table LinkType
// (LinkTypeName, SourceType, TargetType, FilterTemplate) defines the links between types.
package com.velvedex.response.dblayer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.h2.tools.RunScript;

public class TypeList
{
    /**
     * A private in-memory database. MSSQLServer mode lets filters join text with '+'; identifiers
     * keep the case the script writes and match in any case.
     */
    private static final String URL =
        "jdbc:h2:mem:;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private Connection connection;
    private Hashtable types = new Hashtable();

    public TypeList(String scriptFile) throws Exception
    {
        connection = DriverManager.getConnection(URL);
        Reader reader = new InputStreamReader(new FileInputStream(scriptFile), "UTF-8");
        try
        {
            RunScript.execute(connection, reader);
        }
        finally
        {
            reader.close();
        }
    }

    /** Returns null when no table of that name with a one-column primary key exists. */
    public synchronized Type getType(String name) throws Exception
    {
        Type type = (Type)types.get(name);
        if (type != null)
            return type;
        ResultSet rs = connection.getMetaData().getPrimaryKeys(null, "PUBLIC", name);
        Vector keys = new Vector();
        String tableName = null;
        while (rs.next())
        {
            tableName = rs.getString("TABLE_NAME");
            keys.add(rs.getString("COLUMN_NAME"));
        }
        rs.close();
        if (keys.size() != 1)
            return null;
        type = new Type(this, tableName, (String)keys.get(0));
        types.put(name, type);
        return type;
    }

    /** Returns {target type, filter template} of the link, or null if it is not defined. */
    synchronized String[] getLinkDefinition(String linkType, String sourceType) throws Exception
    {
        PreparedStatement ps = connection.prepareStatement(
            "SELECT TargetType, FilterTemplate FROM LinkType WHERE LinkTypeName = ? AND SourceType = ?");
        try
        {
            ps.setString(1, linkType);
            ps.setString(2, sourceType);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? new String[] {rs.getString(1), rs.getString(2)} : null;
        }
        finally
        {
            ps.close();
        }
    }

    /** The rows of the type where the condition (given SQL, null for all) holds, in key order. */
    synchronized Vector select(Type type, String condition) throws Exception
    {
        String sql = "SELECT * FROM " + quote(type.getName()) +
            (condition == null ? "" : " WHERE " + condition) + " ORDER BY " + quote(type.getKeyField());
        Vector rows = new Vector();
        Statement statement = connection.createStatement();
        try
        {
            ResultSet rs = statement.executeQuery(sql);
            while (rs.next())
                rows.add(new OrgNode(type, rs));
        }
        finally
        {
            statement.close();
        }
        return rows;
    }

    private static String quote(String identifier)
    {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
