/*
 * Holds a single value that every variable name reads and writes, so it can be handed to code that
 * expects a set of named variables.
 */
package com.velvedex.av.common;

import com.velvedex.response.common.Util;
import com.velvedex.response.common.VarGetSettable;
import com.velvedex.response.common.VarGettable;

import java.util.Enumeration;

/** Wrapper for a single string or value allowing variables to be set against it
*/

public class SingleValueVarGettable implements VarGetSettable {

    private Object currentValue;

    public SingleValueVarGettable () {  }

    public Enumeration enumerateVarNames () throws Exception  {
        // Advertises the one name VALUE, though getVar and setVar ignore the name they are given.
        return Util.getSingleObjectEnumeration ("VALUE");
    }

    public int getSQLType (String var) throws Exception {
        return 0;
    }

    public Object getVar (String varName) throws Exception {
        return currentValue;
    }

    public VarGettable setSingleVar (Object newValue) {
        currentValue = newValue;
        // Returning this lets a caller set the value and pass the wrapper on in one expression.
        return this;
    }

    public void setVar (String varName, Object value) throws Exception {
        currentValue = value;
    }

    public void setVar (String varName, Object value, boolean forceVar) throws Exception {
        currentValue = value;
    }

}
