package com.norlelor.video.lib.share.uikit2.action.data;

import com.norlelor.video.lib.share.uikit2.loader.data.BannerAd;

/**
 * The fields of an ad that every ad item's click needs, whatever kind of ad it came from.
 */
public class CommonAdData {
    public int adId;
    public String clickType;
    public String clickThroughInfo;

    public static CommonAdData convertBannerAdModel(BannerAd bannerAd) {
        CommonAdData data = new CommonAdData();
        if (bannerAd != null) {
            data.adId = bannerAd.adId;
            data.clickType = bannerAd.adClickType;
            data.clickThroughInfo = bannerAd.clickThroughInfo;
        }
        return data;
    }
}
