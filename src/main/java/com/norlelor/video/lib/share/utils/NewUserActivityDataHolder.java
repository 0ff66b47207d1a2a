package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;

/**
 * The new-user gift activity's detail last received (the gift presenter keeps it here), for the
 * pages that show the user's gifts.
 */
public class NewUserActivityDataHolder {
    private static final NewUserActivityDataHolder INSTANCE = new NewUserActivityDataHolder();
    private volatile GiftActivityDetailResult activityDetail;

    public static NewUserActivityDataHolder getInstance() {
        return INSTANCE;
    }

    public GiftActivityDetailResult getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(GiftActivityDetailResult activityDetail) {
        this.activityDetail = activityDetail;
    }
}
