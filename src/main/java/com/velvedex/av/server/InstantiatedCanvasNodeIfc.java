package com.velvedex.av.server;

import com.velvedex.response.common.VarGettable;

import ilog.views.sdm.model.IlvSDMNode;

/**
 * Interface implemented by objects associated with an InstantiatedCanvas.
 * Methods on the interface are used to get the particular instantiated
 * node associated with the underlying entity.
 */
public interface InstantiatedCanvasNodeIfc {
    IlvSDMNode getCanvasDataModelNode();
    VarGettable getDataContext();
    /**
     * In InstantiatedCanvas this is the node's tag, which is the objectType passed to addNode.
     */
    String getDataType();
}
