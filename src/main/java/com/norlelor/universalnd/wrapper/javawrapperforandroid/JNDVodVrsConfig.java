/*
 * VOD VRS request fields. JNDPlayerMgr.checkVodVrs and checkVodVrsAsync send them, with an Android
 * Context and the manager handle, to native code.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDVodVrsConfig extends JNDVodVrsBaseConfig {
    /**
     * Separate from the inherited bVipRes flag; both start false.
     */
    public boolean bVipUser = false;
    public String strVid;
    public String strTvid;
    public String strRequestFrom;
    public String strPrio;
    public String strTimePoint;
    public String strUid;
    public String strDeviceFingerPrint;
    public String strSrcid;
    public String strFeature;
    public String strFeatureH265;
    public String strProtocol;
    public String strMemberType;
    public String strClientVersion;
    public String strUUid;
    public String strExtendedParams;


}
