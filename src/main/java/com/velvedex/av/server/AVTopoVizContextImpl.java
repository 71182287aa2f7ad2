/*
 * Builds once and then hands out a context with three parts: canvas and entity templates parsed
 * from the canvas configuration XML, a data model manager holding one TopoViz data model, and a
 * canvas instantiator. The steps match AVContextImpl except for the data model name and the
 * missing debug print. So when this context is used, canvas templates must name TopoViz as their
 * data model to pass the check in CanvasInstantiator.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.XMLDOMManager;
import com.velvedex.response.dblayer.ConfigRepository;

/**
 * Global context holder for TopoViz.
 */
public class AVTopoVizContextImpl implements AVContextIfc {
    /**
     * Private: only getInstance constructs it, so every field is set before the instance is
     * published.
     */
    private AVTopoVizContextImpl() {
    }

    private CanvasTemplateManager canvasTemplateManager;
    private DataModelManager dataModelManager;
    private XMLDOMManager xmlDOMManager;
    private EntityManager entityManager;
    private CanvasInstantiator canvasInstantiator;
    /**
     * Null until getInstance finishes all steps; an exception thrown on the way leaves it null.
     */
    private static AVContextIfc avContextSingleton;

    public CanvasInstantiator getCanvasInstantiator() {
        return canvasInstantiator;
    }

    public CanvasTemplateManager getCanvasTemplateManager() {
        return canvasTemplateManager;
    }

    public DataModelManager getDataModelManager() {
        return dataModelManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Builds the context on the first call that succeeds and returns that same instance
     * afterwards. Its singleton is separate from the one in AVContextImpl, so both contexts can
     * exist at once.
     */
    public static synchronized AVContextIfc getInstance() throws Exception {
        if (avContextSingleton != null)
            return avContextSingleton;

        AVTopoVizContextImpl context = new AVTopoVizContextImpl();
        CanvasTemplateManager canvasTemplateManager = new CanvasTemplateManager();
        XMLDOMManager xmlDOMManager = new XMLDOMManager();

        // Reads the same property and default path as AVContextImpl. Both contexts therefore load
        // the same file, but each keeps its own XMLDOMManager and template managers.
        xmlDOMManager.loadXMLFile(ConfigRepository.getProperty("av.props",
                "av.canvasconfigfile", "etc/canvasConfig.xml"));

        xmlDOMManager.populateCanvasTemplates(canvasTemplateManager);

        context.setXMLDOMManager(xmlDOMManager);
        context.setCanvasTemplateManager(canvasTemplateManager);

        DataModelManager dataModelManager = new DataModelManager();
        context.setDataModelManager(dataModelManager);
        DataModelImpl dataModel = new DataModelImpl();
        // The only data model added here; its name is what canvas templates must refer to under
        // this context.
        dataModel.setName("TopoViz");
        dataModelManager.addDataModel(dataModel);

        EntityManager entityManager = new EntityManager();
        xmlDOMManager.populateEntityTemplates(entityManager);
        context.setEntityManager(entityManager);

        // A separate instantiator, so its cached canvases are not shared with the other context.
        context.setCanvasInstantiator(new CanvasInstantiator());

        // Stored only once fully built, so a failed load is tried again by the next call.
        avContextSingleton = context;
        return avContextSingleton;
    }

    public XMLDOMManager getXMLDOMManager() {
        return xmlDOMManager;
    }

    private void setCanvasInstantiator(CanvasInstantiator i) {
        canvasInstantiator = i;
    }

    private void setCanvasTemplateManager(CanvasTemplateManager ctm) {
        canvasTemplateManager = ctm;
    }

    private void setDataModelManager(DataModelManager manager) {
        dataModelManager = manager;
    }

    private void setEntityManager(EntityManager manager) {
        entityManager = manager;
    }

    private void setXMLDOMManager(XMLDOMManager m) {
        xmlDOMManager = m;
    }
}
