/*
 * Adds result URL, TS name, token and user id to the base request config; bVipRes starts false.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLiveAutConfig extends JNDBaseConfig
{
	public String 		     strVrsResultUrl;
	public boolean 	 		 bVipRes = false;	 // default value is false
	public String 	 		 strTsName;
	public String			 strToken;
	public String            strUserid;
}
