/*
 * Optional ping settings whose count is passed on by ping; the overloads without one send null.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDPingConfig {
	public int count;

}
