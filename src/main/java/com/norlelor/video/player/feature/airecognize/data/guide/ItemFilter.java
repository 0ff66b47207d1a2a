/*
 * Transforms one recognition item; returning null drops it from RecognizeRequestJob's list.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

public interface ItemFilter {
    RecognizeResultBean apply(RecognizeResultBean bean);
}
