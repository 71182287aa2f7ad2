/*
 * getAllEntityStatesForCanvas is the public path. It has the context's canvas instantiator build
 * the canvas from seed data. For each node, it picks an entity template name through the canvas
 * template, then wraps that template, the entity name and the node's data context in a
 * FilterBasedEntityStateImpl. Templates are held by name: the constructor registers one built-in
 * template, and addEntityTemplate adds others or replaces one with the same name.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.VarGettable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
    EntityManager:
        Holds the entity templates and builds the entity states for the
        nodes of an instantiated canvas, choosing the entity template for
        each node from the canvas template's applicable selectors.
*/
public class EntityManager implements AVConstants
{
    /**
     * Template name to EntityTemplateIfc; names come from each template's getName.
     */
    private Map entityTemplates;

    /*
        CONSTRUCTORS
    */
    public EntityManager()
    {
        entityTemplates = new HashMap();

        // Registered up front so this template is found without an addEntityTemplate call; adding
        // another template under the same name replaces it.
        entityTemplates.put("VespaServiceState", new VespaEntityTemplateImpl("VespaServiceState"));
    }

    /*
        METHODS
    */
    public void addEntityTemplate(EntityTemplateIfc aTemplate)
    {
        entityTemplates.put(aTemplate.getName(), aTemplate);
    }
    public Iterator getAllEntityStatesForCanvas(VarGettable seedData, AVContextIfc avContext)
        throws AVException
    {
        Debug.println("EntityManager.getAllEntityStatesForCanvas: " +
            seedData);
        InstantiatedCanvas result = avContext.getCanvasInstantiator().getInstantiatedCanvas(avContext,
                                                       seedData);
        CanvasTemplateIfc template = result.getCanvasTemplate();

        Iterator instantiatedCanvasNodes = result.getAllInstantiatedCanvasNodes();
        Debug.println("EntityManager hasnext: " +instantiatedCanvasNodes.hasNext());

        // Initial capacity of 1 << 10 = 1024 entries; the list still grows past that if there are
        // more nodes.
        List entityStatesList = new ArrayList(1 << 10);

        EntityStateIfc entityState = null;
        String[] selectors = null;
        String templateName = null;

        while(instantiatedCanvasNodes.hasNext())
        {
            InstantiatedCanvasNodeIfc instantiatedCanvasNode = (InstantiatedCanvasNodeIfc)instantiatedCanvasNodes.next();

            Debug.println("EntityManager instantiatedCanvasNode: " +
                instantiatedCanvasNode);
            Debug.println("EntityManager instantiatedCanvasNode.getDataType: " +
                instantiatedCanvasNode.getDataType());

            // Selectors are tested against each node's own data context, so nodes of one data type
            // can end up with different entity templates.
            selectors = template.getSelectorsApplicableFor(
                instantiatedCanvasNode.getDataType(),
                instantiatedCanvasNode.getDataContext());

            templateName = null;
            // Only the first applicable selector is used; when there are none, a null selector
            // fetches the template stored under the default selector name.
            if(selectors!=null && selectors.length>0)
                templateName = template.getEntityTemplateForDataType(
                    instantiatedCanvasNode.getDataType(), selectors[0]);
            else
                templateName = template.getEntityTemplateForDataType(
                    instantiatedCanvasNode.getDataType(), null);

            // Nodes with no entity template for the chosen selector are skipped and produce no
            // entity state.
            if(templateName!=null)
            {
                // Entity name is read from the node's data model node under ENTITY_NAME_PROP.
                String entityName = (String)instantiatedCanvasNode.getCanvasDataModelNode().getProperty(ENTITY_NAME_PROP);

                // A template name with no registered template throws an AVException, which ends
                // the whole call with no partial list returned.
                entityState = getEntityState(templateName,
                    avContext,
                    instantiatedCanvasNode.getDataContext(),
                    entityName);

                entityStatesList.add(entityState);
            }
        }

        Debug.println("EntityManager returning entityStatesList size: "
                      + entityStatesList.size());

        return entityStatesList.iterator();
    }
    /**
     * Builds a new state object on each call; nothing is cached between nodes or between calls.
     */
    private EntityStateIfc getEntityState(String templateName, AVContextIfc avContext,
                                          VarGettable dataContext, String entityName)
        throws AVException
    {
        EntityStateIfc result = null;

        EntityTemplateIfc template = getEntityTemplate(templateName);

        if(template==null)
        {
            throw new AVException("Entity template " + templateName + " does not exist.");
        }

        result = new FilterBasedEntityStateImpl(
            template, entityName, dataContext);

        Debug.println("EntityManager.getEntityState for entityTemplate: " +
            templateName + " returning: " + result );

        return result;
    }
    public EntityTemplateIfc getEntityTemplate(String templateName)
    {
        return (EntityTemplateIfc)entityTemplates.get(templateName);
    }
}
