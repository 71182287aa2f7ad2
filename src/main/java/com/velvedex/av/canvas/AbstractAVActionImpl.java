/*
 * Gives actions their shared name, display name and description, plus static helpers. The helpers
 * locate the data-model node for an entity and evaluate expressions or URL templates with that
 * node's properties as variables. Subclasses supply executeAction and the action type name.
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVException;
import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGettable;
import com.velvedex.response.common.VarGettableAggregation;
import com.velvedex.response.javacc.VMEParser;

import ilog.views.sdm.model.IlvSDMNode;

import java.util.Enumeration;

public abstract class AbstractAVActionImpl implements AVActionIfc {

	private String displayName;
	private String actionName;
	private String description;

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	AbstractAVActionImpl(String actionName_) {
		super();
		actionName = actionName_;

	}

	/**
	 * Any parse or evaluation failure is printed and rethrown as AVException naming the
	 * expression.
	 */
	protected static Object evaluateExpressionAgainstSDMNode(String queryContextExpression_,
			IlvSDMNode dataModelNode_) throws AVException {
		Object result = null;

		try {

			result = VMEParser.parseExpression(queryContextExpression_, getVarGettableForSDMNode(dataModelNode_));
		} catch (Exception e) {
			e.printStackTrace();
			throw new AVException("Could not evaluate expression: " + queryContextExpression_, e);
		}
		return result;
	}

	protected static String evaluateTemplateStringAgainstSDMNode(IlvSDMNode dataModelNode_,
			VarGettable otherContext_, String template_) throws AVException {
		String result = null;
		VarGettable context = null;

		// With no extra context, only node properties are visible; otherwise the node's variables
		// and the extra table are combined.
		if (otherContext_ == null)
			context = getVarGettableForSDMNode(dataModelNode_);
		else
			context = new VarGettableAggregation(getVarGettableForSDMNode(dataModelNode_), otherContext_);

		try {
			result = Util.replaceFromContext(template_, "__", context);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AVException("Could not evaluate template " + template_, e);
		}
		// A null substitution result becomes the string "null".
		return String.valueOf(result);
	}

	/**
	 * Executes this action for the entity with the given name on the given
	 * canvas.
	 */
	public abstract void executeAction(SDMCanvasIfc sdmCanvas, String entityName_) throws AVException;

	public abstract String getActionTypeName();

	protected static IlvSDMNode getDataModelNodeFromEntity(SDMCanvasIfc sdmCanvas, String entityName_) {
		// Finds the node whose hashed property equals the entity name; the cast expects the lookup
		// to yield an IlvSDMNode.
		IlvSDMNode dataModelNode = (IlvSDMNode) sdmCanvas.getModel().getObjectFromHashedProperty(entityName_);
		return dataModelNode;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The name that should be displayed for this action in any menus.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return actionName;
	}

	/**
	 * The adapter reads properties from the node at each call rather than holding its own values,
	 * so later node changes are seen.
	 */
	protected static VarGettable getVarGettableForSDMNode(final IlvSDMNode sdmNode_) {
		return new VarGettable() {

			public Enumeration enumerateVarNames() throws Exception {
				// Variable names are the node's property names.
				return Util.enumerateArray(sdmNode_.getPropertyNames());
			}

			public int getSQLType(String name_) throws Exception {
				// The SQL type of node properties is not known.
				return 0;
			}

			public Object getVar(String name_) throws Exception {
				return sdmNode_.getProperty(name_);
			}
		};
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

}
