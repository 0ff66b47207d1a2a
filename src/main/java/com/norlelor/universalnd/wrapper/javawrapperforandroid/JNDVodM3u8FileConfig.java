/*
 * Input for checkVodM3u8File and checkVodM3u8FileAsync. bDrm starts false.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDVodM3u8FileConfig extends JNDBaseConfig{
    public String strM3u8FileUrl;
    public String strTimePoint;
    public String strDrm;
    public boolean bDrm = false;
}
