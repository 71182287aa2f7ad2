// Stand-in for the policy repository of the server that hosts AV (not available here): policy
// NAME is the JEXL script NAME.jexl in the folder of setting response.policies.dir (default
// stubs/policies), read on every request.
package com.velvedex.response.dblayer;

import com.velvedex.response.common.Util;

import java.io.File;

public class ActionNodeRepository
{
    /** Returns null when there is no such policy. */
    public ActionNode getActionNode(String name) throws Exception
    {
        String folder = ConfigRepository.getProperty("response.props", "response.policies.dir", "stubs/policies");
        File file = new File(folder, name + ".jexl");
        if (!file.isFile())
            return null;
        return new ActionNode(name, Util.readFile(file.getPath(), true));
    }
}
