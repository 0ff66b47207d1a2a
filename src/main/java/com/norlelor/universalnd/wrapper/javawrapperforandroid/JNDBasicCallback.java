/*
 * Asynchronous completion hook; subclasses implement onDone to receive a JNDBasicResult.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public abstract class JNDBasicCallback {
	public abstract void onDone(JNDBasicResult result);
}
