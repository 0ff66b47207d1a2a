package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload;

import java.io.Serializable;

/**
 * The promoted app of a promotion message (parsed from the promotion JSON, kept in the disk cache).
 */
public class PromotionAppInfo implements Serializable {
    private String appPckName;
    private String appDownloadUrl;
    private String appVerName;
    private int appVerCode;
    private int appType;

    public String getAppPckName() {
        return appPckName;
    }

    public void setAppPckName(String appPckName) {
        this.appPckName = appPckName;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public int getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
