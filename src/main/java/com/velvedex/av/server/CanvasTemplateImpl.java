/*
 * Stores one canvas template's configuration in memory and answers lookups on it. Setters write
 * the canvas-wide fields directly. Per-data-type settings go into a CanvasDataTypeInfo record,
 * which getInfoForDataType creates on the first write; getters pass create=false, so reading never
 * adds a type. Click-type actions are kept apart, per prototype name and click type, as ordered
 * lists. getSelectorsApplicableFor combines the selector getters: it lists a type's selector
 * names, tests each expression against a data context and returns the names that pass, which
 * callers then map to entity template names.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.common.AVUtil;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.javacc.VMEParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasTemplateImpl implements CanvasTemplateIfc, AVConstants
{
    /*
        DECLARATIONS
    */
    private String canvasName;

    /**
     * File name that getCSS appends, with no separator added, to the CSS directory path.
     */
    private String baseCSSFile;
    private String dataModelName;
    private Map defaultQueryContext;

    private int layoutType;
    private String[] parentLinkTypes;
    private String[] childLinkTypes;

    private String seedDataType;

    private String seedDataTypeFilterTemplate;
    private String[] peerLinkTypes;

    /**
     * Data type name to its CanvasDataTypeInfo; its key set is what getVisibleNodeDataTypes
     * reports, so any per-type setter makes that type visible.
     */
    private Map datatypeToInfo;

    /**
     * Prototype name to a Map of click type to an ArrayList of action names, kept in the order
     * they were added.
     */
    private Map prototypeNameToClickTypes;

    /**
     * Per-data-type settings; each map field stays null until its first setter call, and the
     * getters answer a null map the same way as a missing key, by returning null.
     */
    class CanvasDataTypeInfo
    {
        String prototypeName;
        String iconExpression;
        String[] labelExpressions;
        String entityExpression;
        /**
         * Selector name to entity template name; a null selector is stored under
         * DEFAULT_SELECTOR_NAME.
         */
        Map selectorNamesToEntityTemplateNames;
        /**
         * Additional field name to the expression whose value is passed to the data model for that
         * field.
         */
        Map fieldsToPassToDataModelToExpression;
        /**
         * Selector name to the boolean expression tested in getSelectorsApplicableFor.
         */
        Map selectorNamesToExpression;
    }

    /**
     * Key used in place of a null selector name by both setEntityTemplateForDataType and
     * getEntityTemplateForDataType, so a template set with null is found again with null.
     */
    private static final String DEFAULT_SELECTOR_NAME = "__DefaultSelector";

    /*
        CONSTRUCTORS
    */
    public CanvasTemplateImpl(String anAVCanvasName)
    {
        canvasName = anAVCanvasName;

        datatypeToInfo = new HashMap();
        prototypeNameToClickTypes = new HashMap();
    }

    /**
     * Drops every action for the click type at once; the prototype's inner map stays even if it
     * becomes empty, so getClickTypesForPrototype then leaves out only this click type.
     */
    public void clearActionsForPrototypeAndClickType(String prototypeName, String clickType)
    {
        Map clickTypes = (Map)prototypeNameToClickTypes.get(prototypeName);
        if(clickTypes!=null)
            clickTypes.remove(clickType);
    }
    /**
     * Returns a new array of the actions in the order they were added, or null, not an empty
     * array, when the prototype or click type has no entry, including after
     * clearActionsForPrototypeAndClickType.
     */
    public String[] getActionNamesForPrototypeAndClickType(
                                                        String prototypeName, String clickType)
    {
        Map clickTypes = (Map)prototypeNameToClickTypes.get(prototypeName);
        if(clickTypes==null)
        {
            return null;
        }

        List actions = (List)clickTypes.get(clickType);

        if(actions==null)
        {
            return null;
        }

        return (String[])actions.toArray(EMPTY_STRING_ARRAY);
    }
    /**
     * Field names come back in HashMap key order, or null when the type or its field map is
     * unknown; pair each name with getExpressionForAdditionalFieldForDataType.
     */
    public String[] getAdditionalFieldsToPassToModelForDataType(String dataType)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }
        if(info.fieldsToPassToDataModelToExpression==null)
        {
            return null;
        }

        return (String[])(info.fieldsToPassToDataModelToExpression.keySet()
            .toArray(EMPTY_STRING_ARRAY));
    }
    public String getBackdropPrototype()
    {
        return null;
    }
    /**
     * Path is AVUtil.getCSSDir() followed directly by baseCSSFile; an IOException is logged and
     * rethrown wrapped in an AVException.
     */
    public String getCSS() throws AVException
    {
        try
        {
            return Util.readFile(AVUtil.getCSSDir() + baseCSSFile, false);
        }
        catch (IOException ex)
        {
            Debug.printStackTrace(ex);
            throw new AVException("Cannot read CSS file", ex);
        }
    }

    public String[] getChildLinkTypes()
    {
        return childLinkTypes;
    }
    /**
     * Returns an empty array, not null, when the prototype has no actions registered, unlike
     * getActionNamesForPrototypeAndClickType.
     */
    public String[] getClickTypesForPrototype(String prototypeName)
    {
        Map clickTypes = (Map)prototypeNameToClickTypes.get(prototypeName);

        if(clickTypes==null)
        {
            return EMPTY_STRING_ARRAY;
        }

        return (String[])clickTypes.keySet().toArray(EMPTY_STRING_ARRAY);
    }
    public String getDataModelName()
    {
        return dataModelName;
    }
    public Map getDefaultQueryContext()
    {
        return defaultQueryContext;
    }
    public String getEntityNameExpressionForDataType(
            String dataType)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }

        return info.entityExpression;
    }
    /**
     * Passing a null selector looks up the default entry, which is what EntityManager does when no
     * selector applies to a node.
     */
    public String getEntityTemplateForDataType(
            String dataType, String selectorName)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }
        if(info.selectorNamesToEntityTemplateNames==null)
        {
            return null;
        }

        // Map null to the same key the setter uses, so templates stored with a null selector are
        // found here.
        if(selectorName==null)
            selectorName = DEFAULT_SELECTOR_NAME;

        return (String)info.selectorNamesToEntityTemplateNames.get(selectorName);
    }
    
    public String getExpressionForAdditionalFieldForDataType(
            String dataType, String fieldName)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }
        if(info.fieldsToPassToDataModelToExpression==null)
        {
            return null;
        }

        return (String)info.fieldsToPassToDataModelToExpression.get(fieldName);
    }
    public String getIconFieldExpressionForDataType(String dataType)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }

        return info.iconExpression;
    }
    /**
     * Adds an empty record for a missing type only when create is true. Getters pass false so
     * queries for unknown types return null without enlarging datatypeToInfo, and so without
     * changing what getVisibleNodeDataTypes lists.
     */
    private CanvasDataTypeInfo getInfoForDataType(String dataType, boolean create)
    {
        CanvasDataTypeInfo info = (CanvasDataTypeInfo)datatypeToInfo.get(dataType);

        if(info!=null)
            return info;
        
        if(create)
        {
            info = new CanvasDataTypeInfo();
            datatypeToInfo.put(dataType, info);
        }

        return info;
    }
    
    public String[] getLabelFieldExpressionsForDataType(
            String dataType)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }

        return info.labelExpressions;
    }
    public int getLayoutType()
    {
        return layoutType;
    }
    public String getName()
    {
        return canvasName;
    }
    public String[] getParentLinkTypes()
    {
        return parentLinkTypes;
    }
    public String[] getPeerLinkTypes()
    {
        return peerLinkTypes;
    }
    
    public String getPrototypeNameForDataType(
            String dataType)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }

        return info.prototypeName;
    }
    
    public String getSeedDataType()
    {
        return seedDataType;
    }
    public String getSeedDataTypeFilterTemplate()
    {
        return seedDataTypeFilterTemplate;
    }

    public String getSelectorExpressionForDataType(
            String dataType, String selectorName)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);

        if(info==null)
        {
            return null;
        }
        
        if(info.selectorNamesToExpression==null)
        {
            return null;
        }

        // Unlike getEntityTemplateForDataType, a null selectorName is not mapped to
        // DEFAULT_SELECTOR_NAME here but looked up as a null key.
        return (String)info.selectorNamesToExpression.get(selectorName);
    }
    public String[] getSelectorNamesForDataType(String dataType)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, false);
        if(info==null)
        {
            return null;
        }
        if(info.selectorNamesToExpression==null)
        {
            return null;
        }

        // Key order comes from the HashMap and is not the order in which setSelectorForDataType
        // was called.
        return (String[])(info.selectorNamesToExpression.keySet()
            .toArray(EMPTY_STRING_ARRAY));
    }
    /**
     * Returns null when the type has no selectors, otherwise a possibly empty array of the names
     * whose expressions tested true. The order follows getSelectorNamesForDataType, so when
     * several selectors match, a caller that takes the first one gets whichever the HashMap lists
     * first.
     */
    public String[] getSelectorsApplicableFor(
            String canvasDataType, VarGettable context)
    {
        String[] allSelectors = getSelectorNamesForDataType(canvasDataType);

        if(allSelectors==null)
        {
            return null;
        }

        String selectorExpr = null;
        boolean testOutcome = false;

        List applicableSelectors = new ArrayList();

        for(int i=0; i<allSelectors.length; i++)
        {
            selectorExpr = getSelectorExpressionForDataType(canvasDataType, allSelectors[i]);

            Debug.println("CanvasTemplateImpl.getSelectorsApplicableFor(" + canvasDataType +
                ") checking " + allSelectors[i] +
                " expr: " + selectorExpr + "  context: " + context);
            // Reset on each pass so that a failed evaluation below counts as false instead of
            // reusing the previous selector's outcome.
            testOutcome = false;
            try
            {
                testOutcome = VMEParser.testExpression(selectorExpr, context);
            }
            catch(Exception ex)
            {
                // An exception from evaluating the expression is only logged; that selector is
                // left out and the loop goes on with the next one.
                Debug.printStackTrace(ex);
            }
            if(testOutcome)
            {
                applicableSelectors.add(allSelectors[i]);
            }

        }

        return (String[])applicableSelectors.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Lists every data type touched by any per-type setter, including a type that has only, for
     * example, an icon expression; order follows the HashMap.
     */
    public String[] getVisibleNodeDataTypes()
    {
        return (String[])(datatypeToInfo.keySet()
            .toArray(EMPTY_STRING_ARRAY));
    }

    /**
     * Appends rather than replaces: calling twice with the same arguments stores the action name
     * twice, and both come back from getActionNamesForPrototypeAndClickType. Missing inner maps
     * and lists are created on demand.
     */
    public synchronized void setActionForPrototypeAndClickType(String prototypeName, String clickType, String actionName)
    {
        Map clickTypes = (Map)prototypeNameToClickTypes.get(prototypeName);
        List actionForClick;

        if(clickTypes==null)
        {
            clickTypes = new HashMap();
            prototypeNameToClickTypes.put(prototypeName, clickTypes);
        }

        actionForClick = (List)clickTypes.get(clickType);

        if(actionForClick==null)
        {
            actionForClick = new ArrayList();
            clickTypes.put(clickType, actionForClick);
        }

        actionForClick.add(actionName);
    }
    /**
     * Setting an existing field name again replaces its expression.
     */
    public synchronized void setAdditionalFieldToPassToDataModelForType(
            String dataType, String fieldName, String fieldValueTransform)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);
        
        if(info.fieldsToPassToDataModelToExpression==null)
        {
            info.fieldsToPassToDataModelToExpression = new HashMap();
        }

        info.fieldsToPassToDataModelToExpression.put(fieldName, fieldValueTransform);
    }
    public void setChildLinkTypes(String[] aList)
    {
        childLinkTypes = aList;
    }
    
    public void setDataModelName(String aName)
    {
        dataModelName = aName;
    }
    public void setDefaultQueryContext(Map aContext)
    {
        defaultQueryContext = aContext;
    }
    
    public void setEntityNameExpressionForDataType(String dataType, String entityNameExpr)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);

        info.entityExpression = entityNameExpr;
    }

    /**
     * A null selectorName stores the template under DEFAULT_SELECTOR_NAME, the entry EntityManager
     * falls back to when no selector applies; a later call with the same selector replaces the
     * template name.
     */
    public void setEntityTemplateForDataType(String dataType, String selectorName, String entityTemplateName)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);

        if(info.selectorNamesToEntityTemplateNames==null)
        {
            info.selectorNamesToEntityTemplateNames = new HashMap();
        }
        if(selectorName==null)
            selectorName = DEFAULT_SELECTOR_NAME;

        info.selectorNamesToEntityTemplateNames.put(selectorName, entityTemplateName);
    }

    public void setIconExpressionForDataType(String dataType, String iconExpr)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);

        info.iconExpression = iconExpr;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through
     * getLabelFieldExpressionsForDataType.
     */
    public void setLabelFieldExpresssions(String dataType, String[] anArray)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);

        info.labelExpressions = anArray;
    }

    public void setLayoutType(int aLayoutType)
    {
        layoutType = aLayoutType;
    }
    
    public void setParentLinkTypes(String[] aList)
    {
        parentLinkTypes = aList;
    }

    public void setPeerLinkTypes(String[] aList)
    {
        peerLinkTypes = aList;
    }
    
    public void setPrototypeNameForDataType(String dataType, String prototypeName)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);

        info.prototypeName = prototypeName;
    }
    
    public void setSeedDataType(String aDataType)
    {
        seedDataType = aDataType;
    }
    
    public void setSeedDataTypeFilterTemplate(String aFilterTemplate)
    {
        seedDataTypeFilterTemplate = aFilterTemplate;
    }
    
    /**
     * Adds or replaces the named selector's expression; this is what makes the selector appear in
     * getSelectorNamesForDataType and get tested in getSelectorsApplicableFor.
     */
    public synchronized void setSelectorForDataType(
        String dataType, String selectorName, String selectorExpression)
    {
        CanvasDataTypeInfo info = getInfoForDataType(dataType, true);

        if(info.selectorNamesToExpression==null)
        {
            info.selectorNamesToExpression = new HashMap();
        }

        info.selectorNamesToExpression.put(selectorName, selectorExpression);
    }
}
