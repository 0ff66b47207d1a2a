/*
 * Integer codes identifying the client platform, used for example as the P2P default P_GPhone.
 * Values are not contiguous: P_Mobile is 100 while the rest run from 3 to 9.
 */
package com.norvabex.player.mcto;

/**
 * 播放器平台.
 */
public class MctoPlayerPlatform {
    public static final int P_Mobile = 100;// 移动端
    public static final int P_TV = 3;// TV端
    public static final int P_Ipad = 4;// Ipad端
    public static final int P_Iphone = 5;// Iphone端

    public static final int P_GPhone = 6;
    public static final int P_GPad = 7;
    public static final int P_GStick = 8;
    public static final int P_GPhone_VR = 9; // VR模式

}
