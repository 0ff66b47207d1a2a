/*
 * Integer codes for stream quality, from 0 for the lowest tier up to 4 for the 5M bitrate.
 */
package com.velreren.tv.client.feature.common;

public class StreamType {
	/**
	 * -1 lies outside the 0 to 4 range, so it never matches a real quality.
	 */
	public static final int STREAM_TYPE_INVALID = -1;
	//清晰画质
	public static final int STREAM_TYPE_HIGH = 0;
    //高清画质
    public static final int STREAM_TYPE_SUPER = 1;
    //超清画质
    public static final int STREAM_TYPE_720P = 2;
    //1080P码率画质
    public static final int STREAM_TYPE_1080P = 3;
    //5M码率画质
    public static final int STREAM_TYPE_5M = 4;
}
