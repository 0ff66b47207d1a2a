/*
 * Adds three text strings (title, subtitle and description) to RecognizeResultBean. It can
 * therefore be passed wherever that base type is expected while carrying plain text.
 */
package com.norlelor.video.player.feature.airecognize.bean;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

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

    /**
     * Setters store values unchanged, and each field stays null until it is set.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
