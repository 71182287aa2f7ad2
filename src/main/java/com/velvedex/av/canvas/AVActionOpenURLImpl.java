/*
 * Opens a page for the clicked entity. The URL template is filled from the entity's node
 * properties plus the loader's base URL, AV URL, host and port, then handed to the canvas's URL
 * loader with the target frame.
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVException;
import com.velvedex.response.common.VGSHashtable;

import ilog.views.sdm.model.IlvSDMNode;

/**
 *
 * Implementation of AVAction to open a URL.
 *
 *
 */
public class AVActionOpenURLImpl extends AbstractAVActionImpl {

	private String urlTemplate;
	private String targetFrame;

	public AVActionOpenURLImpl(String actionName_) {
		super(actionName_);
	}

	/**
	 * Executes this action: opens the URL built from the template in the
	 * target frame.
	 */

	public void executeAction(SDMCanvasIfc sdmCanvas, String entityName_) throws AVException {
		IlvSDMNode node = getDataModelNodeFromEntity(sdmCanvas, entityName_);
		URLLoaderIfc loader = sdmCanvas.getURLLoader();
		VGSHashtable context = new VGSHashtable();
		// These four entries let a template refer to the server location as well as to node
		// properties.
		context.put(BASEURL_PROP, loader.getBaseURL());
		context.put(BASEAVURL_PROP, loader.getBaseAVURL());
		context.put(BASEHOST_PROP, loader.getBaseHost());
		// The port is boxed because the table holds objects.
		context.put(BASEPORT_PROP, new Integer( loader.getBasePort()));
		// A template that evaluates to null becomes the text "null".
		String urlToOpen = evaluateTemplateStringAgainstSDMNode(node, context, getURLTemplate());
		System.out.println("AVActionOpenURLImpl opening " + urlToOpen + " in " + getTargetFrame());
		loader.openURL(urlToOpen, getTargetFrame());
	}

	public String getActionTypeName() {
		return GOTO_URL_ACTION_NAME;
	}

	public String getTargetFrame() {
		return targetFrame;
	}

	public String getURLTemplate() {
		return urlTemplate;
	}

	public void setTargetFrame(String targetFrame_) {
		targetFrame = targetFrame_;

	}

	public void setURLTemplate(String urlTemplate_) {
		this.urlTemplate = urlTemplate_;

	}
}
