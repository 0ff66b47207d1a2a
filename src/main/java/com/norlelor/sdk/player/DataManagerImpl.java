/*
 * Implements DataManager as a thin layer over JNI: each public fetch passes its arguments
 * unchanged, with the listener, to a native method, and results come back through that listener
 * from native code. One shared instance is created lazily by the synchronized getInstance. Like
 * any native method, these need their library loaded into the process before the first call,
 * otherwise the JVM throws UnsatisfiedLinkError. Only fetchWatchAsYouLikeV2Station adds Java-side
 * work, a debug log, and only fetchNetworkData returns a value.
 */
package com.norlelor.sdk.player;

import android.util.Log;

import com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2Callback;
import com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2StationCallback;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;

import java.util.List;
import java.util.Map;

public class DataManagerImpl implements DataManager {
    /**
     * Held as the interface type and written only inside getInstance, under the class lock.
     */
    private static DataManager sInstance;
    private final String TAG = "DataManagerImpl";

    /**
     * Synchronized on the class so two threads making the first call at the same time cannot each
     * build an instance; after that first call it returns the same object every time.
     */
    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManagerImpl();
        }
        return sInstance;
    }

    @Override
    public void fetchAIRecognizeGuideList(long albumId, List<Integer> categoryIds, OnAIRecognizeGuideListFetchedListener callback) {
        // No null checks on arguments or listener happen here; whatever is passed reaches native
        // code as it is.
        native_fetchAIRecognizeGuideList(albumId, categoryIds, callback);
    }

    @Override
    public void fetchAIRecognizeIdentifyList(long albumId, double time, long categoryId, String source, OnAIRecognizeIdentifyListFetchedListener callback) {
        native_fetchAIRecognizeIdentifyList(albumId, time, categoryId, source, callback);
    }

    @Override
    public void fetchAIRecognizeIdentifyProductList(long albumId, double startTime, OnAIRecognizeIdentifyProductFetchedListener callback) {
        native_fetchAIRecognizeIdentifyProductList(albumId, startTime, callback);
    }

    @Override
    public void fetchAIRecognizeScreenshot(long albumId, double time, String source, OnAIRecognizeScreenshotListener callback) {
        native_fetchAIRecognizeScreenshot(albumId, time, source, callback);
    }

    @Override
    public void fetchAIRecognizeStarInfo(List<String> starIdList, OnAIRecognizeStarInfoListener callback) {
        native_fetchAIRecognizeStarInfo(starIdList, callback);
    }

    @Override
    public void fetchAIRecognizeStarVideoList(String source, long currentTime, List<String> starIdList, int pageNo, int pageSize, int type, OnAIRecognizeStarVideoListFetchedListener callback) {
        native_fetchAIRecognizeStarVideoList(source, currentTime, starIdList, pageNo, pageSize, type, callback);
    }

    /**
     * Forwards to native_fetchProgramList rather than a name matching this method; JNI binds
     * native methods by name and signature, so renaming that declaration breaks the link.
     */
    @Override
    public void fetchCarouselProgramList(String channelId, OnCarouselProgramListFetchedListener callback) {
        native_fetchProgramList(channelId, callback);
    }

    @Override
    public IAPIDataFetchTask fetchNetworkData(String url, String method, String postData, Map<String, String> headers, INetworkDataCallback callback) {
        return native_fetchNetworkData(url, method, postData, headers, callback);
    }

    @Override
    public void fetchPrePicData(String url, IPrePicDataCallback callback) {
        native_fetchPrePicData(url, callback);
    }

    @Override
    public void fetchWatchAsYouLikeV2(long vid, long historyVid, int sort, long playlistId, int tabId, int from, String type, String source, Map<String, String> params, IWatchAsYouLikeV2Callback callback) {
        native_fetchWatchAsYouLikeV2(vid, historyVid, sort, playlistId, tabId, from, type, source, params, callback);
    }

    @Override
    public void fetchWatchAsYouLikeV2Station(long aid, int count, IWatchAsYouLikeV2StationCallback callback) {
        // String concatenation logs the callback's toString at debug level before the native call.
        Log.d(this.TAG, "fetchWatchAsYouLikeV2Station: " + callback);
        native_fetchWatchAsYouLikeV2Station(aid, count, callback);
    }

    /**
     * Each native declaration must keep its exact name, parameter types and order, since the
     * native side binds to that signature; changing one without the native code gives
     * UnsatisfiedLinkError when it is called.
     */
    private native void native_fetchAIRecognizeGuideList(long albumId, List<Integer> categoryIds, OnAIRecognizeGuideListFetchedListener listener);

    private native void native_fetchAIRecognizeIdentifyList(long albumId, double time, long categoryId, String source, OnAIRecognizeIdentifyListFetchedListener listener);

    private native void native_fetchAIRecognizeIdentifyProductList(long albumId, double startTime, OnAIRecognizeIdentifyProductFetchedListener listener);

    private native void native_fetchAIRecognizeScreenshot(long albumId, double time, String source, OnAIRecognizeScreenshotListener listener);

    private native void native_fetchAIRecognizeStarInfo(List<String> starIdList, OnAIRecognizeStarInfoListener listener);

    private native void native_fetchAIRecognizeStarVideoList(String source, long currentTime, List<String> starIdList, int pageNo, int pageSize, int type, OnAIRecognizeStarVideoListFetchedListener listener);

    private native void native_fetchPrePicData(String url, IPrePicDataCallback callback);

    private native void native_fetchProgramList(String channelId, OnCarouselProgramListFetchedListener listener);

    private native void native_fetchWatchAsYouLikeV2(long vid, long historyVid, int sort, long playlistId, int tabId, int from, String type, String source, Map<String, String> params, IWatchAsYouLikeV2Callback callback);

    private native void native_fetchWatchAsYouLikeV2Station(long aid, int count, IWatchAsYouLikeV2StationCallback callback);

    /**
     * Unlike the other native methods this one is public, so callers can reach it directly without
     * going through fetchNetworkData.
     */
    public native IAPIDataFetchTask native_fetchNetworkData(String url, String method, String postData, Map<String, String> headers, INetworkDataCallback callback);
}
