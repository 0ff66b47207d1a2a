/*
 * Holds a flat set of named settings, most of them on/off switches or sizes by their names, each
 * stored as a String with a plain getter and setter and printed together by toString. Nothing here
 * parses, checks or defaults a value: each field starts as null and keeps exactly the reference
 * last handed to its setter, so turning text such as "true" or "512" into a boolean or number is
 * left to whoever reads the getter. No field depends on another, and no call order is needed
 * beyond setting a value before reading it. Java serialization can write and restore an instance,
 * and since equals and hashCode are not overridden, two models with identical values still compare
 * unequal.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.model;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with all 75 settings
 * null and is filled field by field; nothing records which settings were supplied and which were
 * simply never set.
 */
public class OptimItemModel implements Serializable {

    /**
     * Fixed at 1 so the stream identity stays the same as fields come and go: under default
     * serialization a stream written before a field existed restores that field as null, and a
     * stream field with no matching name here is ignored. Changing this number makes earlier
     * streams fail to load with InvalidClassException. Static fields, this one included, are not
     * written to the stream.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = "OptimItemModel";

    /**
     * Every setting is a String rather than a number or boolean, so a count such as "3" or a
     * switch such as "true" arrives as text, and an absent setting is null instead of 0 or false.
     */
    private String supportOriginTabNum;

    /**
     * Nothing ties showTabNum, cacheTabNum and supportOriginTabNum to each other; for example
     * cacheTabNum "10" with showTabNum "2" is stored as given, and "-1" or "" are accepted too.
     */
    private String showTabNum;

    private String cacheTabNum;

    /**
     * The field name also appears as a literal key inside toString, so renaming it means changing
     * the field, both accessors and that string together, or the logged key drifts from the field.
     */
    private String intevalTabChange;

    /**
     * A separate switch from supportTabPageBackground; setting one never changes the other, and
     * either may be null while the other holds a value.
     */
    private String supportTabBackground;

    private String supportTabPageBackground;

    private String supportStartupAD;

    private String supportHomeImageTab;

    private String supportMarquee;

    /**
     * Held as free text; this class maps it to no bitmap format and does not reject unknown
     * values.
     */
    private String bitmapConfig;

    private String supportScreensaver; //是否支持长时间静止屏保

    private String supportGlobalBackground;

    private String supportBlur; //是否支持模糊

    private String supportSmallWindowPlay;

    private String supportSeekPreview; //是否支持快进快退预览缩略图

    private String supportCacheAlbumprovider; //是否支持播放中心缓存

    /**
     * Like the other size fields, this carries no unit and no range check: "0", "-5", "" and null
     * are all stored, and the reader decides how each case behaves.
     */
    private String cacheImgSize;

    private String cacheBitmappoolSize;

    private String cacheImgSizeInAshmem;

    private String cacheLogRecordSize;

    /**
     * One of three compression switches with supportImageProviderPicCompress and
     * supportPicCompress; each is read through its own getter, and a null here does not fall back
     * to either of the others.
     */
    private String supportPlayerPicCompress;

    private String supportImageProviderMemoryCache;

    private String supportImageProviderPicCompress;

    /**
     * The trailing note speaks of true and false, but the field takes any String; "TRUE", "1" or
     * null are stored as given, so the meaning of anything other than those two words rests with
     * the reader.
     */
    private String supportFullScreenPlayCard; // 是否支持全屏播放卡片, true: 默认播放，false: 默认屏保和海报

    private String supportHotStart; // 是否支持热启动页面优化

    private String dataMemoryCacheSize; // 数据缓存大小

    /**
     * No division happens in this class; only the divisor text named in the trailing note is
     * stored, so null, non-numeric text or "0" reach the reader unchanged.
     */
    private String playerBitmapMemoryCacheSize; // 播放缓存bitmap比例 SystemMemorySize/playerBitmapMemoryCacheSize

    private String supportGif;

    private String supportPreInitPlayer; //播放器初始化时机是否在首次显示视频卡片的时候

    private String supportHomeTabTip; //是否在首页tab处显示工具盒和我的入口

    /**
     * Child mode and the elder mode below are independent fields, so both can hold "true" at the
     * same time; this class does not make them exclusive.
     */
    private String supportChildMode;

    private String supportElderMode;

    private String supportTopBarFlashy;//是否支持首页顶部flashy

    private String supportDetailPageAlwaysShow;

    private String supportEpisodeListAnimation;

    private String supportOffLightAnim;

    private String supportItemWaveAnim;

    private String supportItemFocusedPlay;

    /**
     * This field and tinyAIRecognizingSoundAndAnim lack the support prefix but are held and
     * accessed exactly like the rest: a String, null until its setter runs.
     */
    private String tinyPlayMenu;

    private String supportLottery;

    private String supportNewUserActivity;

    private String supportBitStreamGuide;

    private String supportTitleMarquee;

    private String supportCarousel;

    private String supportAutoBoot;

    private String supportMsgDialogOutApp;

    private String supportMultiScreen;

    private String supportShowCardHeaderIcon;

    private String supportPointSystem;

    private String supportLogoutRecommend;

    private String supportH5CardCollect;

    private String tinyAIRecognizingSoundAndAnim;

    private String supportCacheHotMovie;

    private String supportVodPlayPreload;

    private String supportAIRecommend;

    private String supportJustLook;

    private String supportAIWatch;

    private String supportSeekBarConfig;

    private String supportCardAddAnim;

    /**
     * Separate from supportSmallWindowPlay and from the album-detail field that follows; none of
     * these three window-play values is derived from another.
     */
    private String supportHomePageWindowPlay;

    private String supportAlbumDetailWindowPlay;

    private String supportOperateImage;

    private String supportPluginSerialize;

    private String supportFontSetting; //设置页面是否支持修改字体大小

    /**
     * Readable through its accessors like any other field, but it is the one setting left out of
     * toString, so logged output of the model never shows its value.
     */
    private String supportFilterComplexCard;

    /**
     * This field and the three after it are public, so they can be assigned directly as well as
     * through their setters; both routes write the same field, and a direct write skips whatever
     * the setter does.
     */
    public String downloadPoolSize; //更新包自动下载线程池大小

    public String supportLazyInitVideoOnDetail; //延迟给player初始化和绑定view

    public String supportTitleAndSeekBarOverlay; //标题区域和CIBNDetailInfoLayout.mSeekBarContainer是否startoverlay

    /**
     * A general switch kept apart from the specific animation fields such as
     * supportEpisodeListAnimation and supportCardAddAnim; setting it changes none of them.
     */
    public String supportAnimation;

    /**
     * Private again, unlike the four public fields just above, so from here on only the accessors
     * reach the value from outside the class.
     */
    private String supportTip; //是否支持kv引导页

    private String supportWebCache;

    private String supportPicCompress; // 图片压缩配置

    /**
     * Independent of supportImageProviderMemoryCache; a null here is not filled in from that field
     * or any other.
     */
    private String supportThemeManagerMemoryCache;

    private String supportAsyncTask;

    /**
     * Declared last and printed last by toString, which follows the declaration order of the
     * fields.
     */
    private String historyCacheSize;

    /**
     * Each getter returns the stored reference with no default applied, so calling equals on the
     * result throws NullPointerException when the setting was never set, while
     * "true".equals(getSupportOriginTabNum()) simply yields false.
     */
    public String getSupportOriginTabNum() {
        return supportOriginTabNum;
    }

    public String getShowTabNum() {
        return showTabNum;
    }

    public String getCacheTabNum() {
        return cacheTabNum;
    }

    public String getIntevalTabChange() {
        return intevalTabChange;
    }

    public String getSupportTabBackground() {
        return supportTabBackground;
    }

    public String getSupportTabPageBackground() {
        return supportTabPageBackground;
    }

    public String getSupportStartupAD() {
        return supportStartupAD;
    }

    public String getSupportHomeImageTab() {
        return supportHomeImageTab;
    }

    public String getSupportMarquee() {
        return supportMarquee;
    }

    public String getBitmapConfig() {
        return bitmapConfig;
    }

    public String getSupportScreensaver() {
        return supportScreensaver;
    }

    public String getSupportGlobalBackground() {
        return supportGlobalBackground;
    }

    public String getSupportBlur() {
        return supportBlur;
    }

    public String getSupportSmallWindowPlay() {
        return supportSmallWindowPlay;
    }

    public String getSupportSeekPreview() {
        return supportSeekPreview;
    }

    public String getSupportCacheAlbumprovider() {
        return supportCacheAlbumprovider;
    }

    public String getCacheImgSize() {
        return cacheImgSize;
    }

    /**
     * Each setter stores the argument reference without trimming or validation; Strings are
     * immutable, so the stored value cannot change afterwards, and passing null returns the
     * setting to its unset state.
     */
    public void setSupportOriginTabNum(String supportOriginTabNum) {
        this.supportOriginTabNum = supportOriginTabNum;
    }

    public void setShowTabNum(String showTabNum) {
        this.showTabNum = showTabNum;
    }

    public void setCacheTabNum(String cacheTabNum) {
        this.cacheTabNum = cacheTabNum;
    }

    /**
     * Stores the text unchanged; an interval such as "5000" carries no unit here, and nothing
     * rejects a negative or non-numeric value.
     */
    public void setIntevalTabChange(String intevalTabChange) {
        this.intevalTabChange = intevalTabChange;
    }

    public void setSupportTabBackground(String supportTabBackground) {
        this.supportTabBackground = supportTabBackground;
    }

    public void setSupportTabPageBackground(String supportTabPageBackground) {
        this.supportTabPageBackground = supportTabPageBackground;
    }

    public void setSupportStartupAD(String supportStartupAD) {
        this.supportStartupAD = supportStartupAD;
    }

    public void setSupportHomeImageTab(String supportHomeImageTab) {
        this.supportHomeImageTab = supportHomeImageTab;
    }

    public void setSupportMarquee(String supportMarquee) {
        this.supportMarquee = supportMarquee;
    }

    public void setBitmapConfig(String bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setSupportScreensaver(String supportScreensaver) {
        this.supportScreensaver = supportScreensaver;
    }

    public void setSupportGlobalBackground(String supportGlobalBackground) {
        this.supportGlobalBackground = supportGlobalBackground;
    }

    public void setSupportBlur(String supportBlur) {
        this.supportBlur = supportBlur;
    }

    public void setSupportSmallWindowPlay(String supportSmallWindowPlay) {
        this.supportSmallWindowPlay = supportSmallWindowPlay;
    }

    public void setSupportSeekPreview(String supportSeekPreview) {
        this.supportSeekPreview = supportSeekPreview;
    }

    public void setSupportCacheAlbumprovider(String supportCacheAlbumprovider) {
        this.supportCacheAlbumprovider = supportCacheAlbumprovider;
    }

    public void setCacheImgSize(String cacheImgSize) {
        this.cacheImgSize = cacheImgSize;
    }

    public String getCacheBitmappoolSize() {
        return cacheBitmappoolSize;
    }

    public void setCacheBitmappoolSize(String cacheBitmappoolSize) {
        this.cacheBitmappoolSize = cacheBitmappoolSize;
    }

    public String getCacheImgSizeInAshmem() {
        return cacheImgSizeInAshmem;
    }

    public void setCacheImgSizeInAshmem(String cacheImgSizeInAshmem) {
        this.cacheImgSizeInAshmem = cacheImgSizeInAshmem;
    }

    public String getCacheLogRecordSize() {
        return cacheLogRecordSize;
    }

    public void setCacheLogRecordSize(String cacheLogRecordSize) {
        this.cacheLogRecordSize = cacheLogRecordSize;
    }

    public String getSupportPlayerPicCompress() {
        return supportPlayerPicCompress;
    }

    public void setSupportPlayerPicCompress(String supportPlayerPicCompress) {
        this.supportPlayerPicCompress = supportPlayerPicCompress;
    }

    public String getSupportImageProviderMemoryCache() {
        return supportImageProviderMemoryCache;
    }

    public void setSupportImageProviderMemoryCache(String supportImageProviderMemoryCache) {
        this.supportImageProviderMemoryCache = supportImageProviderMemoryCache;
    }

    public String getSupportImageProviderPicCompress() {
        return supportImageProviderPicCompress;
    }

    public void setSupportImageProviderPicCompress(String supportImageProviderPicCompress) {
        this.supportImageProviderPicCompress = supportImageProviderPicCompress;
    }

    /**
     * Returns the raw text; Boolean.parseBoolean on it yields true only for "true" in any letter
     * case and false for null, "1" or "yes".
     */
    public String getSupportFullScreenPlayCard() {
        return supportFullScreenPlayCard;
    }

    public void setSupportFullScreenPlayCard(String supportFullScreenPlayCard) {
        this.supportFullScreenPlayCard = supportFullScreenPlayCard;
    }

    public String getSupportHotStart() {
        return supportHotStart;
    }

    public void setSupportHotStart(String supportHotStart) {
        this.supportHotStart = supportHotStart;
    }

    public String getDataMemoryCacheSize() {
        return dataMemoryCacheSize;
    }

    public void setDataMemoryCacheSize(String dataMemoryCacheSize) {
        this.dataMemoryCacheSize = dataMemoryCacheSize;
    }

    /**
     * Returns the divisor as text; Integer.parseInt on it throws NumberFormatException for null,
     * "" or "abc", and yields 0 for "0".
     */
    public String getPlayerBitmapMemoryCacheSize() {
        return playerBitmapMemoryCacheSize;
    }

    public void setPlayerBitmapMemoryCacheSize(String playerBitmapMemoryCacheSize) {
        this.playerBitmapMemoryCacheSize = playerBitmapMemoryCacheSize;
    }

    public String getSupportGif() {
        return supportGif;
    }

    public void setSupportGif(String supportGif) {
        this.supportGif = supportGif;
    }

    public String getSupportPreInitPlayer() {
        return supportPreInitPlayer;
    }

    public void setSupportPreInitPlayer(String supportPreInitPlayer) {
        this.supportPreInitPlayer = supportPreInitPlayer;
    }

    public String getSupportHomeTabTip() {
        return supportHomeTabTip;
    }

    public void setSupportHomeTabTip(String supportHomeTabTip) {
        this.supportHomeTabTip = supportHomeTabTip;
    }

    public String getSupportChildMode() {
        return supportChildMode;
    }

    public void setSupportChildMode(String supportChildMode) {
        this.supportChildMode = supportChildMode;
    }

    public String getSupportElderMode() {
        return supportElderMode;
    }

    public void setSupportElderMode(String supportElderMode) {
        this.supportElderMode = supportElderMode;
    }

    public String getSupportTopBarFlashy() {
        return supportTopBarFlashy;
    }

    public void setSupportTopBarFlashy(String supportTopBarFlashy) {
        this.supportTopBarFlashy = supportTopBarFlashy;
    }

    public String getSupportDetailPageAlwaysShow() {
        return supportDetailPageAlwaysShow;
    }

    public void setSupportDetailPageAlwaysShow(String supportDetailPageAlwaysShow) {
        this.supportDetailPageAlwaysShow = supportDetailPageAlwaysShow;
    }

    public String getSupportEpisodeListAnimation() {
        return supportEpisodeListAnimation;
    }

    public void setSupportEpisodeListAnimation(String supportEpisodeListAnimation) {
        this.supportEpisodeListAnimation = supportEpisodeListAnimation;
    }

    public String getSupportOffLightAnim() {
        return supportOffLightAnim;
    }

    public void setSupportOffLightAnim(String supportOffLightAnim) {
        this.supportOffLightAnim = supportOffLightAnim;
    }

    public String getSupportItemWaveAnim() {
        return supportItemWaveAnim;
    }

    public void setSupportItemWaveAnim(String supportItemWaveAnim) {
        this.supportItemWaveAnim = supportItemWaveAnim;
    }

    public String getSupportItemFocusedPlay() {
        return supportItemFocusedPlay;
    }

    public void setSupportItemFocusedPlay(String supportItemFocusedPlay) {
        this.supportItemFocusedPlay = supportItemFocusedPlay;
    }

    public String getTinyPlayMenu() {
        return tinyPlayMenu;
    }

    public void setTinyPlayMenu(String tinyPlayMenu) {
        this.tinyPlayMenu = tinyPlayMenu;
    }

    public String getSupportLottery() {
        return supportLottery;
    }

    public void setSupportLottery(String supportLottery) {
        this.supportLottery = supportLottery;
    }

    public String getSupportBitStreamGuide() {
        return supportBitStreamGuide;
    }

    public void setSupportBitStreamGuide(String supportBitStreamGuide) {
        this.supportBitStreamGuide = supportBitStreamGuide;
    }

    public String getSupportNewUserActivity() {
        return supportNewUserActivity;
    }

    public void setSupportNewUserActivity(String supportNewUserActivity) {
        this.supportNewUserActivity = supportNewUserActivity;
    }

    public String getSupportTitleMarquee() {
        return supportTitleMarquee;
    }

    public void setSupportTitleMarquee(String supportTitleMarquee) {
        this.supportTitleMarquee = supportTitleMarquee;
    }

    public String getSupportCarousel() {
        return supportCarousel;
    }

    public void setSupportCarousel(String supportCarousel) {
        this.supportCarousel = supportCarousel;
    }

    public String getSupportAutoBoot() {
        return supportAutoBoot;
    }

    public void setSupportAutoBoot(String supportAutoBoot) {
        this.supportAutoBoot = supportAutoBoot;
    }

    public String getSupportLogoutRecommend() {
        return supportLogoutRecommend;
    }

    public void setSupportLogoutRecommend(String supportLogoutRecommend) {
        this.supportLogoutRecommend = supportLogoutRecommend;
    }

    public String getSupportMsgDialogOutApp() {
        return supportMsgDialogOutApp;
    }

    public void setSupportMsgDialogOutApp(String supportMsgDialogOutApp) {
        this.supportMsgDialogOutApp = supportMsgDialogOutApp;
    }

    public String getSupportMultiScreen() {
        return supportMultiScreen;
    }

    public void setSupportMultiScreen(String supportMultiScreen) {
        this.supportMultiScreen = supportMultiScreen;
    }

    public String getSupportShowCardHeaderIcon() {
        return supportShowCardHeaderIcon;
    }

    public void setSupportShowCardHeaderIcon(String supportShowCardHeaderIcon) {
        this.supportShowCardHeaderIcon = supportShowCardHeaderIcon;
    }

    public String getSupportPointSystem() {
        return supportPointSystem;
    }

    public void setSupportPointSystem(String supportPointSystem) {
        this.supportPointSystem = supportPointSystem;
    }

    public String getSupportH5CardCollect() {
        return supportH5CardCollect;
    }

    public void setSupportH5CardCollect(String supportH5CardCollect) {
        this.supportH5CardCollect = supportH5CardCollect;
    }

    public String getTinyAIRecognizingSoundAndAnim() {
        return tinyAIRecognizingSoundAndAnim;
    }

    public void setTinyAIRecognizingSoundAndAnim(String tinyAIRecognizingSoundAndAnim) {
        this.tinyAIRecognizingSoundAndAnim = tinyAIRecognizingSoundAndAnim;
    }

    public String getSupportCacheHotMovie() {
        return supportCacheHotMovie;
    }

    public void setSupportCacheHotMovie(String supportCacheHotMovie) {
        this.supportCacheHotMovie = supportCacheHotMovie;
    }

    public String getSupportVodPlayPreload() {
        return supportVodPlayPreload;
    }

    public void setSupportVodPlayPreload(String supportVodPlayPreload) {
        this.supportVodPlayPreload = supportVodPlayPreload;
    }

    public String getSupportAIRecommend() {
        return supportAIRecommend;
    }

    public void setSupportAIRecommend(String supportAIRecommend) {
        this.supportAIRecommend = supportAIRecommend;
    }

    public String getSupportJustLook() {
        return supportJustLook;
    }

    public void setSupportJustLook(String supportJustLook) {
        this.supportJustLook = supportJustLook;
    }

    public String getSupportAIWatch() {
        return supportAIWatch;
    }

    public void setSupportAIWatch(String supportAIWatch) {
        this.supportAIWatch = supportAIWatch;
    }

    public String getSupportSeekBarConfig() {
        return supportSeekBarConfig;
    }

    public void setSupportSeekBarConfig(String supportSeekBarConfig) {
        this.supportSeekBarConfig = supportSeekBarConfig;
    }

    public String getSupportCardAddAnim() {
        return supportCardAddAnim;
    }

    public void setSupportCardAddAnim(String supportCardAddAnim) {
        this.supportCardAddAnim = supportCardAddAnim;
    }

    public String getSupportHomePageWindowPlay() {
        return supportHomePageWindowPlay;
    }

    public void setSupportHomePageWindowPlay(String supportHomePageWindowPlay) {
        this.supportHomePageWindowPlay = supportHomePageWindowPlay;
    }

    public String getSupportAlbumDetailWindowPlay() {
        return supportAlbumDetailWindowPlay;
    }

    public void setSupportAlbumDetailWindowPlay(String supportAlbumDetailWindowPlay) {
        this.supportAlbumDetailWindowPlay = supportAlbumDetailWindowPlay;
    }

    public String getSupportOperateImage() {
        return supportOperateImage;
    }

    public void setSupportOperateImage(String supportOperateImage) {
        this.supportOperateImage = supportOperateImage;
    }

    public String getSupportPluginSerialize() {
        return supportPluginSerialize;
    }

    public void setSupportPluginSerialize(String supportPluginSerialize) {
        this.supportPluginSerialize = supportPluginSerialize;
    }

    public String getSupportFontSetting() {
        return supportFontSetting;
    }

    public void setSupportFontSetting(String supportFontSetting) {
        this.supportFontSetting = supportFontSetting;
    }

    /**
     * Reads the same public field that callers may also assign directly, so it returns whichever
     * write, direct or through setDownloadPoolSize, came last.
     */
    public String getDownloadPoolSize() {
        return downloadPoolSize;
    }

    /**
     * Has exactly the effect of assigning model.downloadPoolSize directly; no pool is resized
     * here, the text is only stored.
     */
    public void setDownloadPoolSize(String downloadPoolSize) {
        this.downloadPoolSize = downloadPoolSize;
    }

    public String getSupportLazyInitVideoOnDetail() {
        return supportLazyInitVideoOnDetail;
    }

    public void setSupportLazyInitVideoOnDetail(String supportLazyInitVideoOnDetail) {
        this.supportLazyInitVideoOnDetail = supportLazyInitVideoOnDetail;
    }

    public String getSupportTitleAndSeekBarOverlay() {
        return supportTitleAndSeekBarOverlay;
    }

    public void setSupportTitleAndSeekBarOverlay(String supportTitleAndSeekBarOverlay) {
        this.supportTitleAndSeekBarOverlay = supportTitleAndSeekBarOverlay;
    }

    public String getSupportAnimation() {
        return supportAnimation;
    }

    /**
     * Same effect as writing the public supportAnimation field directly; no other animation field
     * is touched.
     */
    public void setSupportAnimation(String supportAnimation) {
        this.supportAnimation = supportAnimation;
    }

    public String getSupportTip() {
        return supportTip;
    }

    public void setSupportTip(String supportTip) {
        this.supportTip = supportTip;
    }

    public String getSupportWebCache() {
        return supportWebCache;
    }

    public void setSupportWebCache(String supportWebCache) {
        this.supportWebCache = supportWebCache;
    }

    public String getSupportPicCompress() {
        return supportPicCompress;
    }

    public void setSupportPicCompress(String supportPicCompress) {
        this.supportPicCompress = supportPicCompress;
    }

    /**
     * Since toString skips this field, calling this getter is how its value becomes visible when
     * the model is inspected.
     */
    public String getSupportFilterComplexCard() {
        return supportFilterComplexCard;
    }

    public void setSupportFilterComplexCard(String supportFilterComplexCard) {
        this.supportFilterComplexCard = supportFilterComplexCard;
    }

    public String getSupportThemeManagerMemoryCache() {
        return supportThemeManagerMemoryCache;
    }

    public void setSupportThemeManagerMemoryCache(String supportThemeManagerMemoryCache) {
        this.supportThemeManagerMemoryCache = supportThemeManagerMemoryCache;
    }

    public String getSupportAsyncTask() {
        return supportAsyncTask;
    }

    public void setSupportAsyncTask(String supportAsyncTask) {
        this.supportAsyncTask = supportAsyncTask;
    }

    /**
     * Returns the text as set; a value such as "50" stays the String "50" until a caller parses
     * it.
     */
    public String getHistoryCacheSize() {
        return historyCacheSize;
    }

    /**
     * Like every other setter it accepts null or empty text and keeps it as the stored value.
     */
    public void setHistoryCacheSize(String historyCacheSize) {
        this.historyCacheSize = historyCacheSize;
    }

    /**
     * Used for display only; it feeds no equality or hashing, since neither equals nor hashCode is
     * overridden.
     */
    @Override
    public String toString() {
        // Builds one line with each field as name='value' in declaration order, apart from
        // supportFilterComplexCard; a null field prints as 'null', indistinguishable from the
        // four-letter text "null", and an empty string prints as ''. For example, with only
        // showTabNum set to "2" and supportBlur to "1", the output reads
        // OptimItemModel{supportOriginTabNum='null', showTabNum='2', ... supportBlur='1', ...}.
        // Because the expression starts with a String literal, each '\'' and the closing '}' is
        // appended as a character, not summed as a number.
        return "OptimItemModel{" +
                "supportOriginTabNum='" + supportOriginTabNum + '\'' +
                ", showTabNum='" + showTabNum + '\'' +
                ", cacheTabNum='" + cacheTabNum + '\'' +
                ", intevalTabChange='" + intevalTabChange + '\'' +
                ", supportTabBackground='" + supportTabBackground + '\'' +
                ", supportTabPageBackground='" + supportTabPageBackground + '\'' +
                ", supportStartupAD='" + supportStartupAD + '\'' +
                ", supportHomeImageTab='" + supportHomeImageTab + '\'' +
                ", supportMarquee='" + supportMarquee + '\'' +
                ", bitmapConfig='" + bitmapConfig + '\'' +
                ", supportScreensaver='" + supportScreensaver + '\'' +
                ", supportGlobalBackground='" + supportGlobalBackground + '\'' +
                ", supportBlur='" + supportBlur + '\'' +
                ", supportSmallWindowPlay='" + supportSmallWindowPlay + '\'' +
                ", supportSeekPreview='" + supportSeekPreview + '\'' +
                ", supportCacheAlbumprovider='" + supportCacheAlbumprovider + '\'' +
                ", cacheImgSize='" + cacheImgSize + '\'' +
                ", cacheBitmappoolSize='" + cacheBitmappoolSize + '\'' +
                ", cacheImgSizeInAshmem='" + cacheImgSizeInAshmem + '\'' +
                ", cacheLogRecordSize='" + cacheLogRecordSize + '\'' +
                ", supportPlayerPicCompress='" + supportPlayerPicCompress + '\'' +
                ", supportImageProviderMemoryCache='" + supportImageProviderMemoryCache + '\'' +
                ", supportImageProviderPicCompress='" + supportImageProviderPicCompress + '\'' +
                ", supportFullScreenPlayCard='" + supportFullScreenPlayCard + '\'' +
                ", supportHotStart='" + supportHotStart + '\'' +
                ", dataMemoryCacheSize='" + dataMemoryCacheSize + '\'' +
                ", playerBitmapMemoryCacheSize='" + playerBitmapMemoryCacheSize + '\'' +
                ", supportGif='" + supportGif + '\'' +
                ", supportPreInitPlayer='" + supportPreInitPlayer + '\'' +
                ", supportHomeTabTip='" + supportHomeTabTip + '\'' +
                ", supportChildMode='" + supportChildMode + '\'' +
                ", supportElderMode='" + supportElderMode + '\'' +
                ", supportTopBarFlashy='" + supportTopBarFlashy + '\'' +
                ", supportDetailPageAlwaysShow='" + supportDetailPageAlwaysShow + '\'' +
                ", supportEpisodeListAnimation='" + supportEpisodeListAnimation + '\'' +
                ", supportOffLightAnim='" + supportOffLightAnim + '\'' +
                ", supportItemWaveAnim='" + supportItemWaveAnim + '\'' +
                ", supportItemFocusedPlay='" + supportItemFocusedPlay + '\'' +
                ", tinyPlayMenu='" + tinyPlayMenu + '\'' +
                ", supportLottery='" + supportLottery + '\'' +
                ", supportNewUserActivity='" + supportNewUserActivity + '\'' +
                ", supportBitStreamGuide='" + supportBitStreamGuide + '\'' +
                ", supportTitleMarquee='" + supportTitleMarquee + '\'' +
                ", supportCarousel='" + supportCarousel + '\'' +
                ", supportAutoBoot='" + supportAutoBoot + '\'' +
                ", supportMsgDialogOutApp='" + supportMsgDialogOutApp + '\'' +
                ", supportMultiScreen='" + supportMultiScreen + '\'' +
                ", supportShowCardHeaderIcon='" + supportShowCardHeaderIcon + '\'' +
                ", supportPointSystem='" + supportPointSystem + '\'' +
                ", supportLogoutRecommend='" + supportLogoutRecommend + '\'' +
                ", supportH5CardCollect='" + supportH5CardCollect + '\'' +
                ", tinyAIRecognizingSoundAndAnim='" + tinyAIRecognizingSoundAndAnim + '\'' +
                ", supportCacheHotMovie='" + supportCacheHotMovie + '\'' +
                ", supportVodPlayPreload='" + supportVodPlayPreload + '\'' +
                ", supportAIRecommend='" + supportAIRecommend + '\'' +
                ", supportJustLook='" + supportJustLook + '\'' +
                ", supportAIWatch='" + supportAIWatch + '\'' +
                ", supportSeekBarConfig='" + supportSeekBarConfig + '\'' +
                ", supportCardAddAnim='" + supportCardAddAnim + '\'' +
                ", supportHomePageWindowPlay='" + supportHomePageWindowPlay + '\'' +
                ", supportAlbumDetailWindowPlay='" + supportAlbumDetailWindowPlay + '\'' +
                ", supportOperateImage='" + supportOperateImage + '\'' +
                ", supportPluginSerialize='" + supportPluginSerialize + '\'' +
                ", supportFontSetting='" + supportFontSetting + '\'' +
                ", downloadPoolSize='" + downloadPoolSize + '\'' +
                ", supportLazyInitVideoOnDetail='" + supportLazyInitVideoOnDetail + '\'' +
                ", supportTitleAndSeekBarOverlay='" + supportTitleAndSeekBarOverlay + '\'' +
                ", supportAnimation='" + supportAnimation + '\'' +
                ", supportTip='" + supportTip + '\'' +
                ", supportWebCache='" + supportWebCache + '\'' +
                ", supportPicCompress='" + supportPicCompress + '\'' +
                ", supportThemeManagerMemoryCache='" + supportThemeManagerMemoryCache + '\'' +
                ", supportAsyncTask='" + supportAsyncTask + '\'' +
                ", historyCacheSize='" + historyCacheSize + '\'' +
                '}';
    }
}
