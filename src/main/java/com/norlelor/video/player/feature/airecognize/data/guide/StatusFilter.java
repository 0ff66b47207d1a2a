/*
 * Keeps every recognition item, setting its type to 0 when its millis is 0 and to 1 otherwise; it
 * never drops an item.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

public class StatusFilter implements ItemFilter {
    public StatusFilter() {

    }
    @Override
    public RecognizeResultBean apply(RecognizeResultBean bean) {
        if (bean.getMillis() == 0) {
            bean.setType(0);
        } else {
            bean.setType(1);
        }
        return bean;
    }
}
