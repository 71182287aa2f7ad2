// Stand-in for the transaction manager of the server that hosts AV (not available here): there is
// no object database here, so commit just runs the block.
package com.velvedex.response.db;

public class TransactionManager
{
    public static void commit(TransBlock block, boolean readOnly) throws Exception
    {
        block.doit();
    }
}
