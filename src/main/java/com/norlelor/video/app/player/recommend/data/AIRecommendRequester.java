package com.norlelor.video.app.player.recommend.data;

/**
 * Process-wide entry point for recommendation requests. Each call builds a new
 * RecommendVideoRequest, so the singleton keeps no request state.
 */
public class AIRecommendRequester {
    private static AIRecommendRequester instance;

    public interface RecommendCallback {
        void onError(String str, Throwable th);

        void onSuccess(String str, AIRecommendVideoListResult aIRecommendVideoListResult);
    }

    private AIRecommendRequester() {
    }

    /**
     * The method is already synchronized on the class, and the inner block takes the same lock
     * again. Both guard the lazy creation.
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
     * The arguments pass to requestVideos in the same order. The callback may be null.
     */
    public void requestVideoData(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, boolean z, RecommendCallback recommendCallback) {
        new RecommendVideoRequest().requestVideos(str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, z, recommendCallback);
    }
}
