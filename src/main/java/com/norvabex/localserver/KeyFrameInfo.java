/*
 * Holds a key frame's index and pts plus a seekType string; the TYPE_ constants supply three
 * values for it.
 */
package com.norvabex.localserver;

public final class KeyFrameInfo {
	public static final String TYPE_INDEX = "INDEX";
	public static final String TYPE_GOP = "GOP";
	public static final String TYPE_NONE = "NONE";

	public int index;
	public long pts;
	public String seekType;
}
