/*
 * Serializable upgrade description: module type, URL, version, tip text and file MD5 as strings,
 * plus an integer upType.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class HostUpgrade implements Serializable {

    public String modType;
    public String upUrl;
    public String upVer;
    public String upTip;
    public String upFileMd5;
    public int upType;
}
