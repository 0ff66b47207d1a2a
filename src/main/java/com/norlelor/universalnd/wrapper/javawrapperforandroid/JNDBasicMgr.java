/*
 * Java face of a native diagnostics manager: each public method forwards its arguments, plus the
 * handle given at construction, to a matching native method. Operations come in pairs, where the
 * plain form passes a JNDBasicResult for native code to write into and the Async form passes a
 * JNDBasicCallback instead. Every call also carries a JNDOperationCallback, whose cancel and
 * progress hooks belong to that call. The handle is freed by the JNDMgr stored in owner, so it
 * stays valid only while that manager has not been finalized, and the owner reference keeps it
 * reachable while this object is.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDBasicMgr
{
	/**
	 * No argument is checked here; the host, the caller's result holder and the operation callback
	 * reach native code as given, with the stored handle appended.
	 */
	public void dnsLab(String strHost,
					   JNDBasicResult result,
					   JNDOperationCallback operaCallback)
	{
		nativeDnsLab(strHost, result, operaCallback, nativeMgr);
	}
	
	/**
	 * Async twin of dnsLab: a JNDBasicCallback takes the place of the result holder, and its
	 * onDone receives a JNDBasicResult.
	 */
	public void dnsLabAsync(String strHost,
							JNDBasicCallback basicCallback,
							JNDOperationCallback operaCallback)
	{
		nativeDnsLabAsync(strHost, basicCallback, operaCallback, nativeMgr);
	}
	
	/**
	 * Same pattern as dnsLab, with an action string in place of the host.
	 */
	public void exportInfo(String strAction,
						   JNDBasicResult result,
						   JNDOperationCallback operaCallback)
	{
		nativeExportInfo(strAction, result, operaCallback, nativeMgr);
	}
	
	public void exportInfoAsync(String strAction,
								JNDBasicCallback basicCallback,
								JNDOperationCallback operaCallback)
	{
		nativeExportInfoAsync(strAction, basicCallback, operaCallback, nativeMgr);
	}
	
	/**
	 * Takes the action name and its parameters as two separate strings, both forwarded unchanged.
	 */
	public void netConnect(String strActionName,
						   String strActionParams,
			  			   JNDBasicResult result,
						   JNDOperationCallback operaCallback)
	{
		nativeNetConnect(strActionName, strActionParams, result, operaCallback, nativeMgr);
	}
	
	public void netConnectAsync(String strActionName,
								String strActionParams,
			  					JNDBasicCallback basicCallback,
			  					JNDOperationCallback operaCallback)
	{			
		nativeNetConnectAsync(strActionName, strActionParams, basicCallback, operaCallback, nativeMgr);
	}

	/**
	 * Sends null in place of a JNDPingConfig, so native code gets no config object; use the
	 * five-argument overload to pass a count.
	 */
	public void ping(String strIP,
					 String strExtendParam,
					 JNDBasicResult result,
					 JNDOperationCallback operaCallback)
	{
		nativePing(strIP, strExtendParam, null, result, operaCallback, nativeMgr);
	}
	
	/**
	 * Async form of the config-less ping, which also sends null for the config.
	 */
	public void pingAsync(String strIP,
						  String strExtendParam,
						  JNDBasicCallback basicCallback,
						  JNDOperationCallback operaCallback)
	{
		nativePingAsync(strIP, strExtendParam, null, basicCallback, operaCallback, nativeMgr);
	}						  

	/**
	 * Passes the given JNDPingConfig through, so a null here gives exactly the same native call as
	 * the four-argument ping.
	 */
	public void ping(String strIP,
			  		 String strExtendParam,
			  		 JNDPingConfig pingConfig,
			  		 JNDBasicResult result,
					 JNDOperationCallback operaCallback)
	{
		nativePing(strIP, strExtendParam, pingConfig, result, operaCallback, nativeMgr);
	}

	public void pingAsync(String strIP,
			  			  String strExtendParam,
			  			  JNDPingConfig pingConfig,	
			  			  JNDBasicCallback basicCallback,
			  			  JNDOperationCallback operaCallback)
	{
		nativePingAsync(strIP, strExtendParam, pingConfig, basicCallback, operaCallback, nativeMgr);
	}

	/**
	 * Without a JNDNslookupConfig, null goes to native code in its place; sChooseServer is
	 * forwarded as given either way.
	 */
	public void nsLookup(String strDomain,
						 String sChooseServer,
						 JNDBasicResult result,
						 JNDOperationCallback operaCallback)
	{
		nativeNsLookup(strDomain, sChooseServer, null, result, operaCallback, nativeMgr);
	}
	
	public void nsLookupAsync(String strDomain,
							  String sChooseServer,
							  JNDBasicCallback basicCallback,
							  JNDOperationCallback operaCallback)
	{
		nativeNsLookupAsync(strDomain, sChooseServer, null, basicCallback, operaCallback, nativeMgr);
	}

	/**
	 * Passing null as nsloopConfig makes this identical to the four-argument nsLookup.
	 */
	public void nsLookup(String strDomain,
			 			 String sChooseServer,
						 JNDNslookupConfig nsloopConfig,
						 JNDBasicResult result,
						 JNDOperationCallback operaCallback)
	{
		nativeNsLookup(strDomain, sChooseServer, nsloopConfig, result, operaCallback, nativeMgr);
	}

	public void nsLookupAsync(String strDomain,
							  String sChooseServer,
							  JNDNslookupConfig nsloopConfig,
							  JNDBasicCallback basicCallback,
							  JNDOperationCallback operaCallback)
	{
		nativeNsLookupAsync(strDomain, sChooseServer, nsloopConfig, basicCallback, operaCallback, nativeMgr);
	}

	/**
	 * Protocol and action name strings go straight to nativeThirdSpeed; this operation has no
	 * config overload.
	 */
	public void thirdSpeed(String strProtocol,
						   String strActionName,
						   JNDBasicResult result,
						   JNDOperationCallback operaCallback )
	{
		nativeThirdSpeed(strProtocol, strActionName, result, operaCallback, nativeMgr);
	}

	public void thirdSpeedAsync(String strProtocol,
								String strActionName,
								JNDBasicCallback basicCallback,
								JNDOperationCallback operaCallback )
	{
		nativeThirdSpeedAsync(strProtocol, strActionName, basicCallback, operaCallback,  nativeMgr);
	}

	/**
	 * Takes both a domain and a URL, and both reach native code unchanged.
	 */
	public void traceRoute(String strDomain,
						   String strUrl,
						   JNDBasicResult result,
						   JNDOperationCallback operaCallback )
	{
		    nativeTraceRoute(strDomain, strUrl, result, operaCallback, nativeMgr);
	}

	public void traceRouteAsync(String strDomain,
								String strUrl,
								JNDBasicCallback basicCallback,
								JNDOperationCallback operaCallback )
	{
		nativeTraceRouteAsync( strDomain, strUrl, basicCallback, operaCallback, nativeMgr );
	}


	/**
	 * Native handle copied from JNDMgr, which passes the same value to the player manager; nothing
	 * in this class frees it, and it is released only by JNDMgr.finalize.
	 */
	private long nativeMgr;
	// The manager that frees the handle when collected; held so it lives as long as this object.
	JNDMgr owner;
	/**
	 * Stores the handle without taking ownership; JNDMgr sets owner right after this call, and an
	 * instance built directly leaves owner null.
	 */
	public JNDBasicMgr( long nativMgr )
	{
		this.nativeMgr = nativMgr;
	}

	/**
	 * The handle always goes last, as nativeDiagnose; JNI binds by class, method name and
	 * parameter types, so changing any of these without the native side breaks linking at the
	 * first call.
	 */
	private native void nativeDnsLabAsync(
			String strHost, JNDBasicCallback basicCallback, JNDOperationCallback operaCallback ,long nativeDiagnose );
	
	private native void nativeDnsLab(
			String strHost, JNDBasicResult result, JNDOperationCallback operaCallback ,long nativeDiagnose );
	
	private native void nativeExportInfo(
			String strAction, JNDBasicResult result, JNDOperationCallback operaCallback ,long nativeDiagnose );
	
	private native void nativeExportInfoAsync(
			String strAction, JNDBasicCallback basicCallback, JNDOperationCallback operaCallback ,long nativeDiagnose );
	
	private native void nativeNetConnect(String strActionName,
										 String strActionParams,
			  							 JNDBasicResult result,
			  							 JNDOperationCallback operaCallback,
			  							 long nativeDiagnose);
	
	private native void nativeNetConnectAsync(String strActionName,
											  String strActionParams,
			  								  JNDBasicCallback basicCallback,
			  								  JNDOperationCallback operaCallback,
			  								  long nativeDiagnose);

	private native void nativePing(String strIP,
								   String strExtendParam,
								   JNDPingConfig pingConfig,
								   JNDBasicResult result,
								   JNDOperationCallback operaCallback,
								   long nativeDiagnose);
	
	private native void nativePingAsync(String strIP,
										String strExtendParam,
										JNDPingConfig pingConfig,
										JNDBasicCallback basicCallback, 
										JNDOperationCallback operaCallback,
										long nativeDiagnose);

	private native void nativeNsLookupAsync(String strDomain, 
											String sChooseServer, 
											JNDNslookupConfig nsloopConfig, 
											JNDBasicCallback basicCallback, 
											JNDOperationCallback operaCallback, 
											long nativeDiagnose);
	
	private native void nativeNsLookup(String strDomain, 
									   String sChooseServer, 
									   JNDNslookupConfig nsloopConfig, 
									   JNDBasicResult result, 
									   JNDOperationCallback operaCallback, 
									   long nativeDiagnose);

	private native void nativeThirdSpeed(String strProtocol, 
										 String strActionName, 
										 JNDBasicResult result, 
										 JNDOperationCallback operaCallback, 
										 long nativeDiagnose);

	private native void nativeThirdSpeedAsync(String strProtocol, 
											  String strActionName, 
											  JNDBasicCallback basicCallback, 
											  JNDOperationCallback operaCallback, 
											  long nativeDiagnose);

	private native void nativeTraceRoute(String strDomain, 
										 String strUrl, 
										 JNDBasicResult result, 
										 JNDOperationCallback operaCallback, 
										 long nativeDiagnose);

	private native void nativeTraceRouteAsync(String strDomain, 
											  String strUrl, 
											  JNDBasicCallback basicCallback, 
											  JNDOperationCallback operaCallback, 
											  long nativeDiagnose);
}
