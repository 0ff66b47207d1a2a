/*
 * Extends the base request config with a cookie string.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDBossBaseConfig extends JNDBaseConfig
{
	public String  		     strCookie;
}
