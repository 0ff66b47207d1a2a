package com.norlelor.video.player.feature.airecognize.bean;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

/**
 * Text result type that extends RecognizeResultBean. It adds a title, a subtitle and a
 * description, each null until set.
 */
public class AIRecognizeTextInfo extends RecognizeResultBean {
    private String description;

    private String subTitle;
    private String titleText;

    public String getTitleText() {
        return this.titleText;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getDescription() {
        return this.description;
    }

    public void setTitleText(String str) {
        this.titleText = str;
    }

    public void setSubTitle(String str) {
        this.subTitle = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }
}
