package com.norlelor.danmaku.danmaku.model;

/**
 * Colours of a danmaku's text: fill, stroke and an optional gradient.
 */
public class TextStyle {
    public enum GradientOrientation {VERTICAL, HORIZONTAL, DIAGONAL}

    private int textColor;
    private int strokeColor;
    private float strokeWidth;
    private int[] gradientColors;
    private int gradientType;
    private GradientOrientation gradientOrientation = GradientOrientation.DIAGONAL;

    public TextStyle(int textColor, int strokeColor) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public int getGradientType() {
        return gradientType;
    }

    public GradientOrientation getGradientOrientation() {
        return gradientOrientation;
    }

    public boolean hasGradient() {
        return gradientColors != null && gradientColors.length > 1;
    }
}
