/*
 * Live request config built on the cookie-carrying base, adding time point, protocol, result URL,
 * and program, user and client identifiers, all strings that start null.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDLiveBossConfig extends JNDBossBaseConfig
{
    public String            strTimePoint;
    public String            strProtocol;
    public String            strVrsResultUrl;
    public String            strPlatformid;
    public String            strProgramid;
    public String            strUUid;
    public String            strUid;
    public String            strAppName;
    public String            strClientVersion;
}
