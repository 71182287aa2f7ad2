package com.velvedex.av.canvas;

import com.velvedex.av.common.AVConstants;
import com.velvedex.av.common.AVException;

public interface AVActionIfc extends AVConstants {

	/**
	 * Executes this action for the entity with the given name on the given
	 * canvas.
	 */
	public void executeAction(SDMCanvasIfc sdmCanvas, String entityName_) throws AVException;

	/**
	 * The name that should be displayed for this action in any menus.
	 */
	public String getDisplayName();

	/**
	 * The action's own name, as opposed to its display name; it is used when logging which action
	 * runs.
	 */
	public String getName();

	/**
	 * Each implementation returns a fixed value, such as "InstantiateCanvas" or "GotoURL".
	 */
	public String getActionTypeName();

	public String getDescription();

}
