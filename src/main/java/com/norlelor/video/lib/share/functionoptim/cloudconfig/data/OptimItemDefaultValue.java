/*
 * Keeps one process-wide map of default string values for the optimisation items named in
 * OptimItemKeys. The map is built when the class loads and rebuilt by each initData call, which
 * throws away any value written since, and getOptimValue rebuilds it on demand when it is null or
 * empty. setOptimValue and the initForLevel methods overwrite single entries, and the level
 * methods also record the key in ConfigDataProvider.configFieldCache under its level and each
 * higher one. An override therefore only lasts if it is made after the last initData, which the
 * mode classes call when they first enable a mode.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.data;

import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.ConfigDataProvider;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OptimItemDefaultValue {
    private static final String TAG = "OptimItemDefaultValue";
    /**
     * Null only between clearData and the next initData; every value is kept as text, so callers
     * parse numbers and booleans themselves.
     */
    private static Map<String, String> optimValueMap;

    public static String getOptimValue(String key) {
        // Rebuilds every default when the map was cleared, so after clearData a lookup sees
        // defaults again and none of the earlier overrides. A key with no entry gives null, and a
        // null key makes ConcurrentHashMap.get throw NullPointerException.
        if (optimValueMap == null || optimValueMap.size() == 0) {
            initData();
        }

        return optimValueMap.get(key);
    }

    /**
     * Hands out the live map, so writes through it change what getOptimValue returns; after
     * clearData this returns null until a lookup or initData refills it.
     */
    public static Map<String, String> getoptimValueMap() {
        return optimValueMap;
    }

    public static void clearData(){
        if (optimValueMap != null){
            // Emptying before dropping the reference means a caller still holding the map from
            // getoptimValueMap also sees it empty.
            optimValueMap.clear();
            optimValueMap = null;
        }
    }

    public static void initData() {
        LogUtils.i(TAG, "initData");
        clearData();
        // An anonymous ConcurrentHashMap subclass filled by its instance initializer; the field is
        // assigned only after every put below has run.
        optimValueMap = new ConcurrentHashMap<String, String>() {
            {
                // tabpage优化数据
                put(OptimItemKeys.supportOriginTabNum, "true");
                put(OptimItemKeys.showTabNum, "12");
                put(OptimItemKeys.cacheTabNum, "1");
                put(OptimItemKeys.intevalTabChange, "0");
                put(OptimItemKeys.supportTabBackground, "true");
                put(OptimItemKeys.supportTabPageBackground, "true");

                //其他ui优化数据
                put(OptimItemKeys.supportStartupAD, "true");
                put(OptimItemKeys.supportHomeImageTab, "true");
                put(OptimItemKeys.supportMarquee, "true");
                put(OptimItemKeys.bitmapConfig, "RGB_565");
                put(OptimItemKeys.supportScreensaver, "true");
                put(OptimItemKeys.supportGlobalBackground, "true");
                put(OptimItemKeys.supportBlur, "true");

                put(OptimItemKeys.supportSmallWindowPlay, "true");
                put(OptimItemKeys.supportSeekPreview, "true");
                put(OptimItemKeys.supportCacheAlbumprovider, "true");
                // Size values are stored as the literal text "1024*1024*4" and similar, not as a
                // computed number, so whoever reads them must evaluate that form.
                put(OptimItemKeys.cacheImgSize, "1024*1024*4");
                put(OptimItemKeys.cacheBitmappoolSize, "1024*1024*6");
                put(OptimItemKeys.cacheImgSizeInAshmem, "1024*1024*8");
                put(OptimItemKeys.cacheLogRecordSize, "1024*1024*4");

                put(OptimItemKeys.supportPlayerPicCompress, "false");
                put(OptimItemKeys.supportImageProviderMemoryCache, "true");
                put(OptimItemKeys.supportImageProviderPicCompress, "false");
                put(OptimItemKeys.supportFullScreenPlayCard, "true");
                // Read from CacheProvider each time initData runs, with "true" passed as the
                // fallback, so a changed cached flag only shows up after a rebuild.
                put(OptimItemKeys.supportHotStart, CacheProvider.getInstance().getValue("ENABLE_HOT_START", "true"));
                put(OptimItemKeys.dataMemoryCacheSize, String.valueOf(Integer.MAX_VALUE));
                // Heap limit in KB cast to int, then an eighth of it; for example a 256 MiB limit
                // gives 268435456 / 1024 = 262144, and 262144 / 8 = 32768.
                put(OptimItemKeys.playerBitmapMemoryCacheSize, String.valueOf((int)(Runtime.getRuntime().maxMemory()/1024)/8));
                put(OptimItemKeys.supportGif, "true");
                put(OptimItemKeys.supportPreInitPlayer, "true");
                put(OptimItemKeys.supportHomeTabTip, "true");
                put(OptimItemKeys.supportChildMode, "true");
                put(OptimItemKeys.supportElderMode, "true");
                put(OptimItemKeys.supportTopBarFlashy, "true");
                put(OptimItemKeys.supportDetailPageAlwaysShow, "true");

                // 消官方，消缓冲，消过渡动画
                put(OptimItemKeys.supportEpisodeListAnimation, "true");
                put(OptimItemKeys.supportOffLightAnim, "true");
                // Follows PerformanceUtils2.isHighPerformance() as it stands when initData runs,
                // stored as "true" or "false".
                put(OptimItemKeys.supportItemWaveAnim, String.valueOf(PerformanceUtils2.isHighPerformance()));
                put(OptimItemKeys.supportItemFocusedPlay, "true");
                put(OptimItemKeys.tinyPlayMenu, "false");

                // 功能维度模型
                put(OptimItemKeys.supportLottery, "true");
                put(OptimItemKeys.supportNewUserActivity, "true");
                put(OptimItemKeys.supportBitStreamGuide, "true");
                put(OptimItemKeys.supportTitleMarquee, "true");
                put(OptimItemKeys.supportCarousel, "true");
                put(OptimItemKeys.supportAutoBoot, "true");
                put(OptimItemKeys.supportMultiScreen, "true");

                put(OptimItemKeys.supportShowCardHeaderIcon, "true");

                put(OptimItemKeys.supportPointSystem, "true");
                put(OptimItemKeys.supportLogoutRecommend, "true");
                put(OptimItemKeys.supportH5CardCollect, "true");
                put(OptimItemKeys.tinyAIRecognizingSoundAndAnim, "false");
                put(OptimItemKeys.supportFilterComplexCard, "false");

                put(OptimItemKeys.supportCacheHotMovie, "true");
                put(OptimItemKeys.supportVodPlayPreload, "true");
                put(OptimItemKeys.supportAIRecommend, "true");
                put(OptimItemKeys.supportJustLook, "true");
                put(OptimItemKeys.supportAIWatch, "true");
                put(OptimItemKeys.supportSeekBarConfig, "true");
                put(OptimItemKeys.supportCardAddAnim, "true");
                put(OptimItemKeys.supportHomePageWindowPlay, "true");
                put(OptimItemKeys.supportAlbumDetailWindowPlay, "true");
                put(OptimItemKeys.supportOperateImage, "true");
                put(OptimItemKeys.supportPluginSerialize, "false");
                put(OptimItemKeys.supportFontSetting, "true");
                put(OptimItemKeys.downloadPoolSize, "1");
                put(OptimItemKeys.supportLazyInitVideoOnDetail, "false");
                put(OptimItemKeys.supportTitleAndSeekBarOverlay, "true");
                put(OptimItemKeys.supportAnimation, String.valueOf(CacheProvider.getInstance().getValue("APK_ENABLE_VIP_ANIMATION", "true")));
                put(OptimItemKeys.supportTip, "true");
                put(OptimItemKeys.supportWebCache, "true");
                put(OptimItemKeys.supportPicCompress, "false");
                put(OptimItemKeys.supportThemeManagerMemoryCache, "true");
                put(OptimItemKeys.supportAsyncTask, "true");
                put(OptimItemKeys.historyCacheSize, "200");
            }
        };
    }

    // 将default值降级到不同的等级里
    public static void initForLevel1(String key, String value) {
        // Overwrites the value and lists the key under levels "1", "2" and "3"; initForLevel2
        // starts at "2" and initForLevel3 records only "3", so a key set for a level also appears
        // in every level above it.
        setOptimValue(key, value);
        collectOptim(key, "1");
        collectOptim(key, "2");
        collectOptim(key, "3");
    }

    public static void initForLevel2(String key, String value) {
        setOptimValue(key, value);
        collectOptim(key, "2");
        collectOptim(key, "3");
    }

    public static void initForLevel3(String key, String value) {
        setOptimValue(key, value);
        collectOptim(key, "3");
    }

    public static void setOptimValue(String key, String value) {
        if (optimValueMap != null) {
            // When the map is null the value is dropped with only a log line, and the next lookup
            // rebuilds the defaults without it.
            optimValueMap.put(key, value);
        } else {
            LogUtils.i(TAG, "optimValueMap is null, may get incorrect optim value");
        }
    }

    /**
     * Does nothing while configFieldCache is null; otherwise creates the level's list on first use
     * and adds the key once, so repeated calls for the same key and level leave a single entry.
     */
    private static void collectOptim(String key, String level) {
        if (ConfigDataProvider.configFieldCache != null) {
            if (ConfigDataProvider.configFieldCache.get(level) == null) {
                ConfigDataProvider.configFieldCache.put(level, new ArrayList<String>());
            }
            if (!ConfigDataProvider.configFieldCache.get(level).contains(key)) {
                ConfigDataProvider.configFieldCache.get(level).add(key);
            }
        }
    }

    static {
        // Runs initData on class load, so the map is filled before any static method here is first
        // used.
        initData();
    }

}
