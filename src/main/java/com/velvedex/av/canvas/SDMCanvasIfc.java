/*
 * Contract for the canvas: access to loaders, action manager and model, loading of XML and style
 * sheets, plus inherited error handling.
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVActionManagerIfc;

import java.awt.Image;

public interface SDMCanvasIfc extends AVErrorHandlerIfc {
  AVActionManagerIfc getActionManager();

  InstanceLoaderIfc getInstanceLoader();

  SDMCanvasModel getModel();

  URLLoaderIfc getURLLoader();

  void loadXMLFile(String filename) throws Exception;

  void setBackgroundImage(Image image);

  void setStyleSheet(String path) throws Exception;
}
