/*
 * Settings read by JNDMgr.initialize, which passes every field to native manager creation. The
 * four constructors layer optional values on top of the same four required ones. Any field a
 * constructor does not set keeps its declared default: usePingback false and
 * bReplaceAllDomainPrefix true, while sCustomDomainPrefix stays null unless given.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDMgrConfig {
	/**
	 * Integer codes 0 to 5 for domainType; the field is a plain int, so nothing here rejects other
	 * values.
	 */
	public interface JNDDomainType {
		public static int Domain_Type_GALA = 0;
        public static int Domain_Type_PTQY = 1;
		public static int Domain_Type_INTL = 2;
		public static int Domain_Type_LAN_IPTV = 3;
		public static int Domain_Type_WAN_IPTV = 4;
		public static int Domain_Type_None = 5;
	}
		
	public int domainType;
	public int minPoolSize;
	public int maxPoolSize;
	public long threadIdleTime;

	public boolean usePingback = false;
	public String sCustomDomainPrefix;
	public boolean bReplaceAllDomainPrefix = true;
	
	
	public JNDMgrConfig(int domainType, int minPoolSize, int maxPoolSize, long threadIdleTime) {
		super();
		this.domainType = domainType;
		this.minPoolSize = minPoolSize;
		this.maxPoolSize = maxPoolSize;
		this.threadIdleTime = threadIdleTime;
		this.usePingback = false;
		this.bReplaceAllDomainPrefix = true;
	}
	
	public JNDMgrConfig(int domainType, int minPoolSize, int maxPoolSize, long threadIdleTime, boolean usePingback) {
		super();
		this.domainType = domainType;
		this.minPoolSize = minPoolSize;
		this.maxPoolSize = maxPoolSize;
		this.threadIdleTime = threadIdleTime;
		this.usePingback = usePingback;
	}
	
	/**
	 * Leaves bReplaceAllDomainPrefix at true; only the seven-argument form can turn it off.
	 */
	public JNDMgrConfig(int domainType, int minPoolSize, int maxPoolSize, long threadIdleTime, boolean usePingback,
			String sCustomDomainPrefix) {
		super( );
		this.domainType = domainType;
		this.minPoolSize = minPoolSize;
		this.maxPoolSize = maxPoolSize;
		this.threadIdleTime = threadIdleTime;
		this.usePingback = usePingback;
		this.sCustomDomainPrefix = sCustomDomainPrefix;
		
	}
	
	public JNDMgrConfig(int domainType, int minPoolSize, int maxPoolSize, long threadIdleTime, boolean usePingback,
			String sCustomDomainPrefix, boolean bReplaceAllDomainPrefix) {
		super( );
		this.domainType = domainType;
		this.minPoolSize = minPoolSize;
		this.maxPoolSize = maxPoolSize;
		this.threadIdleTime = threadIdleTime;
		this.usePingback = usePingback;
		this.sCustomDomainPrefix = sCustomDomainPrefix;
		this.bReplaceAllDomainPrefix = bReplaceAllDomainPrefix;
	}
	
}
