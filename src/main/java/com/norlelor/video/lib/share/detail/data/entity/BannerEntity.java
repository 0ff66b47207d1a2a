/*
 * Banner cover data: image URL, ad badge flag, click action and the related ad, defaulting to an
 * empty URL and no badge.
 */
package com.norlelor.video.lib.share.detail.data.entity;

import com.norlelor.uikit.model.Action;
import com.norlelor.video.lib.share.uikit2.loader.data.BannerAd;

public class BannerEntity extends BaseEntity {

    // 封面图url
    public String imageUrl = "";

    // 封面是否需要展示角标
    public boolean needAdBadge = false;

    // 封面图的跳转action
    public Action action;

    // 封面图对应的广告
    public BannerAd bannerAd;


    @Override
    public String toString() {
        // A null action prints as null rather than being dereferenced.
        return "imageUrl = " + imageUrl + ", needAdBadge = " + needAdBadge + ", action = " +  (action != null ? action.toString() : null) + ", bannerAd = " + bannerAd;
    }
}
