/*
 * Owns one native manager handle for its lifetime: a constructor creates it from a JNDMgrConfig
 * and a platform id, then wraps the same handle in a JNDBasicMgr and a JNDPlayerMgr. Both
 * sub-managers point back to this object through owner, so it stays reachable as long as either of
 * them does. The handle is freed only in finalize, which means it lives until garbage collection
 * and there is no explicit close. Version queries, pingback setup and log sending also go through
 * native calls.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

import java.util.logging.Logger;

@SuppressWarnings("all")
public class JNDMgr
{
	/**
	 * Subclasses JNDPlayerMgr's nested JNdMgr_Friend only to reach its CreateJNDPlayerMgr, which
	 * is how a JNDPlayerMgr gets built around this manager's handle.
	 */
	static public final class JNDPlayerMgr_Friend extends JNDPlayerMgr.JNdMgr_Friend
	{
		@Override
		protected JNDPlayerMgr CreateJNDPlayerMgr(long nativeMgr)
		{
			return super.CreateJNDPlayerMgr(nativeMgr);
		}
	}

	/**
	 * Returns the wrapper's built-in version string, the same one initialize logs; it differs from
	 * VersionConfig's constants and from the native version below, so updating one does not update
	 * the others.
	 */
	static public String getVersion()
    {
		return "v3.2_156_cde9dcba";
    }

	static public String getUniveralNDVersion()
    {
		return nativeGetNDVersion();
    }
	
	/**
	 * Forwards the log info and callback to native code with this manager's handle.
	 */
	public void SendLogInfo(JNDLogInfo logInfo, JNDSendLogCallback callback)
	{ 
	    nativeSendLogInfo(logInfo, callback, nativeMgr); 
	}

	/**
	 * Same as the two-argument constructor with an empty platform id.
	 */
	public JNDMgr(JNDMgrConfig config)
	{
	    initialize( config, "" );
	}
	
	public JNDMgr(JNDMgrConfig config, String strPlatfromID)
	{
	    initialize( config, strPlatfromID );
	}
	
	/**
	 * Relies on garbage collection to free the native manager; basicMgr and playerMgr hold the
	 * same handle and keep this object as their owner, so it is not collected while they are in use.
	 */
	@Override
	protected void finalize()
	{
		nativeDeleteMgr( nativeMgr );
	}

	/**
	 * Returns the basic manager built in initialize; holding it keeps this JNDMgr, and with it the
	 * shared handle, alive through its owner field.
	 */
	public JNDBasicMgr getBaiscMgr()
	{
		return basicMgr;
	}

	public JNDPlayerMgr getPlayerMgr()
	{
		return playerMgr;
	}
	
	/**
	 * Passes the data and the handle to native code and returns its success flag;
	 * nativeInitPingback is static, so the handle is its only link to this instance.
	 */
	public boolean initializePingback( JNDInitializeData initializeData )
    {
		return nativeInitPingback( initializeData, nativeMgr );
    }

	
	private  void initialize( JNDMgrConfig config, String strPlatfromID)
    {
    	// A null config fails here with NullPointerException before any native state is created,
    	// and logging first puts the inputs on record before the native call runs.
    	Logger.getLogger("JWrapperUnilog").info("JNDMgr::JNDMgr() nd mgr init!" 
    			+ "domain_type=" + config.domainType
    			+ ",platform_id=" + strPlatfromID
    	    	+ ",custom_domain_prefix=" + config.sCustomDomainPrefix
    	    	+ ",bReplaceAllDomainPrefix=" + config.bReplaceAllDomainPrefix
				+ ",wrapper_jar_version=v3.2_156_cde9dcba"
    			);
		// The handle must exist before the sub-managers are built, because each copies the value
		// at construction and never reads it again.
		nativeMgr = nativeCreateMgr(config.domainType,
    			                    config.minPoolSize,
				                    config.maxPoolSize,
				                    config.threadIdleTime,
				                    strPlatfromID,
				                    config.usePingback,
                                    config.sCustomDomainPrefix,
                                    config.bReplaceAllDomainPrefix);
		basicMgr = new JNDBasicMgr(nativeMgr);
		// Setting owner ties this object's lifetime to the sub-managers; without it, JNDMgr could
		// be collected and its finalizer could free the handle while they still use it.
		basicMgr.owner = this;
        playerMgr = (new JNDPlayerMgr_Friend()).CreateJNDPlayerMgr(nativeMgr);
        playerMgr.owner = this;
    }
	
	private static native String nativeGetNDVersion();
	
	private native long nativeCreateMgr( int domainType,
			  							 int minPoolSize,
			  							 int maxPoolSize,
			  							 long threadIdleTime,
			  							 String strPlatfromID,
			  							 boolean usePingback,
                                         String sCustomDomainPrefix,
                                         boolean bReplaceAllDomainPrefix);
	
 	private native void nativeDeleteMgr( long nativeMgr);

 	private native static boolean nativeInitPingback( JNDInitializeData data, long nativeMgr );
	
	private native void nativeSendLogInfo(JNDLogInfo logInfo, JNDSendLogCallback callback,long nativeMgr);
	
	private long            nativeMgr;
	private JNDBasicMgr     basicMgr;
	private JNDPlayerMgr    playerMgr;
}
