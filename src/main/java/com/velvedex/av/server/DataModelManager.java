/*
 * Keeps data models in a HashMap keyed by each model's getName value when added; a later model
 * with the same name replaces the earlier one, and unknown names return null.
 */
package com.velvedex.av.server;

import java.util.HashMap;
import java.util.Map;

public class DataModelManager
{
    /*
        DECLARATIONS
    */
    private Map dataModels;

    /*
        CONSTRUCTORS
    */
    public DataModelManager()
    {
        dataModels = new HashMap();
    }
    
    /*
        METHODS
    */
    public void addDataModel(DataModelIfc aModel)
    {
        dataModels.put(aModel.getName(), aModel);
    }
    public DataModelIfc getDataModel(String modelName)
    {
        return (DataModelIfc)dataModels.get(modelName);
    }
}
