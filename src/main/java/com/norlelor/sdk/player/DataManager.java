/*
 * Declares asynchronous fetches for AI recognition results, carousel programs, the
 * WatchAsYouLikeV2 calls, pre-pic data and raw network requests, each paired with a listener that
 * receives the result. Apart from fetchNetworkData, which returns an IAPIDataFetchTask, every
 * method returns void, so callers get data only through the listener they pass in. Most listener
 * types offer onDataReady plus onFailed with an AIDataError; the pre-pic and carousel listeners
 * declare only onDataReady.
 */
package com.norlelor.sdk.player;

import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2Callback;
import com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2StationCallback;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;

import java.util.List;
import java.util.Map;

public interface DataManager {

    /**
     * Declares no failure method, so only a successful result has a declared path back to the
     * caller.
     */
    public interface IPrePicDataCallback {
        void onDataReady(String data);
    }

    public interface OnAIRecognizeStarInfoListener {
        void onDataReady(List<ItvStarInfoData> list);

        void onFailed(AIDataError error);
    }

    public interface OnAIRecognizeScreenshotListener {
        void onDataReady(String data);

        void onFailed(AIDataError error);
    }

    public interface OnAIRecognizeIdentifyProductFetchedListener {
        void onDataReady(List<AIRecognizeIdentifyProduct> list);

        void onFailed(AIDataError error);
    }

    public interface OnAIRecognizeStarVideoListFetchedListener {
        void onDataReady(AIRecognizeStarVideo starVideo);

        void onFailed(AIDataError error);
    }

    public interface OnAIRecognizeIdentifyListFetchedListener {
        /**
         * Receives a key string alongside the list; OnCarouselProgramListFetchedListener has the
         * same key-plus-list shape.
         */
        void onDataReady(String key, List<AIRecognizeIdentify> list);

        void onFailed(AIDataError error);
    }

    public interface OnAIRecognizeGuideListFetchedListener {
        void onDataReady(List<AIRecognizeGuide> list);

        void onFailed(AIDataError error);
    }

    /**
     * Like IPrePicDataCallback, this has only a success method, so a failed fetch has no declared
     * way to reach it.
     */
    public interface OnCarouselProgramListFetchedListener {
        void onDataReady(String key, List<CarouselProgram> list);
    }

    void fetchAIRecognizeGuideList(long albumId, List<Integer> categoryIds, OnAIRecognizeGuideListFetchedListener listener);

    void fetchAIRecognizeIdentifyList(long albumId, double time, long categoryId, String source, OnAIRecognizeIdentifyListFetchedListener listener);

    void fetchAIRecognizeIdentifyProductList(long albumId, double startTime, OnAIRecognizeIdentifyProductFetchedListener listener);

    void fetchAIRecognizeScreenshot(long albumId, double time, String source, OnAIRecognizeScreenshotListener listener);

    void fetchAIRecognizeStarInfo(List<String> starIdList, OnAIRecognizeStarInfoListener listener);

    void fetchAIRecognizeStarVideoList(String source, long currentTime, List<String> starIdList, int pageNo, int pageSize, int type, OnAIRecognizeStarVideoListFetchedListener listener);

    void fetchCarouselProgramList(String channelId, OnCarouselProgramListFetchedListener listener);

    /**
     * The only fetch that hands back a handle to the request; method, postData and headers travel
     * with the url exactly as given.
     */
    IAPIDataFetchTask fetchNetworkData(String url, String method, String postData, Map<String, String> headers, INetworkDataCallback callback);

    void fetchPrePicData(String url, IPrePicDataCallback callback);

    void fetchWatchAsYouLikeV2(long vid, long historyVid, int sort, long playlistId, int tabId, int from, String type,
            String source, Map<String, String> params, IWatchAsYouLikeV2Callback callback);

    void fetchWatchAsYouLikeV2Station(long aid, int count, IWatchAsYouLikeV2StationCallback callback);
}
