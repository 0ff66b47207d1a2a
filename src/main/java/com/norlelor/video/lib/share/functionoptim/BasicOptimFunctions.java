package com.norlelor.video.lib.share.functionoptim;

import android.graphics.Bitmap;

import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemKeys;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.CustomizationModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.OptimItemModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.ExpressionEvaluator;

import java.lang.reflect.Method;

/**
 * The settings of the function mode in force (common, reduced or low performance). Each value is the
 * loaded customization model's config item when it has one, else the default table's
 * (OptimItemDefaultValue); sizes may be written as expressions such as "1024*1024*4".
 */
public abstract class BasicOptimFunctions implements FunctionModeInterface {
    public static String TAG = "BasicOptimFuncs";
    public static FunctionModeInterface instance;
    public static CustomizationModel customizationModel;

    /** The config item's text: from the model's getter of that name, else the default table. */
    protected static String getValue(String key) {
        CustomizationModel model = customizationModel;
        OptimItemModel config = model == null ? null : model.getConfig();
        if (config != null) {
            try {
                Method getter = OptimItemModel.class.getMethod("get" + key.substring(0, 1).toUpperCase() + key.substring(1));
                Object value = getter.invoke(config);
                if (value instanceof String && ((String) value).length() > 0) {
                    return (String) value;
                }
            } catch (Exception e) {
                // no such item in the model: the default applies
            }
        }
        return OptimItemDefaultValue.getOptimValue(key);
    }

    protected static boolean getBoolean(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    /** The item's number, its expression worked out; 0 when it has none. */
    protected static int getInt(String key) {
        String value = getValue(key);
        if (value == null || value.length() == 0) {
            return 0;
        }
        ExpressionEvaluator evaluator = new ExpressionEvaluator();
        return evaluator.evaluateRpn(evaluator.toPostfix(evaluator.tokenize(value.trim())));
    }

    @Override
    public void clearFunctionModel() {
        customizationModel = null;
    }

    @Override
    public int getCacheImgSize() {
        return getInt(OptimItemKeys.cacheImgSize);
    }

    @Override
    public int getCacheImgSizeInAshmem() {
        return getInt(OptimItemKeys.cacheImgSizeInAshmem);
    }

    @Override
    public int getCacheLogRecordSize() {
        return getInt(OptimItemKeys.cacheLogRecordSize);
    }

    @Override
    public int getCacheTabNum() {
        return getInt(OptimItemKeys.cacheTabNum);
    }

    @Override
    public int getCacheBitmappoolSize() {
        return getInt(OptimItemKeys.cacheBitmappoolSize);
    }

    @Override
    public int getDownloadPoolSize() {
        return getInt(OptimItemKeys.downloadPoolSize);
    }

    @Override
    public int getDataMemoryCacheSize() {
        return getInt(OptimItemKeys.dataMemoryCacheSize);
    }

    @Override
    public int getPlayerBitmapMemoryCacheSize() {
        return getInt(OptimItemKeys.playerBitmapMemoryCacheSize);
    }

    @Override
    public int getMaxShowTabNum() {
        return getInt(OptimItemKeys.showTabNum);
    }

    @Override
    public int getIntevalTabChange() {
        return getInt(OptimItemKeys.intevalTabChange);
    }

    @Override
    public int getHistoryCacheSize() {
        return getInt(OptimItemKeys.historyCacheSize);
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.valueOf(getValue(OptimItemKeys.bitmapConfig));
    }

    @Override
    public boolean isSupportAIWatch() {
        return getBoolean(OptimItemKeys.supportAIWatch);
    }

    @Override
    public boolean isSupportBitStreamGuide() {
        return getBoolean(OptimItemKeys.supportBitStreamGuide);
    }

    @Override
    public boolean isSupportFontSetting() {
        return getBoolean(OptimItemKeys.supportFontSetting);
    }

    @Override
    public boolean isSupportSmallWindowPlay() {
        return getBoolean(OptimItemKeys.supportSmallWindowPlay);
    }

    @Override
    public boolean isSupportTip() {
        return getBoolean(OptimItemKeys.supportTip);
    }

    @Override
    public boolean isSupportGif() {
        return getBoolean(OptimItemKeys.supportGif);
    }

    @Override
    public boolean isSupportAIRecommend() {
        return getBoolean(OptimItemKeys.supportAIRecommend);
    }

    @Override
    public boolean isSupportOriginTabNum() {
        return getBoolean(OptimItemKeys.supportOriginTabNum);
    }

    @Override
    public boolean isSupportCarousel() {
        return getBoolean(OptimItemKeys.supportCarousel);
    }

    @Override
    public boolean isSupportCardAddAnim() {
        return getBoolean(OptimItemKeys.supportCardAddAnim);
    }

    @Override
    public boolean isSupportEpisodeListAnimation() {
        return getBoolean(OptimItemKeys.supportEpisodeListAnimation);
    }

    @Override
    public boolean isSupportDetailPageAlwaysShow() {
        return getBoolean(OptimItemKeys.supportDetailPageAlwaysShow);
    }

    @Override
    public boolean isSupportImageProviderPicCompress() {
        return getBoolean(OptimItemKeys.supportImageProviderPicCompress);
    }

    @Override
    public boolean isSupportH5CardCollect() {
        return getBoolean(OptimItemKeys.supportH5CardCollect);
    }

    @Override
    public boolean isSupportShowCardHeaderIcon() {
        return getBoolean(OptimItemKeys.supportShowCardHeaderIcon);
    }

    @Override
    public boolean isSupportTopBarFlashy() {
        return getBoolean(OptimItemKeys.supportTopBarFlashy);
    }

    @Override
    public boolean isSupportMultiScreen() {
        return getBoolean(OptimItemKeys.supportMultiScreen);
    }

    @Override
    public boolean isSupportPreInitPlayer() {
        return getBoolean(OptimItemKeys.supportPreInitPlayer);
    }

    @Override
    public boolean isSupportHomePageWindowPlay() {
        return getBoolean(OptimItemKeys.supportHomePageWindowPlay);
    }

    @Override
    public boolean isSupportJustLook() {
        return getBoolean(OptimItemKeys.supportJustLook);
    }

    @Override
    public boolean isSupportFilterComplexCard() {
        return getBoolean(OptimItemKeys.supportFilterComplexCard);
    }

    @Override
    public boolean isSupportWebCache() {
        return getBoolean(OptimItemKeys.supportWebCache);
    }

    @Override
    public boolean isSupportHomeImageTab() {
        return getBoolean(OptimItemKeys.supportHomeImageTab);
    }

    @Override
    public boolean isSupportLogoutRecommend() {
        return getBoolean(OptimItemKeys.supportLogoutRecommend);
    }

    @Override
    public boolean isSupportOperateImage() {
        return getBoolean(OptimItemKeys.supportOperateImage);
    }

    @Override
    public boolean isSupportTabPageBackground() {
        return getBoolean(OptimItemKeys.supportTabPageBackground);
    }

    @Override
    public boolean isSupportScreensaver() {
        return getBoolean(OptimItemKeys.supportScreensaver);
    }

    @Override
    public boolean isSupportImageProviderMemoryCache() {
        return getBoolean(OptimItemKeys.supportImageProviderMemoryCache);
    }

    @Override
    public boolean isSupportTabBackground() {
        return getBoolean(OptimItemKeys.supportTabBackground);
    }

    @Override
    public boolean isSupportTitleAndSeekBarOverlay() {
        return getBoolean(OptimItemKeys.supportTitleAndSeekBarOverlay);
    }

    @Override
    public boolean isSupportBlur() {
        return getBoolean(OptimItemKeys.supportBlur);
    }

    @Override
    public boolean isSupportHotStart() {
        return getBoolean(OptimItemKeys.supportHotStart);
    }

    @Override
    public boolean isSupportChildMode() {
        return getBoolean(OptimItemKeys.supportChildMode);
    }

    @Override
    public boolean isSupportElderMode() {
        return getBoolean(OptimItemKeys.supportElderMode);
    }

    @Override
    public boolean isSupportItemFocusedPlay() {
        return getBoolean(OptimItemKeys.supportItemFocusedPlay);
    }

    @Override
    public boolean isSupportAlbumDetailWindowPlay() {
        return getBoolean(OptimItemKeys.supportAlbumDetailWindowPlay);
    }

    @Override
    public boolean isSupportSeekPreview() {
        return getBoolean(OptimItemKeys.supportSeekPreview);
    }

    @Override
    public boolean isSupportSeekBarConfig() {
        return getBoolean(OptimItemKeys.supportSeekBarConfig);
    }

    @Override
    public boolean isSupportHomeTabTip() {
        return getBoolean(OptimItemKeys.supportHomeTabTip);
    }

    @Override
    public boolean isSupportLottery() {
        return getBoolean(OptimItemKeys.supportLottery);
    }

    @Override
    public boolean isSupportTitleMarquee() {
        return getBoolean(OptimItemKeys.supportTitleMarquee);
    }

    @Override
    public boolean isSupportAutoBoot() {
        return getBoolean(OptimItemKeys.supportAutoBoot);
    }

    @Override
    public boolean isSupportItemWaveAnim() {
        return getBoolean(OptimItemKeys.supportItemWaveAnim);
    }

    @Override
    public boolean isSupportVodPlayPreload() {
        return getBoolean(OptimItemKeys.supportVodPlayPreload);
    }

    @Override
    public boolean isSupportMarquee() {
        return getBoolean(OptimItemKeys.supportMarquee);
    }

    @Override
    public boolean isSupportPicCompress() {
        return getBoolean(OptimItemKeys.supportPicCompress);
    }

    @Override
    public boolean isSupportPlayerPicCompress() {
        return getBoolean(OptimItemKeys.supportPlayerPicCompress);
    }

    @Override
    public boolean isSupportThemeManagerMemoryCache() {
        return getBoolean(OptimItemKeys.supportThemeManagerMemoryCache);
    }

    @Override
    public boolean isSupportCacheHotMovie() {
        return getBoolean(OptimItemKeys.supportCacheHotMovie);
    }

    @Override
    public boolean isSupportOffLightAnim() {
        return getBoolean(OptimItemKeys.supportOffLightAnim);
    }

    @Override
    public boolean isTinyAIRecognizingSoundAndAnim() {
        return getBoolean(OptimItemKeys.tinyAIRecognizingSoundAndAnim);
    }

    @Override
    public boolean isTinyPlayMenu() {
        return getBoolean(OptimItemKeys.tinyPlayMenu);
    }

    @Override
    public boolean isSupportStartupAD() {
        return getBoolean(OptimItemKeys.supportStartupAD);
    }

    @Override
    public boolean isSupportAlbumListCache() {
        return getBoolean(OptimItemKeys.supportCacheAlbumprovider);
    }

    @Override
    public boolean isSupportLazyInitVideoOnDetail() {
        return getBoolean(OptimItemKeys.supportLazyInitVideoOnDetail);
    }

    @Override
    public boolean isSupportAnimation() {
        return getBoolean(OptimItemKeys.supportAnimation);
    }

    @Override
    public boolean isSupportAsyncTask() {
        return getBoolean(OptimItemKeys.supportAsyncTask);
    }

    @Override
    public boolean isSupportGlobalBackground() {
        return getBoolean(OptimItemKeys.supportGlobalBackground);
    }

    @Override
    public boolean isSupportPluginSerialize() {
        return getBoolean(OptimItemKeys.supportPluginSerialize);
    }

    @Override
    public boolean isSupportNewUserActivity() {
        return getBoolean(OptimItemKeys.supportNewUserActivity);
    }

    @Override
    public boolean isSupportFullScreenPlayCard() {
        return getBoolean(OptimItemKeys.supportFullScreenPlayCard);
    }

    @Override
    public boolean isSupportPointSystem() {
        return getBoolean(OptimItemKeys.supportPointSystem);
    }
}
