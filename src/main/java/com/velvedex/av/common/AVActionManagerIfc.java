/*
 * Registers canvas actions by name and resolves the actions mapped to a prototype and click type.
 */
package com.velvedex.av.common;

import com.velvedex.av.canvas.AVActionIfc;

public interface AVActionManagerIfc  extends AVPrototypeActionMappingRepository
{
    public AVActionIfc getActionByName (String actionName);
    public void addAction (AVActionIfc action);
    public AVActionIfc [] getActionsForPrototypeAndClickType (String prototypeName, String clickTypeConstant);
}
