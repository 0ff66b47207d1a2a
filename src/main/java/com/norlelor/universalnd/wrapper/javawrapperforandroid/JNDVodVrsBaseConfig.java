/*
 * Shared VOD VRS settings that JNDVodVrsConfig extends. The constructor sets typeStream to NONE
 * instead of leaving it null.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDVodVrsBaseConfig extends JNDBaseConfig {
    public String strCookie;
    public String strBid;
    public JNDStreamType typeStream;
    public boolean bVipRes = false;
    public JNDVodVrsBaseConfig() {
        typeStream = JNDStreamType.JND_STREAM_TYPE_NONE;
    }


}
