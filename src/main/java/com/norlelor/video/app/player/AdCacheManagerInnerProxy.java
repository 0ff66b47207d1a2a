/*
 * Forwards ad-cache calls to the player SDK's cache manager through one lazily created shared
 * instance, and keeps what cannot be forwarded yet. The SDK manager is fetched on each call until
 * it is available, so strategies and the info listener are held locally and sent again by
 * flushCachedInvokes, and tasks go to the inherited addTask while it is missing. Cache-size limits
 * and fallback root paths live in the "sp_ad_cache" preferences. SDK info JSON is translated into
 * AdCacheListener results.
 */
package com.norlelor.video.app.player;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.adcache.AdCacheListener;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.player.ads.cache.BaseDetailJobWithId;

import player.prefs.PrefStore;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AdCache 代理类，转发到 sdk 中的 IAdCacheManager
 */
public class AdCacheManagerInnerProxy extends BaseDetailJobWithId implements AdCacheManager {
    private static AdCacheManagerInnerProxy instance;
    private final Object lock = new Object();

    /**
     * Built from the identity hash so log lines from different instances can be told apart.
     */
    public final String tag = "Player/AdCacheManagerInnerProxy@"+Integer.toHexString(super.hashCode());

    private IAdCacheManager adCacheManager;

    /**
     * Copy-on-write so flushCachedInvokes and getRootPath can iterate over a snapshot while
     * another thread adds a strategy.
     */
    private List<IAdCacheManager.IAdCacheStrategy> strategies = new CopyOnWriteArrayList<>();
    private IAdCacheManager.OnAdCacheInfoListener cacheInfoListener;
    private AdCacheListener callback;

    private AdCacheManagerInnerProxy() {
    }

    public static synchronized AdCacheManagerInnerProxy getInstance() {
        if (instance == null) {
            instance = new AdCacheManagerInnerProxy();
        }
        return instance;
    }

    /**
     * Keeps retrying on every call while the SDK returns null, so a manager that becomes available
     * later is picked up by the next forwarded call.
     */
    private void ensureAdCacheManager() {
        if (adCacheManager != null) {
            return;
        }
        adCacheManager = PlayerSdk.getInstance().getAdCacheManager();
    }

    @Override
    public void setCacheSize(int cacheType, long maxAdCacheNum) {
        LogUtils.i(tag, "setMaxAdCacheNum: type=", cacheType," num = ",maxAdCacheNum);

        Context context = AppRuntimeEnv.get().getApplicationContext();
        PrefStore spUtils = new PrefStore(context, "sp_ad_cache");
        switch (cacheType) {
            case 1:
                spUtils.putLong("startup_ad_cache_maxnum", maxAdCacheNum);
                break;
            case 4:
                spUtils.putLong("imax_ad_cache_path_maxnum", maxAdCacheNum);
                break;
            default:
                break;
        }

    }

    @Override
    public synchronized void addCacheStrategy(IAdCacheManager.IAdCacheStrategy adCacheStrategy) {
        synchronized (lock) {
            LogUtils.i(tag, "addAdCacheStrategy: strategy=" + adCacheStrategy);
            ensureAdCacheManager();

            // The strategy is stored before the SDK check, so a strategy added before the SDK is
            // ready is still resent by flushCachedInvokes.
            if (adCacheStrategy == null) return;

            // The contains check keeps flushCachedInvokes from adding duplicates when it feeds
            // stored strategies back through this method.
            if (!strategies.contains(adCacheStrategy))
                strategies.add(adCacheStrategy);

            if (adCacheManager == null) return;

            adCacheManager.addCacheStrategy(adCacheStrategy);
        }
    }

    @Override
    public void addTask(IAdCacheManager.AdCacheTaskInfo item) {
        synchronized (lock) {
            LogUtils.i(tag, "addCacheTask: item=", item.toJsonString());
            ensureAdCacheManager();
            // With no SDK manager yet, the task is handed to the inherited addTask instead of
            // being dropped.
            if (adCacheManager == null) {
                super.addTask(item);
                return;
            }

            adCacheManager.addTask(item);
        }
    }

    @Override
    public synchronized void setListener(AdCacheListener callback) {
        this.callback = callback;
        cacheInfoListener = new IAdCacheManager.OnAdCacheInfoListener(){

            @Override
            public void onAdCacheInfo(String infoJson) {
                LogUtils.i(tag, ">>onAdCacheInfo infoJson = ", infoJson);

                JSONObject jsonObject = JSON.parseObject(infoJson);
                String url = jsonObject.getString("start_time");
                String uri = jsonObject.getString("url");
                boolean isOutOfSpace = jsonObject.getBooleanValue("disk_space_poor");
                // SDK states are remapped 1→4, 2→1, 3→3. Any other state returns here, so neither
                // onComplete nor onResult fires, even when disk space is reported poor.
                int status = jsonObject.getIntValue("download_state");

                switch (status) {
                    case 1:
                        status = 4;
                        break;
                    case 2:
                        status = 1;
                        break;
                    case 3:
                        status = 3;
                        break;
                    default:
                        return;
                }

                // For a low-disk report, onComplete runs before onResult for the same event.
                if (isOutOfSpace && AdCacheManagerInnerProxy.this.callback != null) {
                    AdCacheManagerInnerProxy.this.callback.onComplete();
                }

                if (AdCacheManagerInnerProxy.this.callback != null) {
                    AdCacheManagerInnerProxy.this.callback.onResult(url, uri, status);
                }
            }
        };

        // Registering here reaches the SDK only if it is ready now. Otherwise the listener stays
        // in cacheInfoListener until flushCachedInvokes.
        setOnAdCacheInfoListenter(cacheInfoListener);
    }

    public synchronized void flushCachedInvokes() {
        LogUtils.i(tag, "flushCachedInvokes");
        // Both monitors are reentrant, so the nested addCacheStrategy and
        // setOnAdCacheInfoListenter calls can take the same locks again.
        synchronized (lock) {
            ensureAdCacheManager();

            if (cacheInfoListener != null) {
                setOnAdCacheInfoListenter(cacheInfoListener);
            }

            if (strategies != null) {
                for (IAdCacheManager.IAdCacheStrategy strategy : strategies) {
                    addCacheStrategy(strategy);
                }
            }

            flushAllCachedInvokes();
        }
    }

    @Override
    public String getRenameFileName(String cacheKey, int cacheType) {
        switch (cacheType) {
            case 4:
            case 1:
                // String.replace changes every occurrence, so "a.mp4" becomes "a_mp4" and
                // "x.mp4.mp4" becomes "x_mp4_mp4".
                return cacheKey.replace(".mp4", "_mp4");

            default:
                return cacheKey;
        }
    }


    @Override
    public synchronized String getRootPath(int cacheType) {
        LogUtils.i(tag, ">>getRootPath cacheAdType = ", cacheType);

        String path = "";
        if (strategies != null) {
            for (IAdCacheManager.IAdCacheStrategy strategy : strategies) {
                // Bitmask overlap: a strategy of type 5 matches a request for type 4 because 5 & 4
                // = 4. The first matching strategy in insertion order wins.
                if ((strategy.getAdCacheType() & cacheType) != 0) {
                    path = strategy.getCachePath();
                    break;
                }
            }
        }

        // Falls back to a path stored in preferences. Any other type, or a missing preference,
        // leaves the path empty.
        if (StringUtils.isEmpty(path)) {
            LogUtils.i(tag, "none IAdCacheStrategy has set.");

            switch (cacheType) {
                case 1:
                    path = new PrefStore(AppRuntimeEnv.get().getApplicationContext(), "sp_ad_cache")
                            .getString("startup_ad_cache_path");
                    break;
                case 4:
                    path = new PrefStore(AppRuntimeEnv.get().getApplicationContext(), "sp_ad_cache")
                            .getString("imax_ad_cache_path");
                    break;
                default:
                    break;
            }
        }

        if (StringUtils.isEmpty(path)) {
            if (LogUtils.mIsDebug) {
                LogUtils.i(tag, "<<getRootPath path = ", path);
            }
        }

        return path;
    }

    @Override
    public void setOnAdCacheInfoListenter(IAdCacheManager.OnAdCacheInfoListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (lock) {
            LogUtils.d(tag, "setOnAdCacheInfoListenter: listener=", listener);
            ensureAdCacheManager();
            if (adCacheManager == null) return;

            adCacheManager.setOnAdCacheInfoListenter(listener);
        }
    }
}
