/*
 * Base for live requests, adding platform, app name, cookie, bid and client version strings and a
 * VIP flag to the common config.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLiveBaseConfig extends JNDBaseConfig
{	
	public String	 		 strPlatformid;
	public String	 		 strAppName;
	public String	 		 strCookie;
	public boolean 	 		 bVipRes = false;	 // default value is false
	public String	 		 strBid;
	public String            strClientVersion;
}
