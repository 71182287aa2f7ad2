/*
 * Entity template with fixed, hard-coded answers for the Vespa data model. serviceStateColor is
 * the one listed attribute. It is policy driven, has a default, a transformation expression and a
 * filter template, and records ObjectServer as its data type. Defaults are also answered for three
 * further names that only getDefaultValueExpressionForAttribute recognises. Unmatched names get
 * null or false, and a null name throws NullPointerException wherever the name is compared.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;

import java.util.HashMap;
import java.util.Map;

public class VespaEntityTemplateImpl 
    implements EntityTemplateIfc, AVConstants 
{
    private Map attributeNamesToAttributeInfo;
    private String name;

    public VespaEntityTemplateImpl(String name) {
        this.name = name;
        attributeNamesToAttributeInfo = new HashMap();
    }
    
    public String[] getAttributes() {
        // Only serviceStateColor is listed, although defaults below answer for four names.
        return new String[] {
            "serviceStateColor"
        };
    }
    
    public String getDataModelForAttribute(String attr) { 
        
        // The same constant for any attr, known or not.
        return "Vespa";
    }

    public String getDataTypeFieldExprForAttribute(String attr) { 
        // Only serviceStateColor has a data type field expression.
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
        // Each name is checked in turn and the first match returns; an unmatched name falls
        // through to null.
        if (attr.equals("serviceStateColor")) {
            return "'green'";
        }
        
        if (attr.equals("slaStateColor")) {
            return "'green'";
        }
        
        if (attr.equals("slaPctAvailable")) {
            // Unquoted, unlike the other defaults, so the text is a bare number.
            return "100";
        }
        
        if (attr.equals("slaTimeLeft")) {
            // A quoted single space rather than an empty quoted string.
            return "' '";
        }
        
        return null;
    }

    public String getEntityNameTemplateExpression() {
        // Constant for every entity built from this template.
        return "ServiceInstanceName";
    }

    public String getFieldValueTransformationExprForAttribute(String attr) { 
	        
        if (attr.equals("serviceStateColor")) {
            return "eval('Color',exec('AV_GetColorForSeverity',currentcontext()))";
        }
    
        return null;
    }

    public String getFilterTemplateForAttribute(String attr) {
	        
        // The returned text still holds its double-underscore tokens, because no substitution
        // happens in this class.
        if (attr.equals("serviceStateColor")) {
            return "ServiceTypeName+ServiceName = '__ServiceTypeName____ServiceInstanceName__'";
        } 
    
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
        
        // Matches isPolicyDrivenAttribute: the one policy-driven name is the only one with a
        // policy name.
        if (attr.equals("serviceStateColor")) {
            return "AV_GetMaxSeverity";
        }
        
        return null;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getReturnAllRowsForAttribute(java.lang.String)
     */
    public boolean getReturnAllRowsForAttribute(String attr) {
        // Constant false for every attribute.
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
     * Empty record, so getInfoForAttribute can only store placeholders without settings.
     */
    class EntityTemplateAttributeInfo {
    }
}
