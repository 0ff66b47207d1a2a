/*
 * Optional lookup settings that JNDBasicMgr.nsLookup forwards; the overloads without one pass null
 * instead.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDNslookupConfig {
	public int ipType;
	public int timeout;
	public boolean getServerIp;

}
