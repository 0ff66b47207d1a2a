/*
 * Holds one top-bar resource item. An empty model has a null resData and stands for "nothing to
 * show".
 */
package com.norlelor.video.app.promotion.res;

import android.support.annotation.NonNull;

import com.norlelor.tvapi.tv3.result.model.EPGData;

public class ResPromotionModel {
    public EPGData resData;

    public static ResPromotionModel create(@NonNull EPGData data) {
        ResPromotionModel model = new ResPromotionModel();
        model.resData = data;
        return model;
    }

    public static ResPromotionModel empty() {
        return new ResPromotionModel();
    }
}
