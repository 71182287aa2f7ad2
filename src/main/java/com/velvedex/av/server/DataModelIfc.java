/*
 * Describes a data model's types: data type names split into node and edge types, link types
 * leaving or entering a type, each link type's target type, and a type's schema.
 */
package com.velvedex.av.server;

import com.velvedex.response.dblayer.UserParameters;

public interface DataModelIfc
{
    public String[] getAllLinkTypesFrom(String dataType);
    public String[] getAllLinkTypesTo(String dataType);
    public String[] getDataTypeNames();
    public String[] getEdgeTypeNames();
    public String getName();
    public String[] getNodeDataTypesFrom(String linkType);
    public String[] getNodeTypeNames();
    public UserParameters getSchemaForDataType(String dataType);
    public String getTargetTypeFromLinkType(String linkType);
}
