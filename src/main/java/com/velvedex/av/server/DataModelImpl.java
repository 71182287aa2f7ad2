/*
 * Holds a data model built up by calls to addDataType and addLinkTypeFrom. Every type goes into
 * one list, and non-edge types also into a second, so getDataTypeNames and getNodeTypeNames return
 * them in the order they were added. Link types are recorded per source type, and in a separate
 * map each link type's target node type is kept, which getTargetTypeFromLinkType reads.
 */
package com.velvedex.av.server;

import com.velvedex.response.common.RespError;
import com.velvedex.response.common.Util;
import com.velvedex.response.dblayer.UserParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModelImpl implements DataModelIfc
{
    /*
        DECLARATIONS
    */
    private List dataTypes;
    private List nodeDataTypes;
    private Map dataTypesToLinkTypes = new HashMap();
    private Map linkTypesToTargetType;

    private String name;
    
    /*
        CONSTRUCTORS
    */
    public DataModelImpl()
    {
        dataTypes = new ArrayList();
        nodeDataTypes = new ArrayList();
        linkTypesToTargetType = new HashMap();
    }
    
    /*
        METHODS
    */
    public void addDataType(String dataType, boolean isEdge)
    {
        // Lists allow duplicates: adding the same type twice lists it twice.
        dataTypes.add(dataType);

        if(!isEdge)
            nodeDataTypes.add(dataType);
    }
    public synchronized void addLinkTypeFrom(String dataType, String linkType, String nodeDataTypeTo)
    {
        List linkTypes = (List)dataTypesToLinkTypes.get(dataType);

        if(linkTypes==null)
        {
            linkTypes = new ArrayList();

            dataTypesToLinkTypes.put(dataType, linkTypes);
        }

        linkTypes.add(linkType);
        
        // Keyed by link type alone: if link L is added from A to B and then from C to D,
        // getTargetTypeFromLinkType(L) returns D, while both A and C still list L.
        linkTypesToTargetType.put(linkType, nodeDataTypeTo);
    }
    
    public String[] getAllLinkTypesFrom(String dataType)
    {
        List linkTypes = (List)dataTypesToLinkTypes.get(dataType);

        // An unknown type yields an empty array rather than null.
        if(linkTypes==null)
            return Util.EMPTY_STRING_ARRAY;

        return (String[])linkTypes.toArray(Util.EMPTY_STRING_ARRAY);
    }
    public String[] getAllLinkTypesTo(String dataType)
    {
        throw new RespError("not implemented");
    }
    
    public String[] getDataTypeNames()
    {
        return (String[])dataTypes.toArray(Util.EMPTY_STRING_ARRAY);
    }
    public String[] getEdgeTypeNames()
    {
        throw new RespError("not implemented");
    }
    public String getName()
    {
        return name;
    }
    public String[] getNodeDataTypesFrom(String dataType)
    {
        throw new RespError("not implemented");
    }
    public String[] getNodeTypeNames()
    {
        return (String[])nodeDataTypes.toArray(Util.EMPTY_STRING_ARRAY);
    }
    public UserParameters getSchemaForDataType(String dataType)
    {
        throw new RespError("not implemented");
    }
    public String getTargetTypeFromLinkType(String linkType)
    {
        return (String)linkTypesToTargetType.get(linkType);
    }
    
    public void setName(String aName)
    {
        name = aName;
    }
}
