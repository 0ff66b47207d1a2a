/*
 * Shared VOD settings that JNDVodConfig extends.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDVodBaseConfig extends JNDBaseConfig {
    public String strCookie;
    public String strBid;
    public String strAid;
    public String strPlatformid;
    public JNDStreamType typeStream;
    public boolean bVipRes = false;
    /**
     * Sets typeStream to NONE so a new config holds NONE rather than null.
     */
    public JNDVodBaseConfig() {
        typeStream = JNDStreamType.JND_STREAM_TYPE_NONE;
    }


}
