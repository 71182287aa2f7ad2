/*
 * Keeps a registry of canvas actions keyed by name, and separately ordered lists of action names
 * per prototype and click type. Mappings store only names, so getActionsForPrototypeAndClickType
 * resolves them against the registry at lookup time, and an action added after its mapping is
 * still found.
 */
package com.velvedex.av.common;

import com.velvedex.av.canvas.AVActionIfc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Maintains information on the available canvas actions, and
    which actions are available for which prototypes at runtime.
*/

public class  AVActionManagerImpl implements AVActionManagerIfc, AVXMLConstants, AVConstants {

    private Map nameToAction = new HashMap();
    private Map prototypeNameToClickTypeMap = new HashMap();  // Map prototypeName (String) -> Map (String clickType) -> list of strings (action names)


    public void addAction (AVActionIfc action)
    {
        nameToAction.put (action.getName(), action);
    }


    public void clearActionsForPrototypeAndClickType (String prototypeName, String clickType)
    {
        Map prototypeMap = (Map)prototypeNameToClickTypeMap.get (prototypeName);
        if (prototypeMap != null)
        {
            // Drops the whole list for that click type but keeps the prototype's entry, so lookups
            // for that pair return null until an action is set again.
            prototypeMap.remove (clickType);
        }
    }


    public AVActionIfc getActionByName (String actionName)
    {
        return (AVActionIfc)nameToAction.get (actionName);
    }


    public String [] getActionNamesForPrototypeAndClickType (String prototypeName, String clickType)
    {
        Map clickTypeMap = (Map)prototypeNameToClickTypeMap.get (prototypeName);
        // Null, never an empty array, marks an unknown prototype or click type, since a list
        // exists only once a name has been added to it.
        if (clickTypeMap == null)
        {
            return null;
        }

        List actions = (List)clickTypeMap.get (clickType);
        if (actions == null)
        {
            return null;
        }

        // A zero-length typed array makes toArray allocate a new String array of the right size,
        // so the shared constant is never written into.
        return (String [])actions.toArray (AVConstants.EMPTY_STRING_ARRAY);
    }

    public AVActionIfc [] getActionsForPrototypeAndClickType (String prototypeName, String clickTypeConstant)
    {
System.out.println ("AVActionManagerImpl.getActionForPrototypeAndClickType("+prototypeName+" clickType: "+clickTypeConstant);

        String [] actionNames = getActionNamesForPrototypeAndClickType (prototypeName, clickTypeConstant);
        if (actionNames == null)
        {
System.out.println ("AVActionManagerImpl: 0 actions");
            return null;
        }
System.out.println ("AVActionManagerImpl num actions: "+actionNames.length);

        AVActionIfc [] actions = new AVActionIfc [actionNames.length];
        for (int ii = 0; ii < actionNames.length; ii++)
        {
            // A mapped name with no registered action leaves a null slot, so the array keeps the
            // length and order of the names.
            actions[ii] = getActionByName (actionNames[ii]);
        }

        return actions;
    }

    public synchronized void setActionForPrototypeAndClickType (
        String prototypeName,
        String clickType,
        String actionName)
    {
        Map clickTypeMap = (Map)prototypeNameToClickTypeMap.get (prototypeName);
        if (clickTypeMap == null)
        {
            clickTypeMap = new HashMap();
            prototypeNameToClickTypeMap.put (prototypeName, clickTypeMap);
        }

        List prototypeActions = (List)clickTypeMap.get (clickType);
        if (prototypeActions == null)
        {
            prototypeActions = new ArrayList();
            clickTypeMap.put (clickType, prototypeActions);
        }

        // Names are appended in call order with no duplicate check, so setting the same name twice
        // lists it twice.
        prototypeActions.add (actionName);
    }
}
