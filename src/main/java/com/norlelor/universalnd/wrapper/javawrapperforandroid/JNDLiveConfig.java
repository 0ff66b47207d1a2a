/*
 * Full live request config: everything in JNDLiveBaseConfig, plus a VIP-user flag that defaults to
 * false and string parameters such as time point, channel, program and protocol.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLiveConfig extends JNDLiveBaseConfig
{

	public boolean 	         bVipUser = false;	 // default value is false
	public String	strTimePoint;
	public String 	strExtendedParams;
	public String 	strChannelid;
	public String 	strRateVers;
	public String 	strProgramid;
	public String 	strUUid;
	public String 	strUid;
	public String 	strSrcid;
	public String	strProtocol;
	public String   strFeature;
	public String	strRequestFrom;

}
