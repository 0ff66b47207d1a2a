/*
 * Callback contract for delivering recommendation data and the auto-play recommendation flag.
 */
package com.norlelor.video.app.player.recommend;

import com.norlelor.video.app.player.recommend.data.AIRecommendData;

public interface AIRecommendDataListener {
    void acceptData(AIRecommendData data);
    void notifyAutoAIRecommendPlay(boolean isAutoPlay);
}
