/*
 * Plain holder for an upgrade answer: the constructor copies its six arguments into the public
 * fields in order, and toString prints them, quoting every field except the int upType.
 */
package com.norlelor.video.plugincenter.download.network.entity;

public class ApkUpgradeResult {

    public String modType;
    public String upVer;
    public int upType;
    public String upUrl;
    public String upTip;
    public String upFileMd5;

    public ApkUpgradeResult(String modType, String upVer, int upType, String upUrl, String upTip, String upFileMd5) {
        this.modType = modType;
        this.upVer = upVer;
        this.upType = upType;
        this.upUrl = upUrl;
        this.upTip = upTip;
        this.upFileMd5 = upFileMd5;
    }

    public String toString() {
        return "ApkUpgradeResult{modType=\'" + this.modType + '\'' + ", upVer=\'" + this.upVer + '\'' + ", upType=" + this.upType + ", upUrl=\'" + this.upUrl + '\'' + ", upTip=\'" + this.upTip + '\'' + ", upFileMd5=\'" + this.upFileMd5 + '\'' + '}';
    }
}
