/*
 * Turns clicks on canvas prototype instances into configured actions. When the framework sets a
 * property on a group, the property name is taken as the click type, and the entity name is read
 * from the instance's prototype property. Every action the canvas's action manager maps to that
 * prototype and click type then runs in order against the canvas. Failures are printed and
 * reported through the canvas's error handler, and copies share one canvas.
 */
package com.velvedex.av.canvas;

import com.velvedex.av.common.AVActionManagerIfc;
import com.velvedex.av.common.AVConstants;

import ilog.views.prototypes.IlvBehavior;
import ilog.views.prototypes.IlvGroup;
import ilog.views.prototypes.IlvGroupElement;
import ilog.views.prototypes.IlvPrototypeInstance;
import ilog.views.prototypes.IlvSingleBehavior;
import ilog.views.prototypes.IlvValueException;
import ilog.views.sdm.model.IlvSDMNode;

public class AVIlvBehavior extends IlvSingleBehavior implements AVConstants {

	/**
	 * Supplies the action manager, is passed to each action, and receives error reports.
	 */
	private SDMCanvasIfc sdmCanvas;

	private static final String ALL_ACTIONS[] = { DOUBLE_CLICK_ACTION_PROP,
			SINGLE_CLICK_ACTION_PROP, RIGHT_CLICK_ACTION_PROP };

	/**
	 * Entity names are read from the prototype property named by this prefix followed by
	 * ENTITY_NAME_PROP.
	 */
	private final static String PROTOTYPE_PROP_PREFIX = "~";

	public AVIlvBehavior(SDMCanvasIfc canvas_) {
		this.sdmCanvas = canvas_;
	}

	public IlvBehavior copy() {
		// Share the sdmCanvas with the new Behavior.
		return new AVIlvBehavior(sdmCanvas);
	}

	private SDMCanvasIfc getSDMCanvas() {
		return sdmCanvas;
	}

	/**
	 * Groups that are not prototype instances are ignored. One catch wraps the whole loop, so if
	 * the second of three actions throws, the third does not run and a single error message is
	 * shown.
	 */
	protected void set(IlvGroup group_, String property_, Object object_) {
		System.out.println("AVIlvBehavior.set called on " + group_ + " for prop: " + property_);
		if (group_ instanceof IlvPrototypeInstance) {
			IlvPrototypeInstance prototypeInstance = (IlvPrototypeInstance) group_;
			try {
				String entityName = prototypeInstance.getString(PROTOTYPE_PROP_PREFIX + ENTITY_NAME_PROP);
				String clickType = property_;
				AVActionManagerIfc actionManager = getSDMCanvas().getActionManager();
				String prototypeName = prototypeInstance.getPrototype().getName();
				System.out.println("AVIlvBehavior clicked on prototype: " + prototypeName);

				// A null result means nothing is configured; an empty array simply runs nothing.
				AVActionIfc actions[] = actionManager.getActionsForPrototypeAndClickType(prototypeName, clickType);
				if (actions != null) {
					for (int i = 0; i < actions.length; i++) {
						System.out.println("AVIlvBehavior executing action: " + actions[i].getName() + " for "
								+ entityName);
						actions[i].executeAction(getSDMCanvas(), entityName);
					}
				} else {
					System.out.println("AVIlvBehavior no action configured for " + clickType + " for prototype "
							+ prototypeName);

				}
			} catch (Exception e) {
				e.printStackTrace();
				// When the exception has no message this reads "Could not execute action: null".
				getSDMCanvas().handleError("Could not execute action: " + e.getMessage());
			}
		}
	}

	protected void setOld(IlvGroup element_, String property_, Object value_) {
		System.out.println("AVIlvBehavior.set called on " + element_ + " for prop: " + property_);
		if (element_ instanceof IlvPrototypeInstance) {
			IlvGroupElement prototypeInstance = (IlvPrototypeInstance) element_;
			try {
				String entityName = prototypeInstance.getString(PROTOTYPE_PROP_PREFIX + ENTITY_NAME_PROP);
				System.out.println("AVIlvBehavior.set entityName: " + entityName);
				InstanceLoaderIfc instanceLoader = getSDMCanvas().getInstanceLoader();
				IlvSDMNode node = (IlvSDMNode) getSDMCanvas().getModel().getObjectFromHashedProperty(entityName);
				Object serviceType = node.getProperty("ServiceTypeName");
				Object serviceInstance = node.getProperty("ServiceInstanceName");
				System.out.println("AVIlvBehavior setting " + serviceType + " and " + serviceInstance);
				instanceLoader.setQueryContextVar("ServiceTypeName", serviceType);
				instanceLoader.setQueryContextVar("ServiceInstanceName", serviceInstance);
				instanceLoader.setQueryContextVar(NUM_LEVELS_UP_VAR, new Integer(1));
				instanceLoader.setQueryContextVar(NUM_LEVELS_DOWN_VAR, new Integer(1));
				instanceLoader.loadInstances();
			} catch (IlvValueException e) {
				e.printStackTrace();
			}
		}
	}

	public String toString() {
		// The identity hash keeps copies that share a canvas distinguishable in logs.
		return "AVIlvBehavior #" + System.identityHashCode(this);
	}
}
