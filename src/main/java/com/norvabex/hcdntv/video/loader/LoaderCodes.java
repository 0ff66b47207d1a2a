/*
 * Integer codes for loader states and an unauthorized error.
 */
package com.norvabex.hcdntv.video.loader;

public class LoaderCodes {
    public static final int STATE_START = 101;
    public static final int STATE_DONE = 102;
    public static final int ERROR_UNAUTHORIZED = 401;
}
