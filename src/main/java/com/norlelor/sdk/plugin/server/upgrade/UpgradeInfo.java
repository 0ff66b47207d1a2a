package com.norlelor.sdk.plugin.server.upgrade;

/**
 * An available plugin upgrade: its type, version, url, md5 and the tip to show.
 */
public class UpgradeInfo {
    private int type;
    private String url;
    private String version;
    private String tip;
    private String md5;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
