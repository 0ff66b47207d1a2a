/*
 * Extends the base request config with a full download URL.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDDownloadConfig extends JNDBaseConfig
{
	public String  		     strDownloadFullUrl;
}
