// Stand-in for the transaction block of the server that hosts AV (not available here).
package com.velvedex.response.db;

public interface TransBlock
{
    public void doit() throws Exception;
}
