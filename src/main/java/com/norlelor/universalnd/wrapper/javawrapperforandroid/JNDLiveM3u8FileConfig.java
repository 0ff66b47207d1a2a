/*
 * Base request config plus result URL, token and user id; bVipRes starts false.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLiveM3u8FileConfig extends JNDBaseConfig
{
	public String 		     strVrsResultUrl;
	public boolean 	 		 bVipRes = false;	 // default value is false
	public String			 strToken;
	public String            strUserid;
}
