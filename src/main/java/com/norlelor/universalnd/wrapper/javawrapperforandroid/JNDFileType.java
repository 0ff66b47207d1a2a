/*
 * File kinds a config can name; JNDBaseConfig starts at FILE_TYPE_NONE.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public enum JNDFileType {
	FILE_TYPE_F4V,
	FILE_TYPE_HLS,
	FILE_TYPE_NONE,
}
