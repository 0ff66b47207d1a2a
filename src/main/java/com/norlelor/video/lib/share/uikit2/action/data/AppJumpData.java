/*
 * Serializable holder for the details of an app jump: a data URI, action, app id, download URL and
 * package name. Each value is a String that is stored and returned by plain accessors with no
 * checks.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import java.io.Serializable;

public class AppJumpData implements Serializable {
    /**
     * The fixed serialVersionUID lets serialized instances be read back as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -3300895382443212678L;
    private String dataUri, action, appId, downloadUrl, packageName;
    public String getAction() {
        return action;
    }
    public String getAppId() {
        return appId;
    }
    public String getDataUri() {
        return dataUri;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
