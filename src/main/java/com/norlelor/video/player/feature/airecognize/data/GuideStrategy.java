/*
 * canShow gates a guide at a play position; increaseGuideCount records one that was shown.
 */
package com.norlelor.video.player.feature.airecognize.data;

interface GuideStrategy {
    public boolean canShow(AIRecognizeGuideBean guideBean, long currentTime);
    public void increaseGuideCount(AIRecognizeGuideBean guideBean);
}
