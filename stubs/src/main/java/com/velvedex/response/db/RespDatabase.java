// Stand-in for the database session pool of the server that hosts AV (not available here): hands
// out plain sessions and takes them back.
package com.velvedex.response.db;

import COM.odi.Session;

public class RespDatabase
{
    public static Session getSession()
    {
        return new Session();
    }

    public static void returnSession(Session session)
    {
    }
}
