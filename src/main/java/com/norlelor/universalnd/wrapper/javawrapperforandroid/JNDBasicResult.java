/*
 * Output object passed to the non-Async JNDBasicMgr calls so a string result can be written into
 * it.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDBasicResult {
	
	public String strJsonResult;
}
