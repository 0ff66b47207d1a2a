package com.norlelor.video.app.screensaver;

import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The screensaver's ads. They come from the ad service, which is not rebuilt here (ads get a
 * plain stand-in): a fetch finds none, so no ad is ever ready and the screensaver shows its
 * pictures.
 */
class ScreenSaverAdProvider {
    private final List<ScreenSaverAdModel> mAds = new ArrayList<>();

    void fetchAds() {
        mAds.clear();
    }

    boolean isAdReady() {
        return !mAds.isEmpty();
    }

    List<ScreenSaverAdModel> getAds() {
        return new ArrayList<>(mAds);
    }

    void reset() {
        mAds.clear();
    }
}
