/*
 * Holds the styling and text of one guide tip for its current guide type. Two extra text lists are
 * stored only for types 1002 and 1003. Some setters return this for chaining and others return
 * nothing, so not every sequence of setter calls can be chained in one expression.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.graphics.drawable.Drawable;

import java.util.List;

public class GuideParam
{
    private String tipText = null;

    private Drawable background = null;

    private Drawable icon = null;

    private int textColor = -1;

    private String clickParams = "";

    /**
     * A new instance has type 1004 until setGuideType is called.
     */
    private int guideType = 1004;

    private List<String> tennisTipTexts;

    private List<String> extraTipTexts;

    public Drawable getBackground()
    {
        return this.background;
    }

    public int getTextColor()
    {
        return this.textColor;
    }

    public String getClickParams()
    {
        return this.clickParams;
    }

    public Drawable getIcon()
    {
        return this.icon;
    }

    /**
     * Returns tennisTipTexts for 1002, extraTipTexts for 1003, and null for any other type. It
     * also returns null when the matching list was never set.
     */
    public List<String> getTipTexts(int guideType)
    {
        if (guideType == 1002)
            return this.tennisTipTexts;
        if (guideType == 1003) {
            return this.extraTipTexts;
        }
        return null;
    }

    public int getGuideType()
    {
        return this.guideType;
    }

    public String getTipText()
    {
        return this.tipText;
    }

    public GuideParam setBackground(Drawable background)
    {
        this.background = background;

        return this;
    }

    public GuideParam setTextColor(int textColor)
    {
        this.textColor = textColor;

        return this;
    }

    public void setClickParams(String clickParams)
    {
        this.clickParams = clickParams;
    }

    public GuideParam setIcon(Drawable icon)
    {
        this.icon = icon;

        return this;
    }

    /**
     * Works like getTipTexts in reverse: a list passed with any type other than 1002 or 1003 is
     * not stored.
     */
    public void setTipTexts(int guideType, List<String> textList)
    {
        if (guideType == 1002)
            this.tennisTipTexts = textList;
        else if (guideType == 1003)
            this.extraTipTexts = textList;
    }

    public void setGuideType(int guideType)
    {
        this.guideType = guideType;
    }

    public GuideParam setTipText(String text)
    {
        this.tipText = text;

        return this;
    }
}
