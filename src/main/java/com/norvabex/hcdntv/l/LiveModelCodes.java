/*
 * Groups three package-visible int constants with consecutive values 101 to 103.
 */
package com.norvabex.hcdntv.l;

public class LiveModelCodes {
    static final int STATE_ONE = 101;

    static final int STATE_TWO = 102;

    static final int STATE_THREE = 103;
}
