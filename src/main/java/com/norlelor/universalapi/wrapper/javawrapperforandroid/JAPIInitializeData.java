/*
 * Plain container of public fields describing a target host, protocol, path and certificate
 * together with client, device and user attributes. It has no constructor or methods, so every
 * String starts null and bVerifySSL starts false until assigned.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIInitializeData {
    public String pStrHost;
    public String pStrProtocol;
    public String pStrPath;
    public String pStrPassportID;
    public String pStrUniqueID;
    public String pStrCertFullPath;
    /**
     * The only non-String field; it defaults to false, unlike JAPIGroupConfig, where SSL
     * verification defaults to true.
     */
    public boolean bVerifySSL;
    public String pStrSystemVersion;
    public String pStrClientVersion;
    public String pStrClientUUID;
    public String pStrProcessID;
    public String pStrFirstProduct;
    public String pStrSecondProduct;
    public String pStrFirstPlatform;
    public String pStrSecondPlatform;
    public String pStrChannel;
    public String pStrRamMode;
    public String pStrMemberStatus;
    public String pStrLanguageMode;
    public String pStrDayNight;
    public String pStrResolutionRatio;
    public String pStrEnterMode;
    public String pStrIsNewUser;
    public String pStrMacAddress;
    public String pStrWindowsDisable;
    public String pStrNetwork;
    public String pStrFirmVersion;
    public String pStrHardwareVersion;
    public String pStrCoreNum;
    public String pStrMemorySize;
    public String pStrChipType;
    public String pStrDeviceID;
}
