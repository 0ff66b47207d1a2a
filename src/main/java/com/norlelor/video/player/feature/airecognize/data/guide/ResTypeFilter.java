/*
 * Keeps only recognition items whose resType equals resId and whose millis is 0, setting each kept
 * item's type to 2 and its millis to time. Any other item is dropped by returning null.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import android.text.TextUtils;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

public final class ResTypeFilter implements ItemFilter {
    private final String resId;
    private final long time;

    public ResTypeFilter(String resId, long time) {
        this.resId = resId;
        this.time = time;
    }

    @Override
    public RecognizeResultBean apply(RecognizeResultBean bean) {
        if (TextUtils.equals(resId, bean.getResType()) && bean.getMillis() == 0) {
            bean.setType(2);
            bean.setMillis(time);
        } else {
            return null;
        }
        return bean;
    }
}
