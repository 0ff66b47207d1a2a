/*
 * Serializable holder of seven strings that describe a custom app jump: package name, item name,
 * parameters, a fixed-position value, web app URL, TV show name and web app detail ID. Every
 * value, isFixPos included, is kept as a raw String with no parsing or validation, so callers must
 * read its format themselves.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import java.io.Serializable;

public class OprCustomAppJumpData implements Serializable {
    private static final long serialVersionUID = -4783084772561521837L;
    /**
     * All seven fields stay null until their setters run, and the getters return them as stored.
     */
    private String packageName, itemName, parameters, isFixPos, webAppUrl, tvShowName, webAppDetailID;

    public String getIsFixPos() {
        return isFixPos;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParameters() {
        return parameters;
    }

    public String getTvShowName() {
        return tvShowName;
    }

    public String getWebAppDetailID() {
                return webAppDetailID;
    }

    public String getWebAppUrl() {
        return webAppUrl;
    }

    public void setIsFixPos(String isFixPos) {
        this.isFixPos = isFixPos;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setTvShowName(String tvShowName) {
        this.tvShowName = tvShowName;
    }

    public void setWebAppDetailID(String webAppDetailID) {
        this.webAppDetailID = webAppDetailID;
    }

    public void setWebAppUrl(String webAppUrl) {
        this.webAppUrl = webAppUrl;
    }
}
