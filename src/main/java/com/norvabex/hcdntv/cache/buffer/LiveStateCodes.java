/*
 * Integer codes LiveMovie passes as the first argument of StateChangeListener.stateChange.
 */
package com.norvabex.hcdntv.cache.buffer;

public class LiveStateCodes {

	public static final int STATE_REQUEST_ERROR = 601;
	public static final int STATE_START = 606;
	public static final int STATE_READY = 701;
	public static final int STATE_AUTH_OK = 801;
	public static final int STATE_ERROR = 901;
	public static final int STATE_STREAM_TYPE = 906;
}
