/*
 * Keeps one entity template's settings. Each attribute has its own record of nine fields, held in
 * a map keyed by attribute name, and the template also has a name and an entity-name expression.
 * Setters call getInfoForAttribute with create true, so the first setter for a name adds an empty
 * record and later setters fill that record in place. Getters pass create false, so asking about a
 * name no setter has touched returns null or false and leaves the map unchanged. getAttributes
 * therefore lists the names that at least one per-attribute setter has been called with.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of the EntityTemplateIfc.  Entity details read
 * from the database are used to construct an EntityTemplate.
 */
public class EntityTemplateImpl 
    implements EntityTemplateIfc, AVConstants 
{
    /**
     * Raw map from attribute name to EntityTemplateAttributeInfo, so reads need a cast. It is an
     * unsynchronized HashMap. A null name is accepted as a key like any other.
     */
    private Map attributeNamesToAttributeInfo;
    private String name;
    /**
     * Template-wide rather than per attribute. It stays null until setEntityNameTemplateExpression
     * is called.
     */
    private String entityNameTemplateExpression;
    
    public EntityTemplateImpl(String name) {
        this.name = name;
        // The map starts empty, so every per-attribute getter returns null or false until a setter
        // runs for that name.
        attributeNamesToAttributeInfo = new HashMap();
    }
    
    public String[] getAttributes() {
        // The key set is a live view of the map, but toArray below produces an independent array.
        Set ks = attributeNamesToAttributeInfo.keySet();
        
        // toArray fills an array of EMPTY_STRING_ARRAY's runtime type and allocates a new one when
        // the given array is too small. Element order follows HashMap iteration and is
        // unspecified.
        return (String[]) ks.toArray(EMPTY_STRING_ARRAY);
    }
    
    public String getDataModelForAttribute(String attr) { 
        String dataModel = null;
        // Passing false means a lookup of an unknown attribute does not create an entry. A name
        // returns null here both when it is absent and when it exists but no data model was set.
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            dataModel = info.dataModel;
        }
        
        return dataModel;
    }

    public String getDataTypeFieldExprForAttribute(String attr) { 
        String dataTypeFieldExpression = null;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            dataTypeFieldExpression = info.dataTypeFieldExpression;
        }
        
        return dataTypeFieldExpression;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getDataTypeForAttribute(java.lang.String)
     */
    public String getDataTypeForAttribute(String attr) {
        String dataType = null;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            dataType = info.dataType;
        }
        
        return dataType;
    }
    
    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getDefaultValueExpressionForAttribute(java.lang.String)
     */
    public String getDefaultValueExpressionForAttribute(String attr) { 
        String defaultValueExpression = null;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            defaultValueExpression = info.defaultValueExpression;
        }
        
        return defaultValueExpression;
    }

    public String getEntityNameTemplateExpression() {
        return entityNameTemplateExpression;
    }

    public String getFieldValueTransformationExprForAttribute(String attr) { 
        String fieldValueTransformationExpression = null;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            fieldValueTransformationExpression = info.fieldValueTransformationExpression;
        }
    
        return fieldValueTransformationExpression;
    }

    public String getFilterTemplateForAttribute(String attr) {
        String filter = null;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            filter = info.filterTemplate;
        }
    
        return filter;
    }
    
    /**
     * Shared lookup behind every per-attribute getter and setter. With create false it never
     * changes the map and may return null. With create true it inserts an empty record on first
     * use and returns it, so callers can write fields without a null check.
     */
    private EntityTemplateAttributeInfo getInfoForAttribute(String attr,
                                                            boolean create) 
    {
        EntityTemplateAttributeInfo info = (EntityTemplateAttributeInfo) 
            attributeNamesToAttributeInfo.get(attr);
        if (info != null) {
            return info;
        }
        
        // Only this branch changes the map. A repeated call for the same name returns the existing
        // record, so values already set are kept.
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
        String policyName = null;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            policyName = info.policyName;
        }
        
        return policyName;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#getReturnAllRowsForAttribute(java.lang.String)
     */
    public boolean getReturnAllRowsForAttribute(String attr) {
        // An attribute that was never configured reports false, the same as one explicitly set to
        // false.
        boolean returnAllRows = false;
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            returnAllRows = info.returnAllRows;
        }
        
        return returnAllRows;
    }

    /* (non-Javadoc)
     * @see com.velvedex.av.server.EntityTemplateIfc#isPolicyDrivenAttribute(java.lang.String)
     */
    public boolean isPolicyDrivenAttribute(String attr) {
        boolean isPolicyDriven = false;
        // Unknown attributes come back as not policy driven. FilterBasedEntityStateImpl therefore
        // reads them through its filter path.
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,false);
        if (info != null) {
            isPolicyDriven = info.isPolicyDriven;
        }
        
        return isPolicyDriven;
    }
    
    public void setDataModelForAttribute(String attr,
                                         String dataModel) 
    {
        // Any setter, even one passing null, creates the record, so the name then appears in
        // getAttributes.
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,true);
        info.dataModel = dataModel;
    }

    public void setDataTypeFieldExprForAttribute(String attr,
                                                 String dataTypeFieldExpression) 
    {
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,true);
        info.dataTypeFieldExpression = dataTypeFieldExpression;
    }

    public void setDataTypeForAttribute(String attr,String dataType) {
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,true);
        info.dataType = dataType;
    }
    
    public void setDefaultValueExpressionForAttribute(String attr, 
                                             String defaultValueExpression) 
    { 
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,true);
        info.defaultValueExpression = defaultValueExpression;
    }

    public void setEntityNameTemplateExpression(String expr) {
        // Does not touch the attribute map, so it has no effect on getAttributes.
        this.entityNameTemplateExpression = expr;
    }

    public void setFieldValueTransformationExprForAttribute(String attr,
                                                        String vars) 
    {
        // Stores the second argument as this attribute's field value transformation expression and
        // replaces any earlier value.
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,true);
        info.fieldValueTransformationExpression = vars;
    }

    public void setFilterTemplateForAttribute(String attr,String filter) {
        EntityTemplateAttributeInfo info = getInfoForAttribute(attr,true);
        info.filterTemplate = filter;
    }
    
    public void setIsPolicyDrivenAttribute(String attr, boolean isPolicyDriven) {
        // Setting false still creates the record, so the name becomes listed by getAttributes.
        getInfoForAttribute(attr,true).isPolicyDriven = isPolicyDriven;
    }

    public void setPolicyNameForAttribute(String attr,String policyName) {
        getInfoForAttribute(attr,true).policyName = policyName;
    }

    public void setReturnAllRowsForAttribute(String attr,
                                             boolean returnAllRows) 
    {
        getInfoForAttribute(attr,true).returnAllRows = returnAllRows;
    }
    
    /**
     * Mutable per-attribute record. It is an inner, non-static class, so each instance holds a
     * reference to its enclosing template. Setters write the package-visible fields directly;
     * unset strings stay null and unset booleans stay false.
     */
    class EntityTemplateAttributeInfo {
        String dataModel;
        String dataType;
        String filterTemplate;
        boolean isPolicyDriven;
        String policyName;
        String dataTypeFieldExpression;
        String fieldValueTransformationExpression;
        boolean returnAllRows;
        String defaultValueExpression;
    }
}
