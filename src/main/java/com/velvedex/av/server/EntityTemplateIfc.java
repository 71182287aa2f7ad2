package com.velvedex.av.server;

/*
    EntityTemplate describes how the attributes of an entity are obtained:
    for each attribute, the data model and data type to query, the filter
    template, the field expression and value transformation, the default
    value, and whether a policy drives the attribute.
*/
public interface EntityTemplateIfc
{
    /**
     * Attribute names. The per-attribute getters below each take one of these names.
     */
    public String[] getAttributes();
    public String getDataModelForAttribute(String attributeName);
    public String getDataTypeFieldExprForAttribute(String attributeName);
    public String getDataTypeForAttribute(String attributeName);
    public String getDefaultValueExpressionForAttribute(String attributeName);
    public String getEntityNameTemplateExpression();
    public String getFieldValueTransformationExprForAttribute(String attributeName);
    public String getFilterTemplateForAttribute(String attributeName);
    public String getName();
    public String getPolicyNameForAttribute(String attributeName);
    public boolean getReturnAllRowsForAttribute(String attributeName);
    public boolean isPolicyDrivenAttribute(String attributeName);
}
