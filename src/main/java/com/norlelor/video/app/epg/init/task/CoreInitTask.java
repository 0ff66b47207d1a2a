/*
 * Sets up shared app services in one startup job. doWork first initializes the extended data bus,
 * then configures and initializes the image provider, then the ad client, then registers a
 * customer provider under a fixed key, then starts the open API helper and broadcast receivers
 * from build-config lists. After that it signals ApplicationInitLock. Play-record tracking and AI
 * recognition are started only after that signal, so the lock sees this task as complete before
 * those two steps run.
 */
package com.norlelor.video.app.epg.init.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.customer.EpgCustomerProvider;
import com.norlelor.video.app.iptv.IptvTextViewHelper;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.BroadcastManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.EpgHelperProvider;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norvabex.ads.AdsClient;
import com.sccngitv.rzd.R;

public class CoreInitTask extends Job {
    /**
     * Serves as the log tag and also as the task name passed to ApplicationInitLock.completeTask.
     */
    private static final String LOG_TAG = "startup/AsyncInitTaskTwo";

    /**
     * Turns disk caching off when Build.HARDWARE is null or matches one of the two listed
     * patterns, and on otherwise. For example, hardware "EC6108V9A" makes isDeviceCanNotEnabled
     * true, so both caches get false. The null test comes first so that startsWith is never called
     * on null.
     */
    private void setupDiskCache() {
        boolean isDeviceCanNotEnabled = Build.HARDWARE == null || Build.HARDWARE.startsWith("EC6108V9") || Build.HARDWARE.endsWith("Android Projector");
        boolean isDiskEnabled = !isDeviceCanNotEnabled;

        // The text view helper gets the setting only while it is active, but the image provider
        // always gets it.
        if (IptvTextViewHelper.isActive()) {
            IptvTextViewHelper.setDiskCacheEnable(isDiskEnabled);
        }

        ImageProviderApi.getImageProvider().setDiskCacheEnable(isDiskEnabled);
    }

    private void setupMemoryCache() {
        boolean isMemoryCacheEnable = FunctionModeTool.get().isSupportImageProviderMemoryCache();
        // When the mode has no memory-cache support, bitmaps already held are cleared before the
        // cache is switched off.
        if (!isMemoryCacheEnable) {
            ImageProviderApi.getImageProvider().clearMemoryCache();
        }
        ImageProviderApi.getImageProvider().setMemoryCacheEnable(isMemoryCacheEnable);
        // Ashmem needs the memory cache to be on. The && short-circuits, so isAshmemEnabled and
        // its dynamic-config read are skipped when the cache is off.
        boolean isEnableAshmemInMemoryCache = isMemoryCacheEnable && isAshmemEnabled();
        ImageProviderApi.getImageProvider().setEnableAshmemInMemoryCache(isEnableAshmemInMemoryCache);
        // Both sizes come from the function mode and are logged in MB form through Utils.getMSize.
        int imgMemCacheSize = FunctionModeTool.get().getCacheImgSize();
        int bitmapPoolSize = FunctionModeTool.get().getCacheBitmappoolSize();
        ImageProviderApi.getImageProvider().setMemoryCacheSize(imgMemCacheSize);
        ImageProviderApi.getImageProvider().setBitmapPoolSize(bitmapPoolSize);
        LogUtils.i(LOG_TAG, "cacheEnable = " + isMemoryCacheEnable + ", enableAshmem = " + isEnableAshmemInMemoryCache + ", imgMemCacheSize=" + Utils.getMSize(imgMemCacheSize) + ", bitmapPoolSize=" + Utils.getMSize(bitmapPoolSize));
    }

    /**
     * Returns false on API 21 or later, on exactly API 15, on API 18 with the listed model prefix,
     * for the listed brand, and for a fingerprint that contains the listed build id. Only the
     * remaining older devices fall through to the dynamic config flag; for example, API 19 on an
     * unlisted brand and fingerprint lets isAshmemForImage decide.
     */
    private boolean isAshmemEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return false;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.MODEL != null && Build.MODEL.startsWith("Letv")) {
                return false;
            }
        }

        if ("rockchip".equals(Build.BRAND)) {
            return false;
        }
        String finger = Build.FINGERPRINT;
        // TextUtils.isEmpty covers a null fingerprint before contains is called.
        if (!TextUtils.isEmpty(finger) && finger.contains("4.4.2/KOT49H")) {
            LogUtils.e(LOG_TAG, "enableAshmem: false, Build fingerprint = " + finger);
            return false;
        }
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isAshmemForImage();
    }

    private void initAds() {
        // The ad client's log switch is turned on only when the build's VRS UUID equals this exact
        // value.
        if ("20150910162506801kSInzMTJ11075".equals(Project.getInstance().getBuild().getVrsUUID())) {
            AdsClient.SwitchCupidLog(true);
        }
        boolean isDebug = false;
        AdsClient.initialise(AppRuntimeEnv.get().getApplicationContext(), isDebug);
        String adsTvDomain = Project.getInstance().getBuild().getDomainName();
        // setTvDomain is called only for a non-empty domain; otherwise the client keeps whatever
        // domain it already has.
        if (!StringUtils.isEmpty(adsTvDomain)) {
            AdsClient.setTvDomain(adsTvDomain);
        }
    }

    /**
     * Each step has its own gate. AI recognition starts when either feature flag is set, and
     * play-record tracking depends only on the ifManager check.
     */
    private void initPlayRecordAndAiRecog(Context context) {
        if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
            ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().init(context);
        }
        if (FeatureFlags.isFeatureOne() || FeatureFlags.isFeatureTwo()) {
            ModuleApiProvider.getGlobalAIRecognizeApi().initGlobalAIRecogClient(context);
        }
    }

    private void initImageProvider(Context context) {
        // Debug logging and the memory monitor are enabled only in APK test runtime.
        if (AppRuntimeEnv.get().isApkTest()) {
            ImageProviderApi.getImageProvider().setEnableDebugLog(true);
            ImageProviderApi.getImageProvider().openMemoryMonitor();
        }
        ImageProviderApi.getImageProvider().setTagId(R.id.imageprovider_view_tag);
        ImageProviderApi.getImageProvider().setEnableScale(true);

        // The tag id and scaling are set before initialize, while the cache, sampling, thread and
        // decode settings are applied after it.
        String userId = AppRuntimeEnv.get().getDefaultUserId();
        ImageProviderApi.getImageProvider().initialize(context, userId);
        setupMemoryCache();
        setupDiskCache();

        if (FunctionModeTool.get().isSupportPicCompress()) {
            ImageProviderApi.getImageProvider().forceInSampleSize(2, 100, 100);
        }
        // The thread count is taken from the provider's own getBestThreadSize.
        ImageProviderApi.getImageProvider().setThreadSize(ImageProviderApi.getImageProvider().getBestThreadSize());

        // FeatureOne selects ARGB_8888, which uses 4 bytes per pixel with alpha, instead of
        // RGB_565, which uses 2 bytes per pixel without alpha. The same flag also gates AI
        // recognition.
        if (FeatureFlags.isFeatureOne()) {
            ImageProviderApi.getImageProvider().setDecodeConfig(Bitmap.Config.ARGB_8888);
        } else {
            ImageProviderApi.getImageProvider().setDecodeConfig(Bitmap.Config.RGB_565);
        }

        ImageProviderApi.getImageProvider().setUserAgentVersion(Project.getInstance().getBuild().getVersionString());
        ImageProviderApi.getImageProvider().addCaplist("webp");
    }

    private void initOpenApiAndBroadcast(Context context) {
        // Each build-config string is parsed into a list. When a string is empty, its whole step
        // is skipped, so no EPG helper init or broadcast registration happens.
        String openApiFeatureList = Project.getInstance().getBuild().getOpenapiFeatureList();
        if (!StringUtils.isEmpty(openApiFeatureList)) {
            new EpgHelperProvider().getEPGHelper().init(context, StringUtils.parseStringtoList(openApiFeatureList));
        }

        String broadcastActionsList = Project.getInstance().getBuild().getBroadcastActions();
        if (!StringUtils.isEmpty(broadcastActionsList)) {
            BroadcastManager.getInstance(context, StringUtils.parseStringtoList(broadcastActionsList)).register();
        }
    }

    @Override
    public void doWork() {
        LogUtils.i("ApplicationInitLock", "2 AsyncInitTaskTwo start work");
        Context context = AppRuntimeEnv.get().getApplicationContext();

        // The data bus is initialized before any other step.
        ExtendDataBus.getInstance().init();

        initImageProvider(context);
        initAds();
        InterfaceWrapperRegistry.getInstance().register("customerInterfaceFactoryDefault", new EpgCustomerProvider());
        initOpenApiAndBroadcast(context);
        // Everything above this line counts toward the lock; the last step is not covered by it.
        ApplicationInitLock.getInstance().completeTask(LOG_TAG);
        initPlayRecordAndAiRecog(context);
    }
}
