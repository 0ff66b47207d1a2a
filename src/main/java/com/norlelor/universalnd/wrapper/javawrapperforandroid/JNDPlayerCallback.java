/*
 * Completion hook that takes a JNDBaseResult, unlike JNDBasicCallback, which receives a
 * JNDBasicResult.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public interface JNDPlayerCallback {
	public void	onDone(JNDBaseResult result);
}
