package com.velvedex.av.common;

/**
 * Keeps an ordered list of action names for each pair of prototype name and click type.
 */
public interface AVPrototypeActionMappingRepository
{
    public void clearActionsForPrototypeAndClickType (String prototypeName, String clickType);
    public String [] getActionNamesForPrototypeAndClickType (String prototypeName, String clickType);

        // sets the action with actionName as the given actionName for a particular prototypeName and click Type
    public void setActionForPrototypeAndClickType (String prototypeName, String clickType, String actionName);
}
