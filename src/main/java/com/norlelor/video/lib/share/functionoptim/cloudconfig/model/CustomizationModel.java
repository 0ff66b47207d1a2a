package com.norlelor.video.lib.share.functionoptim.cloudconfig.model;

import java.io.Serializable;

/**
 * One customization entry: a level string, the device it applies to and the settings to use. All
 * values are kept as strings, so any parsing or range check happens wherever they are read.
 */
public class CustomizationModel implements Serializable {
    private static final long serialVersionUID = 1;
    private OptimItemModel config = new OptimItemModel();
    private DeviceModel deviceInfo = new DeviceModel();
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

    public void setConfig(OptimItemModel optimItemModel) {
        this.config = optimItemModel;
    }

    public void setDeviceInfo(DeviceModel deviceModel) {
        this.deviceInfo = deviceModel;
    }

    public void setLevel(String str) {
        this.level = str;
    }

    /**
     * The label reads ConfigModel, not CustomizationModel, which matters when searching logs for
     * these entries.
     */
    public String toString() {
        return "ConfigModel{deviceInfo=" + this.deviceInfo + ", level='" + this.level + '\'' + ", config=" + this.config + '}';
    }

    /**
     * Takes the builder's config and deviceInfo objects themselves, so changing the builder after
     * build also changes models already built.
     */
    public CustomizationModel(Builder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.level = builder.level;
        this.config = builder.config;
    }

    /**
     * config and deviceInfo start as fresh objects, so the delegating setters never hit null
     * unless setConfig or setDeviceInfo passed null. level stays null when not set.
     */
    public static class Builder {
        OptimItemModel config = new OptimItemModel();
        DeviceModel deviceInfo = new DeviceModel();
        String level;


        public CustomizationModel build() {
            return new CustomizationModel(this);
        }

        /**
         * The setters from here on write into the shared config object rather than a copy. Calling
         * setConfig afterwards replaces that object and drops every value set before it.
         */
        public Builder setBitmapConfig(String str) {
            this.config.setBitmapConfig(str);
            return this;
        }

        public Builder setCacheBitmappoolSize(String str) {
            this.config.setCacheBitmappoolSize(str);
            return this;
        }

        public Builder setCacheImgSize(String str) {
            this.config.setCacheImgSize(str);
            return this;
        }

        public Builder setCacheImgSizeInAshmem(String str) {
            this.config.setCacheImgSizeInAshmem(str);
            return this;
        }

        public Builder setCacheLogRecordSize(String str) {
            this.config.setCacheLogRecordSize(str);
            return this;
        }

        public Builder setCacheTabNum(String str) {
            this.config.setCacheTabNum(str);
            return this;
        }

        /**
         * Order matters: a setConfig call drops the values from earlier config setters, and config
         * setters called after it write into the object passed in here.
         */
        public Builder setConfig(OptimItemModel optimItemModel) {
            this.config = optimItemModel;
            return this;
        }

        /**
         * Writes into the current deviceInfo. A later setDeviceInfo call replaces it, dropping
         * this value.
         */
        public Builder setCpu(String str) {
            this.deviceInfo.setCpu(str);
            return this;
        }

        public Builder setDataMemoryCacheSize(String str) {
            this.config.setDataMemoryCacheSize(str);
            return this;
        }

        /**
         * Replaces the device object, so earlier setCpu and setModel values are lost. Later setCpu
         * and setModel calls then change the object passed in here.
         */
        public Builder setDeviceInfo(DeviceModel deviceModel) {
            this.deviceInfo = deviceModel;
            return this;
        }

        public Builder setHistoryCacheSize(String str) {
            this.config.setHistoryCacheSize(str);
            return this;
        }

        public Builder setIntevalTabChange(String str) {
            this.config.setIntevalTabChange(str);
            return this;
        }

        public Builder setLevel(String str) {
            this.level = str;
            return this;
        }

        /**
         * Like setCpu, this is lost if setDeviceInfo is called afterwards.
         */
        public Builder setModel(String str) {
            this.deviceInfo.setModel(str);
            return this;
        }

        public Builder setPlayerBitmapMemoryCacheSize(String str) {
            this.config.setPlayerBitmapMemoryCacheSize(str);
            return this;
        }

        public Builder setShowTabNum(String str) {
            this.config.setShowTabNum(str);
            return this;
        }

        public Builder setSupportAIRecommend(String str) {
            this.config.setSupportAIRecommend(str);
            return this;
        }

        public Builder setSupportAIWatch(String str) {
            this.config.setSupportAIWatch(str);
            return this;
        }

        public Builder setSupportAsyncTask(String str) {
            this.config.setSupportAsyncTask(str);
            return this;
        }

        public Builder setSupportAutoBoot(String str) {
            this.config.setSupportAutoBoot(str);
            return this;
        }

        public Builder setSupportBitStreamGuide(String str) {
            this.config.setSupportBitStreamGuide(str);
            return this;
        }

        public Builder setSupportBlur(String str) {
            this.config.setSupportBlur(str);
            return this;
        }

        public Builder setSupportCacheAlbumprovider(String str) {
            this.config.setSupportCacheAlbumprovider(str);
            return this;
        }

        public Builder setSupportCacheHotMovie(String str) {
            this.config.setSupportCacheHotMovie(str);
            return this;
        }

        public Builder setSupportCardAddAnim(String str) {
            this.config.setSupportCardAddAnim(str);
            return this;
        }

        public Builder setSupportCarousel(String str) {
            this.config.setSupportCarousel(str);
            return this;
        }

        public Builder setSupportChildMode(String str) {
            this.config.setSupportChildMode(str);
            return this;
        }

        public Builder setSupportDetailPageAlwaysShow(String str) {
            this.config.setSupportDetailPageAlwaysShow(str);
            return this;
        }

        public Builder setSupportElderMode(String str) {
            this.config.setSupportElderMode(str);
            return this;
        }

        public Builder setSupportEpisodeListAnimation(String str) {
            this.config.setSupportEpisodeListAnimation(str);
            return this;
        }

        public Builder setSupportFilterComplexCard(String str) {
            this.config.setSupportFilterComplexCard(str);
            return this;
        }

        public Builder setSupportFullScreenPlayCard(String str) {
            this.config.setSupportFullScreenPlayCard(str);
            return this;
        }

        public Builder setSupportGif(String str) {
            this.config.setSupportGif(str);
            return this;
        }

        public Builder setSupportGlobalBackground(String str) {
            this.config.setSupportGlobalBackground(str);
            return this;
        }

        public Builder setSupportH5CardCollect(String str) {
            this.config.setSupportH5CardCollect(str);
            return this;
        }

        public Builder setSupportHomeImageTab(String str) {
            this.config.setSupportHomeImageTab(str);
            return this;
        }

        public Builder setSupportHomeTabTip(String str) {
            this.config.setSupportHomeTabTip(str);
            return this;
        }

        public Builder setSupportHotStart(String str) {
            this.config.setSupportHotStart(str);
            return this;
        }

        public Builder setSupportImageProviderMemoryCache(String str) {
            this.config.setSupportImageProviderMemoryCache(str);
            return this;
        }

        public Builder setSupportImageProviderPicCompress(String str) {
            this.config.setSupportImageProviderPicCompress(str);
            return this;
        }

        public Builder setSupportItemFocusedPlay(String str) {
            this.config.setSupportItemFocusedPlay(str);
            return this;
        }

        public Builder setSupportItemWaveAnim(String str) {
            this.config.setSupportItemWaveAnim(str);
            return this;
        }

        public Builder setSupportJustLook(String str) {
            this.config.setSupportJustLook(str);
            return this;
        }

        public Builder setSupportLogoutRecommend(String str) {
            this.config.setSupportLogoutRecommend(str);
            return this;
        }

        public Builder setSupportLottery(String str) {
            this.config.setSupportLottery(str);
            return this;
        }

        public Builder setSupportMarquee(String str) {
            this.config.setSupportMarquee(str);
            return this;
        }

        public Builder setSupportMsgDialogOutApp(String str) {
            this.config.setSupportMsgDialogOutApp(str);
            return this;
        }

        public Builder setSupportMultiScreen(String str) {
            this.config.setSupportMultiScreen(str);
            return this;
        }

        public Builder setSupportNewUserActivity(String str) {
            this.config.setSupportNewUserActivity(str);
            return this;
        }

        public Builder setSupportOffLightAnim(String str) {
            this.config.setSupportOffLightAnim(str);
            return this;
        }

        public Builder setSupportOriginTabNum(String str) {
            this.config.setSupportOriginTabNum(str);
            return this;
        }

        public Builder setSupportPlayerPicCompress(String str) {
            this.config.setSupportPlayerPicCompress(str);
            return this;
        }

        public Builder setSupportPointSystem(String str) {
            this.config.setSupportPointSystem(str);
            return this;
        }

        public Builder setSupportPreInitPlayer(String str) {
            this.config.setSupportPreInitPlayer(str);
            return this;
        }

        public Builder setSupportScreensaver(String str) {
            this.config.setSupportScreensaver(str);
            return this;
        }

        public Builder setSupportSeekBarConfig(String str) {
            this.config.setSupportSeekBarConfig(str);
            return this;
        }

        public Builder setSupportSeekPreview(String str) {
            this.config.setSupportSeekPreview(str);
            return this;
        }

        public Builder setSupportShowCardHeaderIcon(String str) {
            this.config.setSupportShowCardHeaderIcon(str);
            return this;
        }

        public Builder setSupportSmallWindowPlay(String str) {
            this.config.setSupportSmallWindowPlay(str);
            return this;
        }

        public Builder setSupportStartupAD(String str) {
            this.config.setSupportStartupAD(str);
            return this;
        }

        public Builder setSupportTabBackground(String str) {
            this.config.setSupportTabBackground(str);
            return this;
        }

        public Builder setSupportTabPageBackground(String str) {
            this.config.setSupportTabPageBackground(str);
            return this;
        }

        public Builder setSupportThemeManagerMemoryCache(String str) {
            this.config.setSupportThemeManagerMemoryCache(str);
            return this;
        }

        public Builder setSupportTitleMarquee(String str) {
            this.config.setSupportTitleMarquee(str);
            return this;
        }

        public Builder setSupportTopBarFlashy(String str) {
            this.config.setSupportTopBarFlashy(str);
            return this;
        }

        public Builder setSupportVodPlayPreload(String str) {
            this.config.setSupportVodPlayPreload(str);
            return this;
        }

        public Builder setTinyAIRecognizingSoundAndAnim(String str) {
            this.config.setTinyAIRecognizingSoundAndAnim(str);
            return this;
        }

        public Builder setTinyPlayMenu(String str) {
            this.config.setTinyPlayMenu(str);
            return this;
        }
    }
}
