/*
 * Plain data bag of client, device and session strings, handed whole to JNDMgr.initializePingback,
 * which passes it together with the manager handle to native code. Every field is public and
 * starts null, or false for bVerifySSL, until the caller sets it. Values that look numeric, such
 * as core count and memory size, are also held as strings.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDInitializeData
{

    public String pStrHost;
    public String pStrPath;
    public String pStrChannel;
    public String pStrClientUUID;
    public String pStrPassportID;
    public String pStrFirmVersion;
    public String pStrClientVersion;
    public String pStrProcessID;
    public String pStrDeviceID;
    public String pStrChipType;
    public String pStrHardwareVersion;
    public String pStrSystemVersion;
    public String pStrCoreNum;
    public String pStrRamMode;
    public String pStrMemorySize;
    public String pStrResolutionRatio;
    public String pStrMemberStatus;
    public String pStrEnterMode;
    public String pStrNetwork;
    public String pStrMacAddress;
    public String pStrLanguageMode;
    public String pStrFirstPlatform;
    public String pStrSecondPlatform;
    public String pStrDayNight;
    public String pStrUniqueID;
    public String pStrFirstProduct;
    public String pStrSecondProduct;
    public String pStrIsNewUser;
    public boolean bVerifySSL;                            // Request by https do verify certificates
    public String pStrCertFullPath;                        // The full ca cert path if choice verify
    public String pStrWindowsDisable;
    public String pStrProtocol;
}
