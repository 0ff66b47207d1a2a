/*
 * Integer codes for HTTP verbs, stored through setRequestMethod; GET is 0, which is also an unset
 * int field's default.
 */
package com.norlelor.video.lib.framework.core.network.core;

public abstract interface HttpMethod
{
    public static final int GET     = 0;
    public static final int POST    = 1;
    public static final int PUT     = 2;
    public static final int DELETE  = 3;
    public static final int HEAD    = 4;
    public static final int OPTIONS = 5;
    public static final int TRACE   = 6;
    public static final int PATCH   = 7;
}
