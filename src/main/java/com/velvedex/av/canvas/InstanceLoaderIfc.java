/*
 * Lets actions feed query-context variables and a template into a canvas reload.
 */
package com.velvedex.av.canvas;

public interface InstanceLoaderIfc {

	public void loadInstances();

	public void setCanvasTemplateName(String name_);

	public void setQueryContextVar(String varName_, Object varValue_);

}
