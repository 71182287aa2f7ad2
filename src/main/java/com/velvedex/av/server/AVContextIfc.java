/*
 * Declares the five getters that give callers the managers and canvas instantiator held by one
 * context object.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.XMLDOMManager;

/**
 * Global context holder for TopoViz.
 */
public interface AVContextIfc {
    public CanvasInstantiator getCanvasInstantiator();
    public CanvasTemplateManager getCanvasTemplateManager();
    public DataModelManager getDataModelManager();
    public EntityManager getEntityManager();
    public XMLDOMManager getXMLDOMManager();
}
