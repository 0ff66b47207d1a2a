/*
 * Static helpers that are all native, so each call goes straight into a loaded native library and
 * fails with UnsatisfiedLinkError if no library has registered that method.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIUtils
{
    public static native long ElapsedRealtime();
	
	public static native int RSAPublicDecrypt( String strKey,
											   int nLen,
											   String strOriginalString,
											   String strResult );

	public static native String Base64Decode(String strEncrypt);
	public static native String Base64Encode(String strDecrypt);

	public static native String UrlDecode(String strEncrypt);
	public static native String UrlEncode(String strDecrypt);

	public static native String Md5(String strEncrypt);
	public static native String SHAEncode(String strEncrypt);
}
