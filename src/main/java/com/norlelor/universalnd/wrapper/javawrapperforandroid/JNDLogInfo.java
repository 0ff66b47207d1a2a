/*
 * Request data handed whole to JNDMgr.SendLogInfo, which forwards it to native code together with
 * a completion callback.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLogInfo
{
	public String    strUUid;            // 播放流水UUID
	public String    strVersionCode;	 // 版本号
	public String    strMacAddress;		 // mac地址，无则写为空
	public String    strHardwareInfo;	 // 硬件描述信息，无则写空
	public String    strLog;			 // 上传的日志文件的路径
}
