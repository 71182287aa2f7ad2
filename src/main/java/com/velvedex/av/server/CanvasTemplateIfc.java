/*
 * Read-only view of one canvas template, which callers use to decide how a canvas is drawn. It
 * covers settings for the whole canvas: data model name, layout type, parent, child and peer link
 * types, seed data type and filter template, and CSS. It also covers per-data-type lookups:
 * prototype name, icon, label and entity-name expressions, additional fields for the data model,
 * selector expressions and entity template names. getSelectorsApplicableFor evaluates a type's
 * selectors against a data context. Click-type actions per prototype come from the inherited
 * mapping repository.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.common.AVPrototypeActionMappingRepository;
import com.velvedex.response.common.VarGettable;

import java.util.Map;

public interface CanvasTemplateIfc extends AVConstants, AVPrototypeActionMappingRepository
{
    public String[] getAdditionalFieldsToPassToModelForDataType(String dataType);
    public String getBackdropPrototype();
    public String getCSS() throws AVException;
    public String[] getChildLinkTypes();
    public String[] getClickTypesForPrototype(String prototypeName);
    public String getDataModelName();
    public Map getDefaultQueryContext();
    public String getEntityNameExpressionForDataType(String dataType);
    public String getEntityTemplateForDataType(String dataType, String selectorName);
    public String getExpressionForAdditionalFieldForDataType(String dataType, String fieldName);
    public String getIconFieldExpressionForDataType(String dataType);
    public String[] getLabelFieldExpressionsForDataType(String dataType);
    public int getLayoutType();
    public String getName();
    public String[] getParentLinkTypes();
    public String[] getPeerLinkTypes();
    public String getPrototypeNameForDataType(String dataType);
    public String getSeedDataType();
    public String getSeedDataTypeFilterTemplate();
    public String getSelectorExpressionForDataType(String dataType, String selectorName);
    public String[] getSelectorNamesForDataType(String dataType);
    public String[] getSelectorsApplicableFor(String dataType, VarGettable dataContext) throws AVException;
    public String[] getVisibleNodeDataTypes();
}
