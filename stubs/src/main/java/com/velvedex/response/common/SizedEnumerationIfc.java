// Stand-in for the sized enumeration of the server that hosts AV (not available here).
package com.velvedex.response.common;

import java.util.Enumeration;

public interface SizedEnumerationIfc extends Enumeration
{
    public int size();
}
