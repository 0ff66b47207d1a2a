/*
 * A mutable holder for the error view's colors, text sizes, margins and background settings. The
 * setters return this so calls can be chained. The window size and corner margin are derived by
 * applyScale from their base values, so they change only when applyScale runs.
 */
package com.norlelor.video.app.opr.live.player.text;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView.ScaleType;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * UI配置
 */
public class ErrorViewUiConfig {
    private int mainTextStartColor = Color.RED;
    private int mainTextEndColor = Color.RED;
    /**
     * The window size starts equal to its base. After that it changes only through applyScale, not
     * when the base is set.
     */
    private int mainTextWindowSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
    private int mainTextWindowSizeBase = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
    private int mainTextGravity = Gravity.CENTER;
    /**
     * Nothing in this class writes a nonzero corner margin base. As a result, applyScale always
     * yields a corner margin of 0.
     */
    private int cornerTextMarginBase = 0;
    private int cornerTextStartColor = Color.RED;
    private int cornerTextEndColor = Color.RED;
    private int cornerTextSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
    private ScaleType backgroundScaleType = ScaleType.FIT_XY;
    private int backgroundColor = Color.BLACK;
    private int cornerTextMargin = 0;

    public ErrorViewUiConfig() {
        // result is not used
        ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
    }

    public ErrorViewUiConfig setMainTextColors(int startColor, int endColor) {
        mainTextStartColor = startColor;
        mainTextEndColor = endColor;
        return this;
    }

    /**
     * A null argument is ignored and the current scale type is kept, so the default FIT_XY
     * survives a null.
     */
    public ErrorViewUiConfig setBackgroundScaleType(ScaleType backgroundScaleType) {
        if (backgroundScaleType != null) {
            this.backgroundScaleType = backgroundScaleType;
        }
        return this;
    }

    /**
     * Setting the base does not update the window size. Call applyScale afterwards so that
     * getMainTextWindowSize reflects the new base.
     */
    public ErrorViewUiConfig setMainTextWindowSizeBase(int mainTextWindowSizeBase) {
        this.mainTextWindowSizeBase = mainTextWindowSizeBase;
        return this;
    }

    public int getMainTextStartColor() {
        return mainTextStartColor;
    }

    public int getMainTextEndColor() {
        return mainTextEndColor;
    }

    public int getMainTextWindowSize() {
        return mainTextWindowSize;
    }

    public int getMainTextWindowSizeBase() {
        return mainTextWindowSizeBase;
    }

    public int getMainTextGravity() {
        return mainTextGravity;
    }

    public int getCornerTextMarginBase() {
        return cornerTextMarginBase;
    }

    public int getCornerTextStartColor() {
        return cornerTextStartColor;
    }

    public int getCornerTextSize() {
        return cornerTextSize;
    }

    public int getCornerTextMargin() {
        return cornerTextMargin;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void applyScale(float scale) {
        // The result is truncated toward zero. For example, a base of 40 with scale 1.5 gives 60,
        // and with scale 0.33 it gives 13.2, which becomes 13.
        mainTextWindowSize = (int) (mainTextWindowSizeBase * scale);
        cornerTextMargin = (int) ((float) cornerTextMarginBase * scale);
    }

    @NonNull
    @Override
    public String toString() {
        // Colors are printed in hex. Gravity, the margins and the background color are not
        // included.
        return "LivePlayerErrorViewUIConfig{"
                + "mainTextStartColor=" + Integer.toHexString(mainTextStartColor)
                + ", mainTextEndColor=" + Integer.toHexString(mainTextEndColor)
                + ", mainTextWindowSize=" + mainTextWindowSize
                + ", cornerTextStartColor=" + Integer.toHexString(cornerTextStartColor)
                + ", cornerTextEndColor=" + Integer.toHexString(cornerTextEndColor)
                + ", cornerTextSize=" + cornerTextSize
                + ", backgroundScaleType=" + backgroundScaleType
                + '}';

    }
}
