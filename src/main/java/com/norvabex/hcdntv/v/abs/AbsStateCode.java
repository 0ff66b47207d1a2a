/*
 * Holds the state code that AbsProxy passes to its listener for an offered vid.
 */
package com.norvabex.hcdntv.v.abs;

public class AbsStateCode {
    public static final int STATE_VID_OFFER = 501;
}
