// Stand-in for a policy (action tree) of the server that hosts AV (not available here): a JEXL
// script run by VMEParser over a VarList.
package com.velvedex.response.dblayer;

import com.velvedex.response.common.VarGettable;
import com.velvedex.response.javacc.VMEParser;

public class ActionNode
{
    private String name;
    private String script;

    public ActionNode(String name, String script)
    {
        this.name = name;
        this.script = script;
    }

    /** The script's variables are those of the VarList; names unset there are read from outer. */
    public void execute(VarList variables, VarGettable outer) throws Exception
    {
        VMEParser.executeScript(name, script, variables, outer);
    }
}
