/*
 * Entity template whose answers are hard-coded rather than built from stored settings. It exposes
 * one attribute, serviceStateColor, which is policy driven and has a quoted default, a data type
 * field expression, a transformation expression and a policy name. Other names get null or false
 * from the methods that test the name. The data model, data type and entity-name expression are
 * constants returned for any argument. Only the template name comes from the constructor.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;

import java.util.HashMap;
import java.util.Map;

public class TopoVizEntityTemplateImpl 
    implements EntityTemplateIfc, AVConstants 
{
    private Map attributeNamesToAttributeInfo;
    private String name;

    public TopoVizEntityTemplateImpl(String name) {
        this.name = name;
        attributeNamesToAttributeInfo = new HashMap();
    }
    
    public String[] getAttributes() {
        // A new one-element array on each call, so callers may change it freely.
        return new String[] {
            "serviceStateColor"
        };
    }
    
    public String getDataModelForAttribute(String attr) { 
        
        // The same constant for any attr, including null or unknown names.
        return "TopoViz";
    }

    public String getDataTypeFieldExprForAttribute(String attr) { 
        // Calling equals on the argument means a null attr throws NullPointerException here and in
        // every method below that tests the name.
        if (attr.equals("serviceStateColor")) {
            return "MetricValue";
        }
        
        return null;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getDataTypeForAttribute(java.lang.String)
     */
    public String getDataTypeForAttribute(String attr) {
        return "ObjectServer";    
    }
    
    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getDefaultValueExpressionForAttribute(java.lang.String)
     */
    public String getDefaultValueExpressionForAttribute(String attr) { 
        if (attr.equals("serviceStateColor")) {
            // The single quotes are part of the returned string.
            return "'green'";
        }
        
        return null;
    }

    public String getEntityNameTemplateExpression() {
        return "Node";
    }

    public String getFieldValueTransformationExprForAttribute(String attr) { 
	        
        if (attr.equals("serviceStateColor")) {
            // Returned as expression text; nothing in this class evaluates it.
            return "eval('Color',exec('AV_GetColorForSeverity',currentcontext()))";
        }
    
        return null;
    }

    public String getFilterTemplateForAttribute(String attr) {
        // No attribute, serviceStateColor included, has a filter template.
        return null;
    }
    
    private EntityTemplateAttributeInfo getInfoForAttribute(String attr,
                                                            boolean create) 
    {
        EntityTemplateAttributeInfo info = (EntityTemplateAttributeInfo) 
            attributeNamesToAttributeInfo.get(attr);
        if (info != null) {
            return info;
        }
        
        if (create) {
            info = new EntityTemplateAttributeInfo();
            attributeNamesToAttributeInfo.put(attr,info);
        }
        
        return info;
    }
    
    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getName()
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getPolicyNameForAttribute(java.lang.String)
     */
    public String getPolicyNameForAttribute(String attr) { 
        
        // The policy-driven attribute is also the only name with a policy name, matching
        // isPolicyDrivenAttribute.
        if (attr.equals("serviceStateColor")) {
            return "AV_GetMaxSeverity";
        }
        
        return null;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getReturnAllRowsForAttribute(java.lang.String)
     */
    public boolean getReturnAllRowsForAttribute(String attr) {
        // Constant false, so no attribute asks for all rows.
        return false;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#isPolicyDrivenAttribute(java.lang.String)
     */
    public boolean isPolicyDrivenAttribute(String attr) {
        if (attr.equals("serviceStateColor")) {
            return true;
        }
        
        return false;
    }
    
    
    
    /**
     * Holds no fields, so records made by getInfoForAttribute carry no settings.
     */
    class EntityTemplateAttributeInfo {
    }
}
