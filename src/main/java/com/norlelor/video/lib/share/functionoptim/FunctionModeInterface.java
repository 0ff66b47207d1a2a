/*
 * Defines what each optimisation mode answers: cache and pool sizes, tab limits, the bitmap pixel
 * format and a long list of feature switches. FunctionModeTool.get returns the reduced,
 * low-performance or common implementation, so every answer here depends on the mode chosen there
 * and stays fixed while that instance is held.
 */
package com.norlelor.video.lib.share.functionoptim;

import android.graphics.Bitmap;

public interface FunctionModeInterface {
    void clearFunctionModel();
    /**
     * The meaning and units of each number are left to the implementing mode; this contract fixes
     * only the types.
     */
    int getCacheImgSize();
    int getCacheImgSizeInAshmem();
    int getCacheLogRecordSize();
    int getCacheTabNum();
    int getCacheBitmappoolSize();
    int getDownloadPoolSize();
    int getDataMemoryCacheSize();
    int getPlayerBitmapMemoryCacheSize();
    int getMaxShowTabNum();
    int getIntevalTabChange();
    int getHistoryCacheSize();
    /**
     * Pixel format the current mode asks bitmaps to use.
     */
    Bitmap.Config getBitmapConfig();

    /**
     * From here on each method is a yes/no switch, and its answer comes from whichever mode was
     * chosen.
     */
    boolean isSupportAIWatch();
    boolean isSupportBitStreamGuide();

    boolean isSupportFontSetting();

    boolean isSupportSmallWindowPlay();

    boolean isSupportTip();

    boolean isSupportGif();

    boolean isSupportAIRecommend();
    boolean isSupportOriginTabNum();

    boolean isSupportCarousel();
    boolean isSupportCardAddAnim();
    boolean isSupportEpisodeListAnimation();
    boolean isSupportDetailPageAlwaysShow();

    boolean isSupportImageProviderPicCompress();

    boolean isSupportH5CardCollect();

    boolean isSupportShowCardHeaderIcon();

    boolean isSupportTopBarFlashy();

    boolean isSupportMultiScreen();
    boolean isSupportPreInitPlayer();

    boolean isSupportHomePageWindowPlay();
    boolean isSupportJustLook();

    boolean isSupportFilterComplexCard();

    boolean isSupportWebCache();

    boolean isSupportHomeImageTab();
    boolean isSupportLogoutRecommend();

    boolean isSupportOperateImage();

    boolean isSupportTabPageBackground();

    boolean isSupportScreensaver();

    boolean isSupportImageProviderMemoryCache();

    boolean isSupportTabBackground();
    boolean isSupportTitleAndSeekBarOverlay();
    boolean isSupportBlur();
    boolean isSupportHotStart();

    boolean isSupportChildMode();
    boolean isSupportElderMode();
    boolean isSupportItemFocusedPlay();

    boolean isSupportAlbumDetailWindowPlay();

    boolean isSupportSeekPreview();
    boolean isSupportSeekBarConfig();

    boolean isSupportHomeTabTip();
    boolean isSupportLottery();
    boolean isSupportTitleMarquee();
    boolean isSupportAutoBoot();

    boolean isSupportItemWaveAnim();
    boolean isSupportVodPlayPreload();

    boolean isSupportMarquee();
    boolean isSupportPicCompress();
    boolean isSupportPlayerPicCompress();
    boolean isSupportThemeManagerMemoryCache();
    boolean isSupportCacheHotMovie();
    boolean isSupportOffLightAnim();

    /**
     * These two are named isTiny rather than isSupport, but they still return mode-dependent
     * booleans like the rest.
     */
    boolean isTinyAIRecognizingSoundAndAnim();
    boolean isTinyPlayMenu();

    boolean isSupportStartupAD();

    boolean isSupportAlbumListCache();

    boolean isSupportLazyInitVideoOnDetail();

    boolean isSupportAnimation();

    boolean isSupportAsyncTask();

    boolean isSupportGlobalBackground();
    boolean isSupportPluginSerialize();
    boolean isSupportNewUserActivity();

    boolean isSupportFullScreenPlayCard();

    boolean isSupportPointSystem();
}
