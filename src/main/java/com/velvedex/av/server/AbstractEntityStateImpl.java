/*
 * Resolves attribute values for one named entity against a fixed data context, following
 * per-attribute rules from its entity template. For a filter-based attribute, the template's
 * filter is filled from the data context and every matching node of the attribute's data type is
 * fetched once. The field expression is then read from the first node or from every node. A
 * policy-based attribute instead runs a named action tree and reads the field from its result.
 * Either way an optional transform expression is applied, and the filter path falls back to the
 * template's default expression when it finds nothing. Fetched rows and filter-path results are
 * cached for the object's life, and synchronized methods guard them.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVException;
import com.velvedex.av.common.SingleValueVarGettable;
import com.velvedex.common.util.Debug;
import com.velvedex.response.action.ActionTreeExecutor;
import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.dblayer.ActionNode;
import com.velvedex.response.dblayer.Type;
import com.velvedex.response.dblayer.VarList;
import com.velvedex.response.javacc.VMEParser;
import com.velvedex.response.server.ObjectRetriever;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An abstract implementation of the EntityStateIfc, that allows access to a
 * data context hierarchy.
 */
public abstract class AbstractEntityStateImpl implements EntityStateIfc {
    // -------------------------------- constructors
    // ----------------------------------

    /**
     * Constructor that requires specification of the entity template, entity
     * name, as well as the current VMEngine data context. The data context is
     * used to evaluate filters and expressions for this entity state.
     */
    AbstractEntityStateImpl(EntityTemplateIfc entityTemplate,
            String entityName, VarGettable dataContext) {
        // The arguments are kept as given. The caches start empty and last as long as this object,
        // so a cached value does not reflect data changed after it was first read.
        this.entityTemplate = entityTemplate;
        this.entityName = entityName;
        this.dataContext = dataContext;
        this.retrievedRowsMap = new HashMap();
        this.attributeValueCache = new HashMap();
        // One holder is reused for every transform evaluation instead of creating one per call.
        this.singleValueVarGettable = new SingleValueVarGettable();
    }

    /**
     * @return VarGettable, the VMEngine ContextVarList
     */
    public VarGettable getDataContext() {
        return dataContext;
    }

    // ---------------------------- protected methods
    // ----------------------------------

    /**
     * Evaluates the default value expression of an attribute against the
     * data context.
     *
     * @param attributeName
     *            name of the attribute whose default value needs retrieval
     * @param avContext
     *            Global context holder
     * @return Object, the evaluated default value for this attribute.
     */
    protected Object getDefaultValueForAttribute(AVContextIfc avContext,
            String attributeName) throws AVException {
        // A missing default expression is an error rather than a null result. Every attribute that
        // can reach this fallback therefore needs one in its template.
        String defaultValueExpression = entityTemplate
                .getDefaultValueExpressionForAttribute(attributeName);
        if (defaultValueExpression == null) {
            throw new AVException("Attribute " + attributeName
                    + " has no default expression set.");
        }
        try {
            // The default expression is evaluated against the whole data context, whereas a
            // transform sees only the raw value.
            return VMEParser.parseExpression(defaultValueExpression,
                    getDataContext());
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error occurred while trying to get "
                    + "default expression for entity template "
                    + entityTemplate.getName() + ", attribute " + attributeName,
                    e);
        }
    }

    /**
     * @return entity name associated with this entity state
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * @return EntityTemplate, the EntityTemplate for this entity state.
     */
    public EntityTemplateIfc getEntityTemplate() {
        return entityTemplate;
    }

    /**
     * Returns filter template instantiated with the context.
     */
    protected String getInstantiatedFilterForAttribute(String attributeName)
            throws AVException {
        // Returns null, not an error, when the attribute has no filter template; the policy path
        // uses that to leave Filter unset.
        String filterTemplate = entityTemplate
                .getFilterTemplateForAttribute(attributeName);
        if (filterTemplate == null)
            return null;
        try {
            // Placeholders in the template, marked by FILTER_TEMPLATE_DELIMETER, are replaced with
            // values taken from the data context.
            return Util.replaceFromContext(filterTemplate, FILTER_TEMPLATE_DELIMETER,
                    getDataContext());
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error while evaluating query context for "
                    + "entity template " + entityTemplate.getName()
                    + ", attribute " + attributeName, e);
        }
    }

    /**
     * Gets value for attribute and applies transform.
     */
    protected synchronized Object getTransformedValueForAttributeFromContext(
            String attributeName, VarGettable sourceVarGettable)
            throws AVException {
        // The field expression is read from the given source. On the filter path that source is a
        // matched node; on the policy path it is the action tree's result.
        String fieldExpr = entityTemplate
                .getDataTypeFieldExprForAttribute(attributeName);
        Object rawValue = null;
        try {
            rawValue = sourceVarGettable.getVar(fieldExpr);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error getting value " + fieldExpr
                    + " for entity template " + entityTemplate.getName()
                    + ", attribute " + attributeName, e);
        }

        String transformExpression = entityTemplate
                .getFieldValueTransformationExprForAttribute(attributeName);
        // With no transform the raw value is returned as is, null included.
        if (transformExpression == null)
            return rawValue;
        try {
            // The shared holder is loaded with the raw value and is the only variable source the
            // transform can read. Synchronization keeps a concurrent call from swapping that value
            // in between.
            return VMEParser.parseExpression(transformExpression,
                    singleValueVarGettable.setSingleVar(rawValue));
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error occurred while apply transformation "
                    + "expression to for entity template "
                    + entityTemplate.getName() + ", attribute " + attributeName,
                    e);
        }
    }

    /**
     * Implemented by subclasses; the protected filter and policy methods below are the resolution
     * routes this class provides.
     */
    public abstract Object getValueForAttribute(String attributeName,
            AVContextIfc avContext) throws AVException;

    /**
     * This method assumes the attribute is a filter-based attribute whose type
     * is a NI Data Type object. If the attribute is set to return all rows,
     * than an array of values, one per matching Node, will be returned. 
     * Otherwise only the value associated with the first matching Node will
     * be returned. The default value is returned if there is no matching Node.
     */
    protected synchronized Object getValueForAttributeFromFilter(String attributeName,
            AVContextIfc avContext) throws AVException {
        // A cached value is returned first. A null result is never served from here, so it is
        // recomputed on every call.
        Object retValue = attributeValueCache.get(attributeName);
        if (retValue != null)
            return retValue;
        // Makes sure the rows for this attribute's data type and filter template have been
        // fetched, then reads them back by the returned key.
        String returnTypeFilterKey = populateRowsFromFilter(avContext,
                attributeName);
        VarGettable[] matchingOrgNodes = (VarGettable[]) retrievedRowsMap
                .get(returnTypeFilterKey);
        if (matchingOrgNodes == null) {
            return getDefaultValueForAttribute(avContext, attributeName);
        }

        // Return-all mode yields one transformed value per node; for example, three matched nodes
        // give an Object[3]. With no matches it is an empty array, which is not null and so skips
        // the default.
        if (entityTemplate.getReturnAllRowsForAttribute(attributeName)) {
            int numOrgNodes = matchingOrgNodes.length;
            retValue = new Object[numOrgNodes];
            for (int i = 0; i < numOrgNodes; i++) {
                ((Object[]) retValue)[i] = getTransformedValueForAttributeFromContext(
                        attributeName, matchingOrgNodes[i]);
            }
        } else {
            // Single mode uses only the first node. With no nodes retValue stays null and the
            // default below applies.
            if (matchingOrgNodes.length > 0) {
                retValue = getTransformedValueForAttributeFromContext(
                        attributeName, matchingOrgNodes[0]);
            }
        }

        // A transform that yields null also falls back to the default expression.
        if (retValue == null)
            retValue = getDefaultValueForAttribute(avContext, attributeName);
        // Caches whatever came out, default included, for later calls with this attribute name.
        attributeValueCache.put(attributeName, retValue);
        return retValue;
    }

    /**
     * @return value for attribute created from the return value of a policy.
     */
    protected Object getValueForAttributeFromPolicy(String attributeName,
            AVContextIfc avContext) throws AVException {
        // Unlike the filter path, nothing here is cached, so the action tree runs on every call.
        String policyName = entityTemplate
                .getPolicyNameForAttribute(attributeName);
        if (policyName == null) {
            throw new AVException("No policy specified for attributeName_ "
                    + attributeName + " in entity template: "
                    + entityTemplate.getName() + ".");
        }
        Object retValue = null;
        String filter = getInstantiatedFilterForAttribute(attributeName);
        // The action tree receives three variables: Filter (only when the attribute has a filter
        // template), the data context as QueryContext, and AttributeName.
        VarList varList = new VarList("varlist for AbstractEntityStateImpl");
        if (filter != null)
            varList.setVar("Filter", filter);
        varList.setVar("QueryContext", getDataContext());
        varList.setVar("AttributeName", attributeName);
        try {
            // A missing action tree raises an AVException inside this try, and the catch below
            // wraps it again with the policy name.
            ActionNode actionNode = ObjectRetriever
                    .getTransientActionNodeRepository().getActionNode(policyName);
            if (actionNode == null)
                throw new AVException("Action tree " + policyName
                        + " does not exist.");
            // The action tree's result becomes the source the field expression is read from, and
            // it is transformed the same way as a filter row.
            retValue = getTransformedValueForAttributeFromContext(
                    attributeName, ActionTreeExecutor.executeActionTreeStatic(0, 0,
                    varList, ObjectRetriever.getMessageAcceptor()
                            .getImmediateMessageProcessor(),
                    actionNode, false));
        } catch (Exception e) {
            throw new AVException("Error occurred while executing policy "
                    + policyName + " for entity template: "
                    + entityTemplate.getName() + ", attribute " + attributeName,
                    e);
        }
        return retValue;
    }

    // ------------------------------- private methods
    // ---------------------------------

    /**
     * @return retrieved org node list key
     */
    private synchronized String populateRowsFromFilter(AVContextIfc avContext,
            String attributeName) throws AVException {
        // A filter template is required here; an attribute without one cannot use the filter path.
        String dataType = entityTemplate.getDataTypeForAttribute(attributeName);
        String filterTemplate = entityTemplate
                .getFilterTemplateForAttribute(attributeName);
        if (filterTemplate == null) {
            throw new AVException("Attribute " + attributeName
                    + " is not a filter-based attribute: it has a null "
                    + "filter template.");
        }
        // The key joins the data type and the raw template; for example, type T with template x
        // gives Tx. Because the data context is fixed per object, attributes sharing both values
        // share one fetch.
        String returnTypeFilterKey = dataType + filterTemplate;

        // if retrievedRowsMap.get(key) == null, then retrieve the rows
        // and insert a new value in to the map
        if (retrievedRowsMap.get(returnTypeFilterKey) == null) {
            // The filter is filled in only on a cache miss, just before the query that needs it.
            String filter = getInstantiatedFilterForAttribute(attributeName);
            Type type;
            try {
                type = ObjectRetriever.getTransientTypeList().getType(dataType);
            } catch (Exception e) {
                Debug.printStackTrace(e);
                throw new AVException("Error getting Data Type " + dataType
                        + " for entity template " + entityTemplate.getName()
                        + ", attribute " + attributeName, e);
            }
            // An unknown data type name is reported as an error rather than treated as no rows.
            if (type == null)
                throw new AVException("Error occurred for entity template "
                        + entityTemplate.getName() + ", attribute "
                        + attributeName + ": Data Type " + dataType
                        + " does not exist.");
            // No restriction clause is applied, only the instantiated filter.
            String restriction = null;

            Enumeration enumeration;
            try {
                enumeration = type.enumerateAllOrgNodes(filter, restriction);
            } catch (Exception e) {
                Debug.printStackTrace(e);
                throw new AVException("Error occurred for entity template "
                        + entityTemplate.getName() + ", attribute "
                        + attributeName + ": "
                        + " Could not retrieve data from data type " + dataType,
                        e);
            }
            // All matches are drained into a list at once, so the whole result is held in memory.
            List nodeList = new ArrayList();
            Object nextElement = null;
            while (enumeration.hasMoreElements()) {
                nextElement = enumeration.nextElement();
                nodeList.add(nextElement);
            }
            // Passing the empty VarGettable array makes toArray return a VarGettable[], which the
            // caller's cast requires. An empty result is stored as a zero-length array, which is
            // not null, so it is not fetched again.
            Object[] orgNodeArray = nodeList.toArray(EMPTY_VARGETTABLE_ARRAY);
            retrievedRowsMap.put(returnTypeFilterKey, orgNodeArray);
            return returnTypeFilterKey;
        }
        return returnTypeFilterKey;
    }

    /**
     * Zero-length; it only fixes the runtime array type for toArray and is never filled.
     */
    private static final VarGettable[] EMPTY_VARGETTABLE_ARRAY = new VarGettable[0];

    // --------------------------- member variables -------------------------
    private EntityTemplateIfc entityTemplate;
    private VarGettable dataContext;
    /**
     * Maps attribute name to resolved value; filled only by getValueForAttributeFromFilter.
     */
    private Map attributeValueCache;
    /**
     * Maps data type plus filter template to the array of matched nodes; filled only by
     * populateRowsFromFilter.
     */
    private Map retrievedRowsMap;
    private SingleValueVarGettable singleValueVarGettable;
    private String entityName;
}
