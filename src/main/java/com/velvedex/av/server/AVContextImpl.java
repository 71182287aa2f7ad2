/*
 * Builds one shared context the first time it is asked for, then hands the same objects to every
 * caller. getInstance loads the canvas configuration XML and parses canvas templates and entity
 * templates from it. It also creates a data model manager holding one data model and a canvas
 * instantiator with an empty cache. All wiring happens inside getInstance in a fixed order, and
 * the private setters mean nothing changes a context once it is returned.
 */
package com.velvedex.av.server;

import com.velvedex.av.common.XMLDOMManager;
import com.velvedex.common.util.Debug;
import com.velvedex.response.dblayer.ConfigRepository;

/**
 * Global context holder for TopoViz.
 */
public class AVContextImpl implements AVContextIfc {
    /**
     * Private, so getInstance is the only way an instance is made, and all five fields are filled
     * before any caller sees it.
     */
    private AVContextImpl() {
    }

    private CanvasTemplateManager canvasTemplateManager;
    private DataModelManager dataModelManager;
    private XMLDOMManager xmlDOMManager;
    private EntityManager entityManager;
    private CanvasInstantiator canvasInstantiator;
    /**
     * Stays null until a getInstance call completes every step below; the getters read instance
     * fields, not this one.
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
     * afterwards. It is synchronized so that concurrent first calls build only one context.
     */
    public static synchronized AVContextIfc getInstance() throws Exception {
        if (avContextSingleton != null)
            return avContextSingleton;

        // Printed on each build attempt, including a retry after an earlier failure, but not when
        // the cached instance is returned.
        Debug.println("--AVContextImpl.getInstance() about to parse xml...");

        AVContextImpl context = new AVContextImpl();
        CanvasTemplateManager canvasTemplateManager = new CanvasTemplateManager();
        XMLDOMManager xmlDOMManager = new XMLDOMManager();

        // The path comes from property av.canvasconfigfile in av.props, falling back to
        // etc/canvasConfig.xml. The file must be loaded first because both populate calls below
        // run on the manager that holds it.
        xmlDOMManager.loadXMLFile(ConfigRepository.getProperty("av.props",
                "av.canvasconfigfile", "etc/canvasConfig.xml"));

        xmlDOMManager.populateCanvasTemplates(canvasTemplateManager);

        context.setXMLDOMManager(xmlDOMManager);
        context.setCanvasTemplateManager(canvasTemplateManager);

        DataModelManager dataModelManager = new DataModelManager();
        context.setDataModelManager(dataModelManager);
        // This context's data model manager gets one data model here, named Vespa.
        // CanvasInstantiator rejects a canvas template whose data model name is not found in this
        // manager.
        DataModelImpl dataModel = new DataModelImpl();
        dataModel.setName("Vespa");
        dataModelManager.addDataModel(dataModel);

        EntityManager entityManager = new EntityManager();
        // Entity templates are read from the same loaded XML as the canvas templates.
        xmlDOMManager.populateEntityTemplates(entityManager);
        context.setEntityManager(entityManager);

        // The instantiator starts with an empty canvas cache, so canvases are built afresh for
        // each context object.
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
