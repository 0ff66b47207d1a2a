/*
 * Common fields inherited by every request config subclass; SSL verification starts off and the
 * file type starts as FILE_TYPE_NONE.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDBaseConfig
{
	public boolean		     bVerifySSL = false;
	public String   		 strCertFullPath;
	public String   		 strCustomFields;
	public JNDFileType       typeFile = JNDFileType.FILE_TYPE_NONE;
}
