/*
 * Mutable holder for a single string, null until setText is called.
 */
package com.norlelor.video.player.feature.interact.script.data;

public class TextHolder {
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
