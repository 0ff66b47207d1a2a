/*
 * Runs one startup job that records device memory and CPU count, starts crash reporting,
 * observables and debug logging, builds the data memory cache, configures the album provider and
 * downloader, wires TileUI and UI-component providers, sets the account type, and reports
 * completion to ApplicationInitLock. The steps run in sequence on one thread; completeTask is
 * reached only if none of them throws.
 */
package com.norlelor.video.app.epg.init.task;

import android.content.Context;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.tileui.utils.TileUi;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.safemode.EpgReporter;
import com.norlelor.video.app.epg.util.EpgUtils;
import com.norlelor.video.core.uicomponent.themecolor.ThemeColorManager;
import com.norlelor.video.core.uicomponent.typeface.TypefaceManager;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.cache.config.CacheConfig;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.data.albumprovider.AlbumProviderApi;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.tileui.AppTypefaceProvider;
import com.norlelor.video.lib.share.tileui.DefaultStyleInflater;

public class AsyncInitTaskThree extends Job{
    private static final String TAG = "startup/AsyncInitTaskThree";

    @Override
    public void doWork() {
        LogUtils.i("ApplicationInitLock", "3 AsyncInitTaskThree start work");

        // Memory and core counts are stored before anything else in this job reads them from
        // AppRuntimeEnv.
        AppRuntimeEnv.get().setTotalMemory(DeviceUtils.getTotalMemory());
        AppRuntimeEnv.get().setCpuCores(DeviceUtils.getCpuCoreNums());

        Context context = AppRuntimeEnv.get().getApplicationContext();
        EpgReporter.getInstance().init(context);

        HomeObservableManager.getInstance().initObservables();

        // Debug logging is on for test builds or when dynamic config enables the debug log level.
        LogUtils.setDebug(Project.getInstance().getBuild().isApkTest()
                || GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isEnableDebugLevelLog());

        // 初始化数据内存缓存
        CacheConfig memoryCache = new CacheConfig(true, FunctionModeTool.get().getDataMemoryCacheSize());
        CacheHelper.initCache(context, memoryCache);

        // 初始化专辑信息管理类，设置是否使用频道缓存
        AlbumProviderApi.getAlbumProvider().isNeedChannelCache(EpgUtils.isAlbumListCacheSupported());
        AlbumProviderApi.getAlbumProvider().setContext(context);

        AlbumProviderApi.getAlbumProvider().getProperty()
                .setTestErrorCodeAndUpgrade(Project.getInstance().getBuild().isTestErrorCodeAndUpgrade());

        // 初始化下载服务
        DownloaderAPI.getDownloader().initialize(context, AppRuntimeEnv.get().getDefaultUserId());
        DownloaderAPI.getDownloader().setGifLimitSize(1024);

        // init TileUI
        initTileUi(context);

        initUiComponentProviders();

        GetInterfaceTools.getIGalaAccountManager().setAccountType();

        // Reported under TAG, the same key the other init tasks use with their own tags.
        ApplicationInitLock.getInstance().completeTask(TAG);
    }

    /**
     * Attaches the context first, then turns on debug drawing options only for test builds, sets
     * typeface, theme and style providers, and starts TileUI's async init last.
     */
    private void initTileUi(Context context) {
        TileUi.attachContext(context);
        if (Project.getInstance().getBuild().isApkTest()) {
            TileUi.setShowDebugLog(true); // 对底层库的log控制，总开关
            TileUi.openDebug();
            TileUi.setDrawTileBounds(false);
            TileUi.setDrawTileLocation(false); // 与TileUi.setDrawTileBounds()配合使用
            TileUi.setDrawBaseline(false);// 与TileUi.setDrawTileBounds()配合使用
        }
        TileUi.setTypefaceProvider(AppTypefaceProvider.getInstance());
        TileUi.setThemeProvider(ThemeManager.getInstance());
        TileUi.setStyleInflater(DefaultStyleInflater.getInstance());
        TileUi.initAsync();
    }

    /**
     * 初始化common-ui-component中用到的各种Provider
     */
    private void initUiComponentProviders() {
        ThemeColorManager.getInstance().setColorProvider(ThemeManager.getInstance());
        TypefaceManager.getInstance().setTypefaceProvider(AppTypefaceProvider.getInstance());
    }
}
