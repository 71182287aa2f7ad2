// Stand-in for the policy executor of the server that hosts AV (not available here).
package com.velvedex.response.action;

import com.velvedex.response.dblayer.ActionNode;
import com.velvedex.response.dblayer.VarList;
import com.velvedex.response.server.MessageProcessor;

public class ActionTreeExecutor
{
    /** Runs the policy over the VarList and returns it. The other arguments are not used. */
    public static VarList executeActionTreeStatic(int a, int b, VarList varList, MessageProcessor processor,
                                                  ActionNode actionNode, boolean flag) throws Exception
    {
        actionNode.execute(varList, null);
        return varList;
    }
}
