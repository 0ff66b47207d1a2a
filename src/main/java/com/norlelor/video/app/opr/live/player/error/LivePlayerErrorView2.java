/*
 * Holds what the error view shows: a background drawable id for window mode, another for full
 * screen, a main text and a corner text. The setters that return this can be chained, while the
 * two single background id setters return nothing.
 */
package com.norlelor.video.app.opr.live.player.error;

import android.support.annotation.DrawableRes;

public class LivePlayerErrorView2
{
    /**
     * Resource ids stay 0 until a setter runs.
     */
    @DrawableRes
    private int windowBgResId;

    @DrawableRes
    private int fullScreenBgResId;

    /**
     * Both texts start empty rather than null, and setMainText ignores null, so getMainText never
     * returns null.
     */
    private String mainText = "";

    private String cornerText = "";

    public String getCornerText()
    {
        return this.cornerText;
    }

    @DrawableRes
    public int getFullScreenBgResId()
    {
        return this.fullScreenBgResId;
    }

    public String getMainText()
    {
        return this.mainText;
    }

    @DrawableRes
    public int getWindowBgResId()
    {
        return this.windowBgResId;
    }

    public LivePlayerErrorView2 setBothBgResIds(@DrawableRes int bgResId)
    {
        this.windowBgResId = bgResId;
        this.fullScreenBgResId = bgResId;
        return this;
    }

    /**
     * Stores the value as the corner text, which LivePlayerErrorView shows in its corner view;
     * unlike setMainText, it accepts null.
     */
    public LivePlayerErrorView2 setErrorCodeText(String value)
    {
        this.cornerText = value;
        return this;
    }

    public void setFullScreenBgResId(@DrawableRes int value)
    {
        this.fullScreenBgResId = value;
    }

    public LivePlayerErrorView2 setMainText(String value)
    {
        if (value != null)
        {
            this.mainText = value;
        }

        return this;
    }

    public void setWindowBgResId(@DrawableRes int value)
    {
        this.windowBgResId = value;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("LivePlayerErrorViewData{");
        builder.append("windowBgResId=").append(this.windowBgResId);
        builder.append(", fullScreenBgResId=").append(this.fullScreenBgResId);
        builder.append(", mainText='").append(this.mainText).append('\'');
        builder.append(", cornerText='").append(this.cornerText).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
