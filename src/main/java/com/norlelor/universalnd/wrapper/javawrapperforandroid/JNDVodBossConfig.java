/*
 * VOD boss request fields. JNDPlayerMgr.checkVodBoss and checkVodBossAsync pass them to native
 * code with the manager handle.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDVodBossConfig extends JNDBossBaseConfig {

    public String strAid;
    public String strProtocol;
    public String strUid;
    public String strPlatformid;
    public String strUUid;
    public String strRid;
    public String strTvid;

}
