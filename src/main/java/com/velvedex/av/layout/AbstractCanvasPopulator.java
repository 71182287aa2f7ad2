/*
 * Fills a node's per-canvas context with the values a canvas template asks for: display name, icon
 * URL, entity name and any additional fields. Each value comes from evaluating the template's
 * expression for the node's datatype against the node with VMEParser. Subclasses build one context
 * per node this way and then pass it to the canvas with addNode. Each evaluation sits in its own
 * try block, so a failing expression is logged and leaves only its key unset.
 */
package com.velvedex.av.layout;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.server.CanvasTemplateIfc;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGetSettable;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.dblayer.ConfigRepository;
import com.velvedex.response.javacc.VMEParser;
import com.velvedex.response.server.ResponseServer;

// Base class for canvas populators.
// Provides filling of a node's context with the fields
// required by the canvas template.
public abstract class AbstractCanvasPopulator implements AVConstants
{

    /**
     * orgnode supplies the values the expressions are evaluated against; datatypeName selects
     * which expressions the template returns.
     */
    protected void populateContextWithRequiredFields(CanvasTemplateIfc template, VarGetSettable context, VarGettable orgnode, String datatypeName)
            throws Exception
    {
        String labelField;

        Debug.println("****DT NAME: " + datatypeName);
        // Only the first label expression is used; this lookup is outside any try, so an empty
        // array throws and aborts the whole population.
        labelField = template.getLabelFieldExpressionsForDataType(datatypeName)[0];
        Debug.println("****DT FIELD: " + labelField);
        try
        {
            // A non-String result fails the cast and is caught below, leaving DISPLAY_NAME_PROP
            // unset.
            String displayName = (String) VMEParser.parseExpression(labelField, orgnode);
            context.setVar(DISPLAY_NAME_PROP, displayName);
        }
        catch (Exception e)
        {
            Debug.println("Could not get displayname for: " + orgnode);
            Debug.printStackTrace(e);
        }

        try
        {
            String iconField = template.getIconFieldExpressionForDataType(datatypeName);
            String iconName = (String) VMEParser.parseExpression(iconField, orgnode);
            context.setVar(ICON_LOCATION_PROP, "http://" + Util.getIPHostname() + ":" + ResponseServer.getHTTPPort()
                    + ConfigRepository.getProperty("avservletservice.props", "http.context", "/av") + "/icons/" + iconName);
        }
        catch (Exception e)
        {
            Debug.println("Could not get iconname for: " + orgnode);
            Debug.printStackTrace(e);
        }

        try
        {
            String entityNameField = template.getEntityNameExpressionForDataType(datatypeName);
            String ename = (String) VMEParser.parseExpression(entityNameField, orgnode);
            context.setVar(ENTITY_NAME_PROP, ename);
        }
        catch (Exception e)
        {
            Debug.println("Could not get iconname for: " + orgnode);
            Debug.printStackTrace(e);
        }

        // Put additional field into the context
        String[] additionalFieldNames = template.getAdditionalFieldsToPassToModelForDataType(datatypeName);
        // A null list of names means the template defines no additional fields, and the loop is
        // skipped.
        String additionalFieldExpression = null;
        if (additionalFieldNames != null)
        {
            Object additionalFieldValue = null;
            // Add each of the additional fields to the context
            for (int i = 0; i < additionalFieldNames.length; i++)
            {
                additionalFieldExpression = template.getExpressionForAdditionalFieldForDataType(datatypeName, additionalFieldNames[i]);
                try
                {
                    // Unlike the three fields above, the value is stored uncast under the field's
                    // own name.
                    additionalFieldValue = VMEParser.parseExpression(additionalFieldExpression, orgnode);
                    context.setVar(additionalFieldNames[i], additionalFieldValue);

                }
                catch (Exception e)
                {
                    Debug.println("Could not get value for additional field " + additionalFieldNames[i] + ": " + e.getMessage());
                    Debug.printStackTrace(e);
                }
            }
        }
    }

}
