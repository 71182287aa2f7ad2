/*
 * Turns a query context into a populated canvas and keeps each result, so a repeated context
 * reuses it. getInstantiatedCanvas looks up the cache by the context's string form. On a miss,
 * instantiateCanvas reads the canvas template name from the context, fetches that template from
 * the context holder's template manager, and dispatches on its layout type. Both populate methods
 * share the same front half: confirm the data model exists, fill the seed filter template from the
 * query context, look up the seed data type, and fetch at least one seed node. The nodes then go
 * to a layout populator. The cache map is the only state an instance keeps.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.av.layout.LocationalTaggingPopulator;
import com.velvedex.av.layout.ParentChildLayoutPopulator;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.SizedEnumerationIfc;
import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.dblayer.OrgNode;
import com.velvedex.response.dblayer.Type;
import com.velvedex.response.server.ObjectRetriever;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps "instantiated" canvases, and is responsible for instantiating them.
 */
public class CanvasInstantiator implements AVConstants {
    // ------------------------------------ constructors
    // -----------------------------
    
    /** Package-private: created by the context implementations.
     */
    CanvasInstantiator() {
    }
    
    // ------------------------------ public methods ------------------------------
    /**
     * Retrieves or instantiates canvases.
     */
    public InstantiatedCanvas getInstantiatedCanvas(AVContextIfc avContext, VarGettable queryContextVarGettable) throws AVException {
        // The cache key is the query context's string form, so two contexts that print alike share
        // one canvas even if they were built separately.
        String hash = getCanvasHashKey(queryContextVarGettable);
        InstantiatedCanvas retVal = (InstantiatedCanvas) canvasHashToInstantiatedCanvas.get(hash);
        // Only a successful build is stored; if instantiateCanvas throws, nothing is cached and
        // the next call tries again.
        if (retVal == null) {
            retVal = instantiateCanvas(avContext, queryContextVarGettable);
            canvasHashToInstantiatedCanvas.put(hash, retVal);
        }
        return retVal;
    }
    
    // ------------------------------ private methods -----------------------------
    
    /**
     * Key under which the canvas for a query context is cached.
     */
    private static String getCanvasHashKey(VarGettable queryContextVarGettable) {
        // Any variable that toString leaves out has no effect on which cached canvas is returned.
        return queryContextVarGettable.toString();
    }

    /**
     * Instantiates a canvas based on Query Context and CanvasTemplate (stored in
     * the query context).
     */
    private InstantiatedCanvas instantiateCanvas(AVContextIfc avContext, VarGettable queryContextVarGettable) throws AVException {
        String templateName = null;
        try {
            // A template name that is not a String fails the cast inside this try and is reported
            // as the same AVException.
            templateName = (String) queryContextVarGettable.getVar(CANVAS_TEMPLATE_VAR);
        } catch (Exception e) {
            throw new AVException("Could not get CanvasTemplate", e);
        }
        CanvasTemplateIfc template = avContext.getCanvasTemplateManager().getCanvasTemplate(templateName);
        if (template == null) {
            throw new AVException("Canvas Template " + templateName + " does not exist.");
        }
        
        // The layout type is fixed by the template, so every canvas from one template goes through
        // the same populator.
        int layoutType = template.getLayoutType();
        // Any other layout type falls through both branches and returns the canvas unpopulated.
        InstantiatedCanvas retVal = new InstantiatedCanvas(template);

        if (layoutType == LAYOUT_RELATIONSHIP_PARENT_CHILD)
            populateRelationshipBasedParentChildCanvas(avContext, retVal, template, queryContextVarGettable);
        if (layoutType == LAYOUT_TAGGED_LOCATION)
            populateTaggedLocationBasedCanvas(avContext, retVal, template, queryContextVarGettable);

        return retVal;
    }

    /**
     * Constructs a Relationship based Parent Child layout.
     */
    private void populateRelationshipBasedParentChildCanvas(AVContextIfc avContext, InstantiatedCanvas instantiatedCanvas, CanvasTemplateIfc canvasTemplate, VarGettable queryContextVarGettable) throws AVException {
        // find out some needed information to pass to the layout populator, get
        // relevant data
        String dataModelName = canvasTemplate.getDataModelName();
        // Only the existence of the named data model is checked; the model itself is not passed to
        // the populator.
        if (avContext.getDataModelManager().getDataModel(dataModelName) == null) {
            throw new AVException("Data model " + dataModelName + " does not exist.");
        }
        String dataTypeName = canvasTemplate.getSeedDataType();
        String dataTypeFilterTemplate = null;
        try {
            // Placeholders in the seed filter template are filled from the query context passed
            // in.
            dataTypeFilterTemplate = Util.replaceFromContext(canvasTemplate.getSeedDataTypeFilterTemplate(), FILTER_TEMPLATE_DELIMETER, queryContextVarGettable);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error while evaluating query context", e);
        }

        Type type = null;
        try {
            // A lookup exception and a missing type are reported separately, the latter naming the
            // type.
            type = ObjectRetriever.getTransientTypeList().getType(dataTypeName);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error getting seed type " + dataTypeName, e);
        }
        if (type == null)
            throw new AVException("DataType " + dataTypeName + " does not exist.");

        String restrictClause = null;

        SizedEnumerationIfc enumeration = null;
        try {
            // Seed nodes are fetched with the instantiated filter and no restriction clause.
            enumeration = type.enumerateAllOrgNodes(dataTypeFilterTemplate, restrictClause);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Could not retrieve data from data type", e);
         }
        
        if (!enumeration.hasMoreElements()) {
            // there must be at least ONE seed node!!
            Debug.log("CanvasInstantiator: no seed object found from: " + dataTypeFilterTemplate + ", restriction clause: " + restrictClause);
            throw new AVException("No seed object could be found.");
        }

        // The array is sized by enumeration.size() and filled by that many nextElement calls, so
        // the size must match the number of elements the enumeration yields.
        OrgNode[] orgNodes = new OrgNode[enumeration.size()];
        for (int i = 0; i < orgNodes.length; i++) {
            orgNodes[i] = (OrgNode) enumeration.nextElement();
        }
        ParentChildLayoutPopulator populator = new ParentChildLayoutPopulator();
        String parentLinkType = "";
        String childLinkType = "";
        // Only the first parent and first child link types are used; an empty array leaves the
        // empty string.
        String[] parentLinkTypes = canvasTemplate.getParentLinkTypes();
        String[] childLinkTypes = canvasTemplate.getChildLinkTypes();
        if (parentLinkTypes.length > 0)
            parentLinkType = parentLinkTypes[0];
        if (childLinkTypes.length > 0)
            childLinkType = childLinkTypes[0];

        int numLevelsUp = 0;
        int numLevelsDown = 0;
        try {
            // Both level counts are required. The AVExceptions thrown here are caught by the
            // Throwable handler below and rewrapped as a failure to get the number of levels.
            Object levelsUp = queryContextVarGettable.getVar(NUM_LEVELS_UP_VAR);
            if (levelsUp == null)
                throw new AVException("NumLevelsUp not in query context.  This is required for parent/child type of layout.");
            Object levelsDown = queryContextVarGettable.getVar(NUM_LEVELS_DOWN_VAR);
            if (levelsDown == null)
                throw new AVException("NumLevelsDown not in query context.  This is required for parent/child type of layout.");

            // String.valueOf lets a number or its text form work; for example, Integer 2 and "2"
            // both give 2. Non-numeric text throws NumberFormatException, which is also wrapped
            // below.
            numLevelsUp = Integer.parseInt(String.valueOf(levelsUp));
            numLevelsDown = Integer.parseInt(String.valueOf(levelsDown));
        } catch (Throwable e) {
            Debug.printStackTrace(e);
            throw new AVException("Could not get number of levels to traverse", e);
        }

        try {
            // The values 1024 and 768 are fixed here rather than read from the template or the
            // query context.
            populator.populate(canvasTemplate, instantiatedCanvas, orgNodes, 1024, 768, numLevelsUp, numLevelsDown, parentLinkType, childLinkType);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Could not populate data", e);
        }
    }

    /**
     * Constructs a Tagged Location based layout.
     */
    private void populateTaggedLocationBasedCanvas(AVContextIfc avContext, InstantiatedCanvas instantiatedCanvas, CanvasTemplateIfc canvasTemplate, VarGettable queryContextVarGettable) throws AVException {
        // find out some needed information to pass to the layout populator, get
        // relevant data
        String dataModelName = canvasTemplate.getDataModelName();
        // Same data model existence check as the parent-child path.
        if (avContext.getDataModelManager().getDataModel(dataModelName) == null) {
            throw new AVException("Data model " + dataModelName + " does not exist.");
        }
        String dataTypeName = canvasTemplate.getSeedDataType();
        String dataTypeFilterTemplate = null;
        try {
            // From here to the seed array the steps repeat the parent-child method, so a change to
            // seed lookup has to be made in both.
            dataTypeFilterTemplate = Util.replaceFromContext(canvasTemplate.getSeedDataTypeFilterTemplate(), FILTER_TEMPLATE_DELIMETER, queryContextVarGettable);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error while evaluating query context", e);
        }

        Type type = null;
        try {
            type = ObjectRetriever.getTransientTypeList().getType(dataTypeName);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Error getting seed type " + dataTypeName, e);
        }
        if (type == null)
            throw new AVException("DataType " + dataTypeName + " does not exist.");

        String restrictClause = null;

        SizedEnumerationIfc enumeration = null;
        try {
            enumeration = type.enumerateAllOrgNodes(dataTypeFilterTemplate, restrictClause);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Could not retrieve data from data type", e);
        }
        if (!enumeration.hasMoreElements()) {
            Debug.log("CanvasInstantiator: no seed object found from: " + dataTypeFilterTemplate + ", restriction clause: " + restrictClause);
            throw new AVException("No seed object could be found.");
        }

        OrgNode[] orgNodes = new OrgNode[enumeration.size()];
        for (int i = 0; i < orgNodes.length; i++) {
            orgNodes[i] = (OrgNode) enumeration.nextElement();
        }
        LocationalTaggingPopulator populator = new LocationalTaggingPopulator();
        
        String regionName;
        try {
            // The region name is required; a missing value, or one that is not a String, is
            // rewrapped as a failure to get RegionName.
            Object retVal = queryContextVarGettable.getVar(REGION_NAME_VAR);
            if (retVal == null)
                throw new AVException("RegionName not in query context.  Region be specified for Tagged Location layout.");
            regionName = (String) retVal;
        } catch (Throwable e) {
            throw new AVException("Could not get RegionName", e);
        }

        try {
            // Unlike the parent-child layout, no level counts, link types or fixed numbers are
            // passed, only the region name.
            populator.populate(canvasTemplate, instantiatedCanvas, orgNodes, regionName);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            throw new AVException("Could not populate data", e);
        }
    }
    
    // ------------------------------ private members -----------------------------

    // canvasHashToInstantiatedCanvas: key is the string form of the query 
    // context, value in this hash is an InstantiatedCanvas.
    private Map canvasHashToInstantiatedCanvas = new HashMap();
}
