/*
 * Holds one display item's title, subtitle, tip, picture and action link as five strings, set and
 * read through plain accessors. Nothing here parses or validates them, so unset fields stay null
 * and any string, null included, is accepted.
 */
package com.norlelor.video.player.feature.airecognize.bean;

public class AIRecognizeLinkInfo {
    private String actionUrl;
    private String picUrl;
    private String subtitle;
    private String tip;
    private String title;

    public String getActionUrl() {
        return this.actionUrl;
    }

    public String getTip() {
        return this.tip;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
