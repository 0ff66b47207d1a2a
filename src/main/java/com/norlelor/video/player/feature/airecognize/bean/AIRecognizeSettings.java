/*
 * Holds a label, code, count and level set through plain accessors. Nothing links count to level
 * or checks their range, and unset fields read null or 0.
 */
package com.norlelor.video.player.feature.airecognize.bean;

public class AIRecognizeSettings {
    private int count;
    private String label;
    private String code;

    private int level;

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public int getLevel() {
        return this.level;
    }

    public String getCode() {
        return this.code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(boolean z) {
    }
}
