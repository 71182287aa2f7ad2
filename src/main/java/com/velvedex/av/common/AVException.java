/*
 * Checked exception for this package; the two-argument form appends the cause's message after a
 * colon and prints the cause's stack trace by a route chosen through runningInApplet.
 */
package com.velvedex.av.common;

import com.velvedex.common.util.Debug;

public class AVException extends Exception {

    public static boolean runningInApplet = false;

    public AVException (String errorMessage)  {  super (errorMessage); }

    public AVException (String errorMessage, Throwable e)
    {
        this (errorMessage+": "+e.getMessage());

        if (!runningInApplet)
        {
            Debug.printStackTrace (e);
        }
        else
        {
            e.printStackTrace();
        }
    }

}
