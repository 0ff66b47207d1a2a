/*
 * A lazily created singleton that hands each recommendation request to a new
 * RecommendVideoRequest, which reports back through RecommendCallback.
 */
package com.norlelor.video.app.player.recommend.data;

public class AIRecommendRequester {
    private static AIRecommendRequester instance;

    /**
     * RecommendVideoRequest calls onSuccess only when a reply has code A00000 and a non-null
     * result, and onError otherwise. Both callbacks pass back the episode id the request was made
     * for, so callers can match replies to episodes.
     */
    public interface RecommendCallback {
        void onError(String episodeId, Throwable th);

        void onSuccess(String episodeId, AIRecommendVideoListResult aIRecommendVideoListResult);
    }

    private AIRecommendRequester() {
    }

    /**
     * The static synchronized method and the inner block lock the same class monitor, so the null
     * check and the creation run under one lock.
     */
    public static synchronized AIRecommendRequester getInstance() {
        AIRecommendRequester aIRecommendRequester;
        synchronized (AIRecommendRequester.class) {
            if (instance == null) {
                instance = new AIRecommendRequester();
            }
            aIRecommendRequester = instance;
        }
        return aIRecommendRequester;
    }

    /**
     * Each call builds a fresh request object, so nothing is kept between calls.
     */
    public void requestVideoData(String episodeId, String tabId, String searchWord, String actorId, String vvList, String channelId, String retNum, String gps, String drmEnabled, String purchaseType, String albumId, boolean async, RecommendCallback recommendCallback) {
        new RecommendVideoRequest().requestVideos(episodeId, tabId, searchWord, actorId, vvList, channelId, retNum, gps, drmEnabled, purchaseType, albumId, async, recommendCallback);
    }
}
