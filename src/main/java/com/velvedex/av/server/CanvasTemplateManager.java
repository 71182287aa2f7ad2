/*
 * Keeps canvas templates in a HashMap keyed by each template's getName value at the time it is
 * added; a later template with the same name replaces the earlier one.
 */
package com.velvedex.av.server;

import java.util.HashMap;
import java.util.Map;

public class CanvasTemplateManager
{
    /*
        DECLARATIONS
    */
    private Map canvasTemplates;
    
    /*
        CONSTRUCTORS
    */
    public CanvasTemplateManager()
    {
        canvasTemplates = new HashMap();
    }
    
    /*
        METHODS
    */
    public void addCanvasTemplate(CanvasTemplateIfc aTemplate)
    {
        canvasTemplates.put(aTemplate.getName(), aTemplate);
    }
    public CanvasTemplateIfc getCanvasTemplate(String name)
    {
        return (CanvasTemplateIfc)canvasTemplates.get(name);
    }
}
