// Stand-in for the object retriever of the server that hosts AV (not available here). The data
// types are loaded once from the SQL script of setting response.data.script (default
// stubs/data/sample.sql).
package com.velvedex.response.server;

import com.velvedex.response.dblayer.ActionNodeRepository;
import com.velvedex.response.dblayer.ConfigRepository;
import com.velvedex.response.dblayer.TypeList;

public class ObjectRetriever
{
    private static TypeList typeList = null;
    private static ActionNodeRepository actionNodeRepository = new ActionNodeRepository();
    private static MessageAcceptor messageAcceptor = new MessageAcceptor();

    public static synchronized TypeList getTransientTypeList() throws Exception
    {
        if (typeList == null)
            typeList = new TypeList(ConfigRepository.getProperty("response.props", "response.data.script",
                                                                 "stubs/data/sample.sql"));
        return typeList;
    }

    public static ActionNodeRepository getTransientActionNodeRepository() throws Exception
    {
        return actionNodeRepository;
    }

    public static MessageAcceptor getMessageAcceptor() throws Exception
    {
        return messageAcceptor;
    }
}
