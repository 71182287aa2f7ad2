/*
 * Reloads the canvas from a clicked entity. Each configured variable-to-expression pair is
 * evaluated against that entity's data-model node and pushed into the canvas's instance loader,
 * optionally with a new canvas template, before the loader reloads instances.
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVException;
import com.velvedex.response.common.Util;

import ilog.views.sdm.model.IlvSDMNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Action to load canvas instances for a query context evaluated against the
 * clicked entity.
 */

public class AVActionInstantiateCanvasImpl extends AbstractAVActionImpl {
	/**
	 * Maps query-context variable names to expression text; putting the same name again replaces
	 * its expression.
	 */
	private Map queryContextAssignments = new HashMap();
	private String canvasTemplate;

	public AVActionInstantiateCanvasImpl(String actionName_) {
		super(actionName_);
	}

	/**
	 * Executes this action.
	 */
	public void executeAction(SDMCanvasIfc sdmCanvas, String entityName_) throws AVException {
		IlvSDMNode dataModelNode = getDataModelNodeFromEntity(sdmCanvas, entityName_);
		InstanceLoaderIfc loader = sdmCanvas.getInstanceLoader();

		String vars[] = getQueryContextVariableNamesToAssign();
		for (int i = 0; i < vars.length; i++) {
			Object result = evaluateExpressionAgainstSDMNode(getQueryContextExpressionForVariable(vars[i]),
					dataModelNode);
			loader.setQueryContextVar(vars[i], result);

		}

		// A null template leaves the loader's current template in place.
		if (getCanvasTemplateName() != null)
			loader.setCanvasTemplateName(getCanvasTemplateName());

		// Runs only after every variable is set, so the reload sees the whole new context.
		loader.loadInstances();

	}

	public String getActionTypeName() {
		return INSTANTIATE_CANVAS_ACTION_NAME;
	}

	public String getCanvasTemplateName() {
		return canvasTemplate;
	}

	public String getQueryContextExpressionForVariable(String varName_) {
		// A name with no assignment yields the string "null", not null.
		return String.valueOf(queryContextAssignments.get(varName_));
	}

	public String[] getQueryContextVariableNamesToAssign() {
		return (String[]) queryContextAssignments.keySet().toArray(Util.EMPTY_STRING_ARRAY);
	}

	public void setCanvasTemplateName(String name_) {
		canvasTemplate = name_;
	}

	public void setQueryContextAssignment(String varName_, String expression_) {
		queryContextAssignments.put(varName_, expression_);
	}

}
