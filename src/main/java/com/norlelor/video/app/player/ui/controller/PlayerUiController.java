package com.norlelor.video.app.player.ui.controller;

import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.recommend.ui.PlayerEventCallback;
import com.norlelor.tvapi.tv2.model.Album;

/**
 * What the AI recommendation views ask of the player (AIRecommendOverlay answers): play a trailer
 * in the small window, stop it, the views shown or hidden, a subscribe action (1 query, 2 cancel,
 * 3 add) and playing the chosen recommendation.
 */
public interface PlayerUiController {
    void onStartPlay(AIRecommendData.RecommendVideo videoData);

    void onStopPlay(int sourceType);

    void onRecommendShow();

    void onRecommendHide(int sourceType);

    void onSubscribeAction(Album album, int actionType, PlayerEventCallback callback);

    void onPlayRecommend(AIRecommendData.RecommendVideo videoData);
}
