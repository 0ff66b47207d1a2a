/*
 * Supplies the player with a single startup-ad video built from the launch bundle. The constructor
 * builds the item once in initVideo, wraps it in a LocalAdLoader that reports history through the
 * shared dispatcher, and keeps both for the provider's lifetime. initVideo resolves the playback
 * address through the player SDK's ad cache and stores it, with the ad length, in the item's extra
 * map. startLoad hands the stored item to the loader and starts it, and stopLoad cancels it.
 * release drops the loader, after which both calls do nothing; getNext returns null, so the ad is
 * the only item.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.LocalAdLoader;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.HashMap;
import java.util.Map;

public final class StartAdVideoProvider extends BaseVideoProvider {
    private final String logTag = "Player/Lib/Data/StartAdVideoProvider@" + hashCode();
    private final SourceType sourceType = SourceType.STARTUP_AD;
    private PlayerCallback playerInfo;
    private LoaderContext loaderFactory;
    private IVideo video;
    private VideoLoader currentLoader;

    public StartAdVideoProvider(Context context, Bundle bundle, PlayerCallback playerInfo) {
        this.playerInfo = playerInfo;
        // Passing getApplicationContext() means the loader context holds the application context,
        // not the context given to the constructor.
        loaderFactory = new DefaultLoaderContext(context.getApplicationContext(), this.playerInfo);
        video = initVideo(bundle);
        // Order matters here: the loader is built from the item that initVideo returns, so video
        // must be set first.
        currentLoader = createSourceLoader(video);
    }

    private VideoLoader createSourceLoader(IVideo video) {
        LogUtils.d(logTag, "createSourceLoader video=", VideoUtils.toDebugString(video));
        VideoLoader loader = new LocalAdLoader(loaderFactory, video);
        loader.setHistoryInfoListener(historyInfoDispatcher);

        return loader;
    }

    private IVideo initVideo(Bundle bundle) {
        LogUtils.d(logTag, "initData begin(", bundle, ")");

        IVideo video = createVideo(new Album());
        video.setIsPreview(false);
        video.setPreviewTime(0);

        String path = bundle.getString("url");
        long length = 0;

        // The cast expects the bundle's "startup_ad_json" value to be a HashMap. When the key is
        // absent, the value is null and both the length lookup and the cached-copy branch below
        // are skipped.
        HashMap startupAdBundle = (HashMap) bundle.getSerializable("startup_ad_json");
        if (startupAdBundle != null) {
            Object lengthObj = startupAdBundle.get("duration");
            if (lengthObj != null) {
                // The duration is read as seconds and turned into milliseconds: "15" gives 15 *
                // 1000 = 15000. When parsing fails, the 0L fallback leaves length at 0.
                length = PlayerUtils2.parseLongOr(lengthObj.toString(), 0L) * 1000;
            }
        }

        String localUrl = null;
        Map<String, Object> exMap = new HashMap<>();
        // With the "imax_ad_is_imax" key present, the cached file path is used only when the cache
        // reports the entry as cached; otherwise the remote url is played directly. Without the
        // key, the cache path is taken without checking isCached.
        if (startupAdBundle != null &&
                startupAdBundle.containsKey("imax_ad_is_imax")) {
            IAdCacheManager.AdCacheTaskInfo cacheInfo = new IAdCacheManager.AdCacheTaskInfo();
            cacheInfo.setUrl(path);
            cacheInfo.setAdCacheType(4);
            if (com.norlelor.sdk.player.PlayerSdk.getInstance().getAdCacheManager().isCached(cacheInfo)) {
                localUrl = com.norlelor.sdk.player.PlayerSdk.getInstance().getAdCacheManager().getCacheFilePath(cacheInfo);
            } else {
                localUrl = path;
            }
        } else {
            IAdCacheManager.AdCacheTaskInfo cacheInfo = new IAdCacheManager.AdCacheTaskInfo();
            cacheInfo.setUrl(path);
            cacheInfo.setAdCacheType(1);
            localUrl = com.norlelor.sdk.player.PlayerSdk.getInstance().getAdCacheManager().getCacheFilePath(cacheInfo);
        }
        // The loader reads both values from the extra map. The duration is stored as a millisecond
        // string, such as "15000", or "0" when no length was found.
        exMap.put("url", localUrl);
        exMap.put("duration", String.valueOf(length));
        video.setExtra(exMap);

        LogUtils.d(logTag, "length=", length, ", localUrl=", localUrl, ", url=", path);
        LogUtils.d(logTag, "initData end " ,video);

        return video;
    }

    @Override
    public IVideo createVideo(Album album) {
        return VideoUtils.createVideoItem(getSourceType(), album);
    }

    @Override
    public IVideo getCurrent() {
        LogUtils.d(logTag, "getCurrent()---<< current=", video == null ? "" : video);
        return video;
    }

    @Override
    public IVideo getNext() {
        // Returning null means the provider never offers a second item after the ad.
        return null;
    }

    @Override
    public SourceType getSourceType() {
        return sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        return video;
    }

    @Override
    public void release() {
        LogUtils.d(logTag, "release()");
        super.release();
        // The loader is released after the base class. Nulling it makes later startLoad and
        // stopLoad calls do nothing.
        releaseCurrentLoader();
    }

    private void releaseCurrentLoader() {
        LogUtils.d(logTag, "releaseCurrentLoader() mCurrentLoader=", currentLoader);
        if (currentLoader != null) {
            currentLoader.release();
            currentLoader = null;
        }
    }

    @Override
    public void startLoad() {
        LogUtils.d(logTag, "startLoad() mCurrentLoader=", currentLoader, getCurrent());
        if (currentLoader != null) {
            if (getCurrent() != null) {
                // The stored item is pushed into the loader before each load, so the loader always
                // works on the provider's current video.
                currentLoader.setVideo(getCurrent());
            } else {
                LogUtils.d(logTag, "startLoad() why current null?");
            }

            currentLoader.load();
        }
    }

    @Override
    public void stopLoad() {
        LogUtils.d(logTag, "stopLoad()");
        if (currentLoader != null) {
            currentLoader.cancelLoad2();
        }
    }
}
