/*
 * Adds bid, cookie and a VIP resource flag, false by default, to the base config.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLiveVrsBaseConfig extends JNDBaseConfig
{	
	public String	 		 strBid;
	public String	 		 strCookie;
	public boolean 	         bVipRes = false;	 // default value is false
}
