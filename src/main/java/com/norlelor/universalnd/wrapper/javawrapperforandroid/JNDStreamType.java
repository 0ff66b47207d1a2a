/*
 * Stream kinds a config can request; both VOD base configs default to NONE.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public enum JNDStreamType {
    JND_STREAM_TYPE_COMMON,// 普通码率
    JND_STREAM_TYPE_DOLBY,  // 杜比音
    JND_STREAM_TYPE_HDR,    // HDR 码率
    JND_STREAM_TYPE_NONE,
}
