package com.norlelor.video.app.player.ui.config;

/**
 * The full-screen sizes (in pixels) of the player's loading screen; LoadingView derives the
 * windowed sizes from them.
 */
public interface LoadingLayoutConfig {
    float getDescTextSize();

    float getDescMargin();

    float getBgWidth();

    float getPosterWidth();

    float getPosterHeight();

    float getPosterTopMargin();

    float getDescBottomMargin();

    float getHelpTopMargin();

    float getHelpTextSize();

    float getSpeedTextSize();

    float getSpeedTopMargin();

    float getAdWidth();

    float getAdHeight();

    float getAdBottomMargin();
}
