/*
 * Describes one serializable customization entry: a DeviceModel with cpu and model strings, a
 * level string, and an OptimItemModel holding many string-valued options. It can be filled through
 * plain setters or through the nested Builder, whose flat setters forward each value to the
 * builder's own DeviceModel or to its own OptimItemModel. build passes the builder to the
 * constructor, which takes over those two objects by reference rather than copying them. Every
 * value is carried as a String, and nothing in this class parses or checks it.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.model;

import java.io.Serializable;

public class CustomizationModel implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Starts as a fresh object, so getConfig on a default-constructed instance is non-null, though
     * setConfig(null) can still make it null.
     */
    private OptimItemModel config = new OptimItemModel();
    /**
     * Likewise non-null by default, so toString and getDeviceInfo work on a default-constructed
     * instance.
     */
    private DeviceModel deviceInfo = new DeviceModel();
    /**
     * Defaults to the empty string here, but the Builder's level starts null, so the two
     * construction paths differ when no level is set.
     */
    private String level = "";

    public CustomizationModel() {
    }

    public OptimItemModel getConfig() {
        return this.config;
    }

    public DeviceModel getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getLevel() {
        return this.level;
    }

    /**
     * Stores the reference itself, so the caller and this object keep sharing one OptimItemModel
     * and a later change through either side is seen by both.
     */
    public void setConfig(OptimItemModel optimItemModel) {
        this.config = optimItemModel;
    }

    public void setDeviceInfo(DeviceModel deviceModel) {
        this.deviceInfo = deviceModel;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * String concatenation prints a null field as "null", so this never throws, even after a
     * setter was given null.
     */
    public String toString() {
        return "ConfigModel{deviceInfo=" + this.deviceInfo + ", level='" + this.level + '\'' + ", config=" + this.config + '}';
    }

    /**
     * Takes the builder's objects by reference: building twice from one builder gives two models
     * sharing one OptimItemModel and one DeviceModel, and a setter called on the builder
     * afterwards changes both of them.
     */
    public CustomizationModel(Builder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.level = builder.level;
        this.config = builder.config;
    }

    /**
     * Each Builder owns one OptimItemModel and one DeviceModel from creation; the delegating
     * setters write into them at once instead of holding values until build.
     */
    public static class Builder {
        OptimItemModel config = new OptimItemModel();
        DeviceModel deviceInfo = new DeviceModel();
        /**
         * No default, so build without setLevel yields a model whose level is null, not the empty
         * string.
         */
        String level;


        /**
         * Leaves the builder's state untouched, so it may be called again, each call returning a
         * new CustomizationModel over the same two inner objects.
         */
        public CustomizationModel build() {
            return new CustomizationModel(this);
        }

        /**
         * Like every option setter below, writes straight into the config object held at call
         * time, so the value lands in whichever OptimItemModel that is.
         */
        public Builder setBitmapConfig(String bitmapConfig) {
            this.config.setBitmapConfig(bitmapConfig);
            return this;
        }

        /**
         * Sizes, counts and intervals are passed as strings too; no conversion to a number happens
         * in this class, so a value such as "abc" is accepted here.
         */
        public Builder setCacheBitmappoolSize(String cacheBitmappoolSize) {
            this.config.setCacheBitmappoolSize(cacheBitmappoolSize);
            return this;
        }

        public Builder setCacheImgSize(String cacheImgSize) {
            this.config.setCacheImgSize(cacheImgSize);
            return this;
        }

        public Builder setCacheImgSizeInAshmem(String cacheImgSizeInAshmem) {
            this.config.setCacheImgSizeInAshmem(cacheImgSizeInAshmem);
            return this;
        }

        public Builder setCacheLogRecordSize(String cacheLogRecordSize) {
            this.config.setCacheLogRecordSize(cacheLogRecordSize);
            return this;
        }

        public Builder setCacheTabNum(String cacheTabNum) {
            this.config.setCacheTabNum(cacheTabNum);
            return this;
        }

        /**
         * Swaps in a different object and discards anything written to the old one:
         * setBitmapConfig(a) followed by setConfig(x) builds with x's bitmap setting, not a, so
         * call this before the option setters if both are used; passing null makes any later
         * option setter throw NullPointerException.
         */
        public Builder setConfig(OptimItemModel optimItemModel) {
            this.config = optimItemModel;
            return this;
        }

        /**
         * Goes to deviceInfo, not config; setCpu, setModel and setDeviceInfo are the only builder
         * setters that touch the device object.
         */
        public Builder setCpu(String cpu) {
            this.deviceInfo.setCpu(cpu);
            return this;
        }

        public Builder setDataMemoryCacheSize(String dataMemoryCacheSize) {
            this.config.setDataMemoryCacheSize(dataMemoryCacheSize);
            return this;
        }

        /**
         * Same ordering rule as setConfig: an earlier setCpu or setModel value is lost with the
         * replaced object, and passing null makes a later setCpu or setModel throw
         * NullPointerException.
         */
        public Builder setDeviceInfo(DeviceModel deviceModel) {
            this.deviceInfo = deviceModel;
            return this;
        }

        public Builder setHistoryCacheSize(String historyCacheSize) {
            this.config.setHistoryCacheSize(historyCacheSize);
            return this;
        }

        public Builder setIntevalTabChange(String intevalTabChange) {
            this.config.setIntevalTabChange(intevalTabChange);
            return this;
        }

        /**
         * Unlike the option and device setters, keeps the value in the builder until build copies
         * it; calling setLevel("a") then setLevel("b") leaves "b".
         */
        public Builder setLevel(String level) {
            this.level = level;
            return this;
        }

        /**
         * Order against setCpu does not matter, since each writes its own field of the same
         * DeviceModel.
         */
        public Builder setModel(String model) {
            this.deviceInfo.setModel(model);
            return this;
        }

        public Builder setPlayerBitmapMemoryCacheSize(String playerBitmapMemoryCacheSize) {
            this.config.setPlayerBitmapMemoryCacheSize(playerBitmapMemoryCacheSize);
            return this;
        }

        public Builder setShowTabNum(String showTabNum) {
            this.config.setShowTabNum(showTabNum);
            return this;
        }

        /**
         * From here each supportX setter forwards one flag string to config unchanged, so an empty
         * string or null reaches OptimItemModel as given.
         */
        public Builder setSupportAIRecommend(String supportAIRecommend) {
            this.config.setSupportAIRecommend(supportAIRecommend);
            return this;
        }

        public Builder setSupportAIWatch(String supportAIWatch) {
            this.config.setSupportAIWatch(supportAIWatch);
            return this;
        }

        public Builder setSupportAsyncTask(String supportAsyncTask) {
            this.config.setSupportAsyncTask(supportAsyncTask);
            return this;
        }

        public Builder setSupportAutoBoot(String supportAutoBoot) {
            this.config.setSupportAutoBoot(supportAutoBoot);
            return this;
        }

        public Builder setSupportBitStreamGuide(String supportBitStreamGuide) {
            this.config.setSupportBitStreamGuide(supportBitStreamGuide);
            return this;
        }

        public Builder setSupportBlur(String supportBlur) {
            this.config.setSupportBlur(supportBlur);
            return this;
        }

        public Builder setSupportCacheAlbumprovider(String supportCacheAlbumprovider) {
            this.config.setSupportCacheAlbumprovider(supportCacheAlbumprovider);
            return this;
        }

        public Builder setSupportCacheHotMovie(String supportCacheHotMovie) {
            this.config.setSupportCacheHotMovie(supportCacheHotMovie);
            return this;
        }

        public Builder setSupportCardAddAnim(String supportCardAddAnim) {
            this.config.setSupportCardAddAnim(supportCardAddAnim);
            return this;
        }

        public Builder setSupportCarousel(String supportCarousel) {
            this.config.setSupportCarousel(supportCarousel);
            return this;
        }

        public Builder setSupportChildMode(String supportChildMode) {
            this.config.setSupportChildMode(supportChildMode);
            return this;
        }

        public Builder setSupportDetailPageAlwaysShow(String supportDetailPageAlwaysShow) {
            this.config.setSupportDetailPageAlwaysShow(supportDetailPageAlwaysShow);
            return this;
        }

        public Builder setSupportElderMode(String supportElderMode) {
            this.config.setSupportElderMode(supportElderMode);
            return this;
        }

        public Builder setSupportEpisodeListAnimation(String supportEpisodeListAnimation) {
            this.config.setSupportEpisodeListAnimation(supportEpisodeListAnimation);
            return this;
        }

        public Builder setSupportFilterComplexCard(String supportFilterComplexCard) {
            this.config.setSupportFilterComplexCard(supportFilterComplexCard);
            return this;
        }

        public Builder setSupportFullScreenPlayCard(String supportFullScreenPlayCard) {
            this.config.setSupportFullScreenPlayCard(supportFullScreenPlayCard);
            return this;
        }

        /**
         * As with the others, each call returns this, so a chain such as
         * setSupportGif(g).setSupportBlur(b).build() runs left to right against the same config
         * object.
         */
        public Builder setSupportGif(String supportGif) {
            this.config.setSupportGif(supportGif);
            return this;
        }

        public Builder setSupportGlobalBackground(String supportGlobalBackground) {
            this.config.setSupportGlobalBackground(supportGlobalBackground);
            return this;
        }

        public Builder setSupportH5CardCollect(String supportH5CardCollect) {
            this.config.setSupportH5CardCollect(supportH5CardCollect);
            return this;
        }

        public Builder setSupportHomeImageTab(String supportHomeImageTab) {
            this.config.setSupportHomeImageTab(supportHomeImageTab);
            return this;
        }

        public Builder setSupportHomeTabTip(String supportHomeTabTip) {
            this.config.setSupportHomeTabTip(supportHomeTabTip);
            return this;
        }

        public Builder setSupportHotStart(String supportHotStart) {
            this.config.setSupportHotStart(supportHotStart);
            return this;
        }

        public Builder setSupportImageProviderMemoryCache(String supportImageProviderMemoryCache) {
            this.config.setSupportImageProviderMemoryCache(supportImageProviderMemoryCache);
            return this;
        }

        public Builder setSupportImageProviderPicCompress(String supportImageProviderPicCompress) {
            this.config.setSupportImageProviderPicCompress(supportImageProviderPicCompress);
            return this;
        }

        public Builder setSupportItemFocusedPlay(String supportItemFocusedPlay) {
            this.config.setSupportItemFocusedPlay(supportItemFocusedPlay);
            return this;
        }

        public Builder setSupportItemWaveAnim(String supportItemWaveAnim) {
            this.config.setSupportItemWaveAnim(supportItemWaveAnim);
            return this;
        }

        public Builder setSupportJustLook(String supportJustLook) {
            this.config.setSupportJustLook(supportJustLook);
            return this;
        }

        public Builder setSupportLogoutRecommend(String supportLogoutRecommend) {
            this.config.setSupportLogoutRecommend(supportLogoutRecommend);
            return this;
        }

        /**
         * Unlike setLevel, it keeps nothing in the builder itself; the value is held only by
         * config, which the built model then shares.
         */
        public Builder setSupportLottery(String supportLottery) {
            this.config.setSupportLottery(supportLottery);
            return this;
        }

        public Builder setSupportMarquee(String supportMarquee) {
            this.config.setSupportMarquee(supportMarquee);
            return this;
        }

        public Builder setSupportMsgDialogOutApp(String supportMsgDialogOutApp) {
            this.config.setSupportMsgDialogOutApp(supportMsgDialogOutApp);
            return this;
        }

        public Builder setSupportMultiScreen(String supportMultiScreen) {
            this.config.setSupportMultiScreen(supportMultiScreen);
            return this;
        }

        public Builder setSupportNewUserActivity(String supportNewUserActivity) {
            this.config.setSupportNewUserActivity(supportNewUserActivity);
            return this;
        }

        public Builder setSupportOffLightAnim(String supportOffLightAnim) {
            this.config.setSupportOffLightAnim(supportOffLightAnim);
            return this;
        }

        public Builder setSupportOriginTabNum(String supportOriginTabNum) {
            this.config.setSupportOriginTabNum(supportOriginTabNum);
            return this;
        }

        public Builder setSupportPlayerPicCompress(String supportPlayerPicCompress) {
            this.config.setSupportPlayerPicCompress(supportPlayerPicCompress);
            return this;
        }

        public Builder setSupportPointSystem(String supportPointSystem) {
            this.config.setSupportPointSystem(supportPointSystem);
            return this;
        }

        public Builder setSupportPreInitPlayer(String supportPreInitPlayer) {
            this.config.setSupportPreInitPlayer(supportPreInitPlayer);
            return this;
        }

        /**
         * A replacement through setConfig after this call drops the value along with the old
         * config object.
         */
        public Builder setSupportScreensaver(String supportScreensaver) {
            this.config.setSupportScreensaver(supportScreensaver);
            return this;
        }

        public Builder setSupportSeekBarConfig(String supportSeekBarConfig) {
            this.config.setSupportSeekBarConfig(supportSeekBarConfig);
            return this;
        }

        public Builder setSupportSeekPreview(String supportSeekPreview) {
            this.config.setSupportSeekPreview(supportSeekPreview);
            return this;
        }

        public Builder setSupportShowCardHeaderIcon(String supportShowCardHeaderIcon) {
            this.config.setSupportShowCardHeaderIcon(supportShowCardHeaderIcon);
            return this;
        }

        public Builder setSupportSmallWindowPlay(String supportSmallWindowPlay) {
            this.config.setSupportSmallWindowPlay(supportSmallWindowPlay);
            return this;
        }

        public Builder setSupportStartupAD(String supportStartupAD) {
            this.config.setSupportStartupAD(supportStartupAD);
            return this;
        }

        public Builder setSupportTabBackground(String supportTabBackground) {
            this.config.setSupportTabBackground(supportTabBackground);
            return this;
        }

        public Builder setSupportTabPageBackground(String supportTabPageBackground) {
            this.config.setSupportTabPageBackground(supportTabPageBackground);
            return this;
        }

        public Builder setSupportThemeManagerMemoryCache(String supportThemeManagerMemoryCache) {
            this.config.setSupportThemeManagerMemoryCache(supportThemeManagerMemoryCache);
            return this;
        }

        public Builder setSupportTitleMarquee(String supportTitleMarquee) {
            this.config.setSupportTitleMarquee(supportTitleMarquee);
            return this;
        }

        public Builder setSupportTopBarFlashy(String supportTopBarFlashy) {
            this.config.setSupportTopBarFlashy(supportTopBarFlashy);
            return this;
        }

        /**
         * Setters called after build still reach models already built from this builder, because
         * those models hold the same config object.
         */
        public Builder setSupportVodPlayPreload(String supportVodPlayPreload) {
            this.config.setSupportVodPlayPreload(supportVodPlayPreload);
            return this;
        }

        /**
         * The two tiny-prefixed setters forward to config in the same way as the supportX setters.
         */
        public Builder setTinyAIRecognizingSoundAndAnim(String tinyAIRecognizingSoundAndAnim) {
            this.config.setTinyAIRecognizingSoundAndAnim(tinyAIRecognizingSoundAndAnim);
            return this;
        }

        /**
         * Last setter in the chain; a typical use ends with build to hand the accumulated config,
         * device info and level to a new CustomizationModel.
         */
        public Builder setTinyPlayMenu(String tinyPlayMenu) {
            this.config.setTinyPlayMenu(tinyPlayMenu);
            return this;
        }
    }
}
