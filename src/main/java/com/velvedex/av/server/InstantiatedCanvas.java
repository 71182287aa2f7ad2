package com.velvedex.av.server;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;
import com.velvedex.common.util.Debug;
import com.velvedex.response.common.VarGettable;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the SDM model built from one canvas template, plus a map from each node's id to the data
 * object that node stands for. Node ids are built as objectType + "___" + objectID.
 */
public class InstantiatedCanvas implements AVConstants {
    
    private IlvDefaultSDMModel dataModel = new IlvDefaultSDMModel();
    /**
     * This map is keyed by the same id that is set on the node. For example, type "Host" with id
     * "7" gives "Host___7". Every addNode call writes an entry here, even when dataObject is null.
     */
    private Map objectTypeAndIDToActualDataObject;
    private CanvasTemplateIfc canvasTemplate;
    private String backgroundImageName;
    
    InstantiatedCanvas(CanvasTemplateIfc template) {
        objectTypeAndIDToActualDataObject = new HashMap();
        
        canvasTemplate = template;
    }
    
    /**
     * Both ends must already have been added through addNode. Otherwise an AVException is thrown
     * before anything is added, and the model is left unchanged.
     */
    public void addLink(String fromObjectType,String fromObjectID,
                        String toObjectType,  String toObjectID) 
        throws AVException 
    {
        IlvSDMNode fromNode = getNode(fromObjectType,fromObjectID);
        if (fromNode == null) {
            throw new AVException("Attempt to add link from object not in model.  "+
                "Object type: "+fromObjectType+"  id: "+fromObjectID);
        }
        
        IlvSDMNode toNode = getNode(toObjectType,toObjectID);
        if (toNode == null) {
            throw new AVException("Attempt to add link to object not in model.  "+
                "Objecf type: "+toObjectType+"  id: "+toObjectID);
        }   
        
        // The link tag joins the two type names, for example "Host" to "Router" gives
        // "Host___Router". Links are never entered in the data-object map.
        String linkTag = fromObjectType+DEFAULT_CONCATENATION_DELIMETER+toObjectType;
        IlvDefaultSDMLink link = 
            (IlvDefaultSDMLink) dataModel.createLink(linkTag);
        
        link.setFrom(fromNode);
        link.setTo(toNode);
        
        dataModel.addObject(link,null,null);
    }
    
    /*
     * Add a node to the model.  The objectType and objectID 
     * are used to assign an id to the node.  The properties are
     * copied onto the node.  The dataObject is remembered
     * against the node id so it can be retrieved later as the
     * node's data context.
     * 
     * @Param objectType          - Type of node
     * @Param objectID            - ID of the node type 
     * @Param properties          - A variable getable object representing properties of the node
     * @Param dataObject          - Entity that is represented by the node
     */
    public void addNode(String objectType,
                        String objectID,
                        VarGettable properties,
                        VarGettable dataObject){
    	// The node's tag is objectType. getDataType() later returns this tag.
    	IlvDefaultSDMNode node =
    		(IlvDefaultSDMNode)dataModel.createNode(objectType);

    	// Assign an ID that is based on objectType and objectID as the key into the Map
    	// of original data objects
    	String id = getInternalHashForNode( objectType,objectID);
    	node.setID(id);

    	// Copy every variable of the properties onto the node
    	try
    {
        // Any failure here, including a null properties argument, is only logged. The node is
        // still added, keeping whatever properties were copied before the failure.
        Enumeration propEnum = properties.enumerateVarNames();
        String nextProp = null;
        
        while (propEnum.hasMoreElements()) {
            nextProp = (String) propEnum.nextElement();
            
            node.setProperty(nextProp,properties.getVar(nextProp));
        }
    }
    catch(Exception e)
    {
        Debug.printStackTrace(e);
    }
    // Adding the same type and id again replaces that id's entry in the data-object map.
    dataModel.addObject(node,null,null);

    // Maintain an association between the model id and the original data object
    objectTypeAndIDToActualDataObject.put(id, dataObject);
}
    
    
    /**
     * Return an Iterator of InstantiatedCanvasNodeIfc objects representing 
     * the nodes in this instance.  
     * 
     * @return Iterator
     */
    public Iterator getAllInstantiatedCanvasNodes() {
        final Enumeration objects = dataModel.getObjects();
        Iterator it = new Iterator() {
            private InstantiatedCanvasNodeIfc nextNode = null;

            {
                // The iterator looks one node ahead when it is built, so hasNext() can answer
                // without advancing.
                nextNode = nextInstantiatedCanvasNode();
            }

            public boolean hasNext() {
                return (nextNode != null);
            }

            // After the last node, next() returns null.
            public Object next() {
                InstantiatedCanvasNodeIfc retval = nextNode;

                nextNode = nextInstantiatedCanvasNode();

                return retval;
            }

            private InstantiatedCanvasNodeIfc nextInstantiatedCanvasNode() {
                InstantiatedCanvasNodeIfc node = null;

                // Only objects whose id maps to a non-null data object are returned. This skips
                // links, which are never put in the map, and nodes added with a null dataObject.
                while ((node == null) && objects.hasMoreElements()) {
                    final IlvSDMNode sdmNode = (IlvSDMNode) objects.nextElement();
                    final VarGettable nodeDataObject = getOriginalDataContext(sdmNode.getID());
                    if (nodeDataObject != null) {
                        node = new InstantiatedCanvasNodeIfc() {
                            public IlvSDMNode getCanvasDataModelNode() {
                                return sdmNode;
                            }

                            public VarGettable getDataContext() {
                                return nodeDataObject;
                            }

                            public String getDataType() {
                                return sdmNode.getTag();
                            }
                        };
                    }
                }

                return node;
            }

            public void remove() {
                // Removal is not supported; the call does nothing.
            }
        };

        return it;
    }
    
    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public CanvasTemplateIfc getCanvasTemplate() {
        return canvasTemplate;
    }

    public IlvSDMModel getDataModel() {
        return dataModel;
    }
    
    /**
     * Returns null both when no node matches this type and id and when the node was added with a
     * null dataObject.
     */
    public InstantiatedCanvasNodeIfc getInstantiatedCanvasNode(
        String objectType,
        String objectID) 
    {
        IlvSDMNode sdmNode = getNode(objectType,objectID);
        if (sdmNode == null) {
            return null;
        }
        
        final VarGettable nodeDataObject = 
            getOriginalDataContext(sdmNode.getID());
        
        InstantiatedCanvasNodeIfc retval = null;
        if (nodeDataObject != null) {
            retval = new InstantiatedCanvasNodeIfc() {
                public IlvSDMNode getCanvasDataModelNode() {
                    return sdmNode;
                }
    
                public VarGettable getDataContext() {
                    return nodeDataObject;
                }
    
                public String getDataType() {
                    return sdmNode.getTag();
                }
            };
        }
        
        return retval;
    }
    
    /*
     * Return the interal id used for the Map of data objects associated with 
     * a node. 
     */
    private String getInternalHashForNode(String objectType,String objectID) {
        // Different pairs can map to the same id when a part contains "___". For example,
        // ("A___B","C") and ("A","B___C") both give "A___B___C".
        return objectType+DEFAULT_CONCATENATION_DELIMETER+objectID;
    }
    
    /**
     * Return the node associated with the given object type and id
     * pair.
     * 
     * @param objectType
     * @param objectID
     */
    public IlvSDMNode getNode(String objectType,String objectID) {
        // This uses the same id scheme as addNode, so only nodes added through addNode are found.
        String nodeID = getInternalHashForNode(objectType,objectID);
        
        return (IlvSDMNode) dataModel.getObject(nodeID);
    }
    
    /**
     * Returns null for an unknown id and for a node that was added with a null dataObject.
     */
    final VarGettable getOriginalDataContext(String nodeId){
   		return (VarGettable)objectTypeAndIDToActualDataObject.get(nodeId);
    }
    
    public void setBackgroundImageName(String backgroundImageName) {
        this.backgroundImageName = backgroundImageName;
    }

    public void writeXML(OutputStream stream) 
        throws IOException 
    {
        // x and y are reused so that each printed figure is the milliseconds spent on one step
        // only.
        long x = System.currentTimeMillis();   

        IlvSDMEngine engine = new IlvSDMEngine();
        long y = System.currentTimeMillis();
        Debug.println("Time to create SDM Engine: "+(y-x));  
        
        engine.setModel(dataModel);
        x = y;                
        y = System.currentTimeMillis();
        Debug.println("Time to setModel: "+(y-x));   

        engine.writeXML(stream);                    
        x = y;                
        y = System.currentTimeMillis();
        Debug.println("Time to write XML: "+(y-x));   
    }
}
