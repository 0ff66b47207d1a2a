package com.norlelor.video.app.player.ui.config;

import android.content.Context;
import android.content.res.Resources;

import com.sccngitv.rzd.R;

/**
 * The loading screen's full-screen sizes, read from the app's dimension resources.
 */
public class DefaultLoadingLayoutConfig implements LoadingLayoutConfig {
    private final Resources resources;

    public DefaultLoadingLayoutConfig(Context context) {
        resources = context.getResources();
    }

    private float dimen(int resId) {
        return resources.getDimension(resId);
    }

    @Override
    public float getDescTextSize() {
        return dimen(R.dimen.dimen_30dp);
    }

    @Override
    public float getDescMargin() {
        return dimen(R.dimen.dimen_20dp);
    }

    @Override
    public float getBgWidth() {
        return dimen(R.dimen.dimen_1280dp);
    }

    @Override
    public float getPosterWidth() {
        return dimen(R.dimen.dimen_333dp);
    }

    @Override
    public float getPosterHeight() {
        return dimen(R.dimen.dimen_187dp);
    }

    @Override
    public float getPosterTopMargin() {
        return dimen(R.dimen.dimen_200dp);
    }

    @Override
    public float getDescBottomMargin() {
        return dimen(R.dimen.dimen_40dp);
    }

    @Override
    public float getHelpTopMargin() {
        return dimen(R.dimen.dimen_20dp);
    }

    @Override
    public float getHelpTextSize() {
        return dimen(R.dimen.dimen_20dp);
    }

    @Override
    public float getSpeedTextSize() {
        return dimen(R.dimen.dimen_20dp);
    }

    @Override
    public float getSpeedTopMargin() {
        return dimen(R.dimen.dimen_10dp);
    }

    @Override
    public float getAdWidth() {
        return dimen(R.dimen.dimen_400dp);
    }

    @Override
    public float getAdHeight() {
        return dimen(R.dimen.dimen_224dp);
    }

    @Override
    public float getAdBottomMargin() {
        return dimen(R.dimen.dimen_60dp);
    }
}
