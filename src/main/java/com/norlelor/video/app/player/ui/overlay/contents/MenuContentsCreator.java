/*
 * Builds the holders for the player's menu overlay: each private create method wraps one content
 * view in a ContentHolder with a name and a numeric type, and the public entry points add those
 * holders to a list the caller owns. createContent adds the one associative list picked by
 * createAssociativeContent, prepareContent adds the head/tail tip, and fillContents adds the
 * related, bitstream, only-TA, speed card and dub entries and puts the common-settings holder
 * first. The common-settings holder wraps a LinkedHashMap that buildSettingsMap fills from the
 * item list sorted by CommonSettingSortHelper. The caller's mPanelMap is then overwritten with
 * that map, so later builds can reuse holders already stored under the same key. Nearly every
 * branch is suppressed while OverlayUtils.isAd5s is true for the overlay context.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;

import com.alibaba.android.arouter.utils.MapUtils;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.app.player.common.JumpTypeKeys;
import com.norlelor.video.app.player.danmaku.IDanmakuDataModel;
import com.norlelor.video.app.player.data.MenuDataHolder;
import com.norlelor.video.app.player.data.model.FeatureVideoDataModel;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.ui.overlay.panels.PanelUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.menu.data.MenuItem;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.util.LinkedHashMap;
import java.util.List;

public class MenuContentsCreator implements ContentFactory
{

    private static final String TAG = "Player/UI/MenuPanelContentsCreator";

    /**
     * Lazily created shared instance; volatile so that a thread passing the unlocked check in
     * getInstance sees a fully constructed object.
     */
    private static volatile MenuContentsCreator instance;

    /**
     * The label is the current language's name followed by the audio-track suffix string resource.
     * The holder is registered under type 26, the same key fillNormalSettings uses for the dub
     * item.
     */
    private ContentHolder createAudioTrackContent(Context context, PlayerParams playerParams,
            ILanguage lang)
    {
        String name = lang.getLanguageName() + ResourceUtil.getStr(R.string.definition_postfix_audio_track);
        AudioTrackContent audioTrackContent = new AudioTrackContent(context, playerParams, name);
        return new ContentHolder(JumpTypeKeys.NAME_AUDIO_TRACK, 26, audioTrackContent);
    }

    /**
     * Dub card that fillContents appends straight to the panel list, type 27. It is separate from
     * the type-26 audio-track entry that lives inside common settings.
     */
    private ContentHolder createDubContent(Context context, PlayerParams playerParams)
    {
        AudioTrackCardContent dubContent = new AudioTrackCardContent(context, playerParams, JumpTypeKeys.TYPE_DUB);
        return new ContentHolder(JumpTypeKeys.NAME_DUB, 27, dubContent);
    }

    /**
     * raIndex is the value returned by PanelUtils.getRaIndex; fillNormalSettings calls this only
     * when that value is not Integer.MIN_VALUE.
     */
    private ContentHolder createRaContent(Context context, PlayerParams playerParams, IVideo video, OverlayContext overlayContext, int mRaIndex)
    {
        CommonBitstreamContent raContent = new CommonBitstreamContent(context, playerParams, video, overlayContext, mRaIndex);
        return new ContentHolder(JumpTypeKeys.NAME_RA, 34, raContent);
    }

    /**
     * selected is the initial on/off state of the entry; fillNormalSettings passes
     * PlayerSettingConfig.isDanmakuOpen().
     */
    private ContentHolder createBulletContent(OverlayContext overlayContext, Context context, PlayerParams playerParams,
            boolean selected)
    {
        DanmakuContent danmakuContent = new DanmakuContent(overlayContext, context, playerParams, JumpTypeKeys.TYPE_BULLET, selected);
        return new ContentHolder(JumpTypeKeys.NAME_BULLET, 35, danmakuContent);
    }

    private ContentHolder createSkipContent(Context context, PlayerParams playerParams)
    {
        JumpDetailContent skipContent = new JumpDetailContent(context, playerParams, JumpTypeKeys.TYPE_SKIP);
        return new ContentHolder(JumpTypeKeys.NAME_SKIP, 32, skipContent);
    }

    /**
     * Both the playing video and the feature video are set on the new content. The reuse branch in
     * fillNormalSettings sets the same two values on a cached holder.
     */
    private ContentHolder createJumpContent(Context context, PlayerParams playerParams, IVideo video, IVideo headVideo, SourceType sourceType)
    {
        JumpFeatureContent jumpFeatureContent = new JumpFeatureContent(context, playerParams, sourceType);
        jumpFeatureContent.setCurrentVideo(video);
        jumpFeatureContent.setFeatureVideo(headVideo);
        return new ContentHolder(JumpTypeKeys.NAME_JUMP, 36, jumpFeatureContent);
    }

    /**
     * Only-TA entry that fillContents appends directly to the panel list, type 20.
     */
    private ContentHolder createOnlyTaContent(Context context, PlayerParams playerParams, IVideo video)
    {
        JustLookContent justLookContent = new JustLookContent(context, playerParams, JumpTypeKeys.TYPE_ONLY_TA, video, 0);
        return new ContentHolder(JumpTypeKeys.NAME_ONLY_TA, 20, justLookContent);
    }

    /**
     * bd is the bundleData string from prepareContent, passed through unchanged.
     */
    private ContentHolder createTipContent(Context context, PlayerParams playerParams, String bd)
    {
        SkipHeadTailContent headTailContent = new SkipHeadTailContent(context, playerParams, bd);
        return new ContentHolder(JumpTypeKeys.NAME_TIP, 18, headTailContent);
    }

    /**
     * Related playlist in list mode. Its three boolean flags match those of every other
     * PlaylistContent built in this class.
     */
    private ContentHolder createRelatedContent(Context context, PlayerParams source,
            SourceType sourceType)
    {
        PlaylistContent relatedContent = new PlaylistContent(context, source, JumpTypeKeys.TYPE_RELATED, true, false, false, sourceType);
        return new ContentHolder(JumpTypeKeys.NAME_RELATED, 14, relatedContent);
    }

    private ContentHolder createNextEpisodeContent(Context context, PlayerParams playerParams)
    {
        PlayNextContent nextEpisodeContent = new PlayNextContent(context, playerParams, JumpTypeKeys.TYPE_NEXT_EPISODE);
        return new ContentHolder(JumpTypeKeys.NAME_NEXT_EPISODE, 25, nextEpisodeContent);
    }

    private ContentHolder createAiRecogContent(Context context, PlayerParams playerParams)
    {
        RecognizeContent airecog = new RecognizeContent(context, playerParams, JumpTypeKeys.TYPE_AIRECOG);
        return new ContentHolder(JumpTypeKeys.NAME_AIRECOG, 23, airecog);
    }

    private ContentHolder createSingleLoopContent(Context context, PlayerParams playerParams, boolean selected)
    {
        SingleMovieLoopContent singleMovieLoop = new SingleMovieLoopContent(context, playerParams, JumpTypeKeys.TYPE_SINGLE_LOOP, selected);
        return new ContentHolder(JumpTypeKeys.NAME_SINGLE_LOOP, 19, singleMovieLoop);
    }

    /**
     * Builds a SpeedSettingCardContent under the speed-card name and type 21, which fillContents
     * appends when rate change is supported. The type-17 SpeedSettingContent below is the speed
     * entry used inside common settings.
     */
    private ContentHolder createTrailerContent(Context mContext, PlayerParams playerParams)
    {
        SpeedSettingCardContent mTrailerContent = new SpeedSettingCardContent(mContext, playerParams, JumpTypeKeys.TYPE_SPEED);
        return new ContentHolder(JumpTypeKeys.NAME_SPEED_CARD, 21, mTrailerContent);
    }

    private ContentHolder createSpeedContent(Context mContext, PlayerParams playerParams)
    {
        SpeedSettingContent mSpeedingContent = new SpeedSettingContent(mContext, playerParams, JumpTypeKeys.TYPE_SPEED);
        return new ContentHolder(JumpTypeKeys.NAME_SPEED, 17, mSpeedingContent);
    }
    private ContentHolder createHdMapContent(Context context, PlayerParams playerParams)
    {
        StoryLineContent mHdMapContent = new StoryLineContent(context, playerParams, JumpTypeKeys.TYPE_HDMAP);
        return new ContentHolder(JumpTypeKeys.NAME_HDMAP, 29, mHdMapContent);
    }

    /**
     * Used only when the ad5s check is true and detail is supported. The result has exactly one
     * entry, key 32: mPanelMap's skip holder when one is cached, so the same object is kept,
     * otherwise a newly created one.
     */
    private LinkedHashMap<Integer, ContentHolder> fillSkipContent(
            LinkedHashMap<Integer, ContentHolder> mPanelMap,
            Context mContext,
            PlayerParams mPlayerParams,
            LinkedHashMap<Integer, ContentHolder> settingsMap)
    {
        // settingsMap arrives empty from buildSettingsMap; clearing it still ensures the skip
        // entry is the only one returned.
        settingsMap.clear();
        Integer skipKey = 32;
        if (!mPanelMap.containsKey(skipKey)) {
            ContentHolder mSkipContent = createSkipContent(mContext, mPlayerParams);
            settingsMap.put(mSkipContent.getType(), mSkipContent);
        }
        else {
            settingsMap.put(skipKey, mPanelMap.get(skipKey));
        }
        return settingsMap;
    }

    /**
     * Double-checked locking. The unlocked check avoids taking the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static MenuContentsCreator getInstance()
    {
        if (instance == null) {
            synchronized (MenuContentsCreator.class) {
                if (instance == null) {
                    instance = new MenuContentsCreator();
                }
            }
        }
        return instance;
    }

    /**
     * Walks the sorted menu items for the video's channel in order and, for each key whose
     * visibility check passes, puts one holder into settingsMap. Because LinkedHashMap keeps
     * insertion order, the settings come out in the sorted item order. An item whose key matches
     * no branch adds nothing.
     */
    private LinkedHashMap<Integer, ContentHolder> fillNormalSettings(LinkedHashMap<Integer, ContentHolder> mPanelMap,
            Context context, PlayerParams playerParams, IVideo video, boolean isEnabled,
            LinkedHashMap<Integer, ContentHolder> settingsMap, OverlayContext overlayContext) {
        // A special video loses the next episode, only-TA, dub and single loop entries.
        boolean isSpecialVideo = PanelUtils.isSpecialVideo(video);
        List<MenuItem> itemList = CommonSettingSortHelper.getInstance().getSortData(video.getChannelId());
        // No sort data gives an empty map, so createCommonSettingContent returns null and leaves
        // mPanelMap untouched.
        if (ListUtils.isEmpty(itemList)) {
            return settingsMap;
        }
        // In reduced menu mode only the hdmap, next episode, AI recognition, ra and jump items can
        // appear. Only-TA, dub, single loop, speed and bullet are skipped.
        boolean isReduceModeMenu = FunctionModeTool.get().isTinyPlayMenu();
        SourceType sourceType = overlayContext.getVideoProvider().getSourceType();
        LogUtils.d(TAG, "getNormalCommonSettingData isReduceModeMenu = ", isReduceModeMenu);
        for (MenuItem itemData: itemList) {
            LogUtils.d(TAG, "itemData key:", itemData.getKey());
            Integer key;
            if ("hdmap".equals(itemData.getKey())) {
                if (PanelUtils.isHdMapVisible(video)) {
                    key = 29;
                    // When mPanelMap already holds key 29, that cached holder is carried into the
                    // new map, so the same object is kept across rebuilds; otherwise a fresh one
                    // is created.
                    if (!mPanelMap.containsKey(key)) {
                        ContentHolder mHdMapContent = createHdMapContent(context, playerParams);
                        settingsMap.put(mHdMapContent.getType(), mHdMapContent);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            if ("nextepi".equals(itemData.getKey())) {
                if (PanelUtils.isNextEpisodeVisible(overlayContext) && !isSpecialVideo) {
                    key = 25;
                    if (!mPanelMap.containsValue(key)) {
                        ContentHolder mNextEpisodeContent = createNextEpisodeContent(context, playerParams);
                        settingsMap.put(mNextEpisodeContent.getType(), mNextEpisodeContent);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            if ("airecog_tip".equals(itemData.getKey())) {
                if (PanelUtils.isAiRecogVisible(video, sourceType)) {
                    key = 23;
                    if (!mPanelMap.containsValue(key)) {
                        ContentHolder aiRecogContent = createAiRecogContent(context, playerParams);
                        settingsMap.put(key, aiRecogContent);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            // Any key starting with ra_ matches here, and the full key goes to getRaIndex to
            // choose the index.
            if (itemData.getKey() != null && itemData.getKey().startsWith("ra_")) {
                if (PanelUtils.isRaVisible(video, overlayContext)) {
                    int raIndex =  PanelUtils.getRaIndex(sourceType, itemData.getKey(), video, overlayContext);
                    // Integer.MIN_VALUE is the no-index result, so no ra entry is added. Every ra_
                    // item shares key 34, so a later one replaces the earlier holder's value while
                    // the map keeps the position of the first insertion.
                    if (raIndex != Integer.MIN_VALUE) {
                        key = 34;
                        if (!mPanelMap.containsValue(key)) {
                            ContentHolder raContent = createRaContent(context, playerParams, video, overlayContext, raIndex);
                            settingsMap.put(raContent.getType(), raContent);
                        } else {
                            settingsMap.put(key, mPanelMap.get(key));
                        }
                    }
                }
            }
            if (!isReduceModeMenu && "isOnlyTA".equals(itemData.getKey())) {
                if (PanelUtils.isOnlyTaVisible(video) && !isSpecialVideo) {
                    key = 20;
                    if (!mPanelMap.containsValue(key)) {
                        settingsMap.put(20, null);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            // 多语言入口
            if (!isReduceModeMenu && "dub".equals(itemData.getKey())) {
                // The language is read before the visibility check, and a null current language
                // hides the dub entry even when dubbing is otherwise visible.
                ILanguage language = overlayContext.getPlayerManager().getCurrentLanguage();
                if (PanelUtils.isDubVisible(sourceType, overlayContext) && !isSpecialVideo && language != null) {
                    key = 26;
                    if (!mPanelMap.containsValue(key)) {
                        ContentHolder dubContent = createAudioTrackContent(context, playerParams, language);
                        settingsMap.put(dubContent.getType(), dubContent);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            if (!isReduceModeMenu && "single".equals(itemData.getKey())) {
                if (PanelUtils.isSingleLoopVisible(video, overlayContext) && !isSpecialVideo) {
                    key = 19;
                    if (!mPanelMap.containsValue(key)) {
                        // The initial selection comes from the config provider's single-movie-loop
                        // flag.
                        ContentHolder mSingleMovieLoop = createSingleLoopContent(context, playerParams,
                                overlayContext.getConfigProvider().isSingleMovieLoop());
                        settingsMap.put(mSingleMovieLoop.getType(), mSingleMovieLoop);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            if (!isReduceModeMenu && "speed".equals(itemData.getKey())) {
                // When called from fillContents, isEnabled is dataHolder.isRateSupported(), so the
                // speed entry needs both rate support and isSpeedVisible.
                if (isEnabled) {
                    if (PanelUtils.isSpeedVisible(video, sourceType)) {
                        key = 17;
                        if (!mPanelMap.containsValue(key)) {
                            ContentHolder mSpeedContent = createSpeedContent(context, playerParams);
                            settingsMap.put(mSpeedContent.getType(), mSpeedContent);
                        } else {
                            settingsMap.put(key, mPanelMap.get(key));
                        }
                    }
                }
            }
            // 弹幕入口
            if ("bullet".equals(itemData.getKey()) && !isReduceModeMenu) {
                // The bullet entry needs both the local danmaku switch and the danmaku data
                // model's function flag. A missing data model counts as off.
                if (DataUtils.isDanmakuEnabled(overlayContext.getConfigProvider())) {
                    IDanmakuDataModel danmakuDataModel = overlayContext.getDataModel(IDanmakuDataModel.class);
                    boolean isServerConfigOn = danmakuDataModel != null && danmakuDataModel.isDanmakuFunctionEnabled();
                    LogUtils.i(TAG, "isServerConfigOn = ", isServerConfigOn);
                    if (!isServerConfigOn) {
                        // continue only drops this bullet item; the loop goes on to the next menu
                        // item.
                        continue;
                    }
                    key = 35;
                    if (!mPanelMap.containsValue(key)) {
                        ContentHolder mBulletContent = createBulletContent(overlayContext, context, playerParams,
                                PlayerSettingConfig.isDanmakuOpen());
                        settingsMap.put(mBulletContent.getType(), mBulletContent);
                    }
                    else {
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
            if ("jump".equals(itemData.getKey())) {
                // ready to check jump feature content
                IVideo headVideo = null;
                // The feature video comes from FeatureVideoDataModel. If the model is absent or
                // returns null, the jump entry is hidden.
                FeatureVideoDataModel featureVideoDataModel = overlayContext
                        .getDataModel(FeatureVideoDataModel.class);
                if (featureVideoDataModel != null) {
                    headVideo = featureVideoDataModel.getFeatureVideo();
                }
                LogUtils.d(TAG, "beforeCreateJumpFeatureContent , video = ", video, " , featureVideo = ", headVideo);
                if (PanelUtils.isJumpVisible(video, sourceType) && headVideo != null) {
                    key = 36;
                    // When a jump holder is already cached, its JumpFeatureContent is given this
                    // call's current and feature video before being carried over, so the reused
                    // holder points at the same videos a new one would.
                    if (!mPanelMap.containsKey(key)) {
                        ContentHolder jumpFeatureContent = createJumpContent(context, playerParams, video, headVideo,
                                overlayContext.getVideoProvider().getSourceType());
                        settingsMap.put(jumpFeatureContent.getType(), jumpFeatureContent);
                    }
                    else {
                        ((JumpFeatureContent)mPanelMap.get(key).getContent()).setCurrentVideo(video);
                        ((JumpFeatureContent)mPanelMap.get(key).getContent()).setFeatureVideo(headVideo);
                        settingsMap.put(key, mPanelMap.get(key));
                    }
                }
            }
        }
         return settingsMap;
    }
    /**
     * Appends the one associative content chosen by createAssociativeContent to the end of
     * contentList and returns it. During ad5s, or when no type matches, it returns null and the
     * list is left unchanged.
     */
    @Override
    public ContentHolder createContent(Context context, OverlayContext overlayContext, MenuDataHolder dataHolder,
            List<ContentHolder> contentList) {
        LogUtils.d(TAG, "createMajorContents, list=", contentList);
        ContentHolder content = null;
        if (!OverlayUtils.isAd5s(overlayContext)) {
            content = createAssociativeContent(context, dataHolder, overlayContext.getVideoProvider().getSourceType());
        }
        if (content != null) {
            contentList.add(content);
        }
        return content;
    }

    /**
     * Appends the skip head/tail tip only for a non-special video whose tip is visible for the
     * current source type, and only outside ad5s. bundleData goes to the content as is.
     */
    @Override
    public void prepareContent(Context context, OverlayContext overlayContext, MenuDataHolder dataHolder,
            List<ContentHolder> contentList, String bundleData) {
        IVideo video = dataHolder.getVideo();
        PlayerParams playerParams = dataHolder.getPrimaryConfig();
        boolean isSpecialVideo  = PanelUtils.isSpecialVideo(video);
        if (PanelUtils.isTipVisible(video, overlayContext.getVideoProvider().getSourceType())
                && !isSpecialVideo && !OverlayUtils.isAd5s(overlayContext))
        {
            contentList.add(createTipContent(context, playerParams, bundleData));
        }
    }

    /**
     * Order of the result: related and then bitstream go to the end, common settings is inserted
     * at index 0, then only-TA, speed card and dub are appended. For example, with every check
     * passing and contentList starting as [A], the list ends as [settings, A, related, bitstream,
     * only-TA, speed card, dub].
     */
    @Override
    public void fillContents(LinkedHashMap<Integer, ContentHolder> mPanelMap, Context context,
            OverlayContext overlayContext, MenuDataHolder dataHolder,
            List<ContentHolder> contentList, IndexCallback callback) {
        LogUtils.d(TAG, ">> createRestContents, list=" , contentList);
        IVideo video = dataHolder.getVideo();
        SourceType sourceType = overlayContext.getVideoProvider().getSourceType();
        PlayerParams playerParams = dataHolder.getPrimaryConfig();
        VideoDataModel videoDataModel = overlayContext.getDataModel(VideoDataModel.class);

        // Interactive insert videos get neither the related entry nor the bitstream entry.
        boolean isInteractiveVideo = DataUtils.isInteractInsertVideo(video);
        if (PanelUtils.isRelatedVisible(video, sourceType, videoDataModel)
                && !isInteractiveVideo && !OverlayUtils.isAd5s(overlayContext)) {
            // related
            contentList.add(createRelatedContent(context, dataHolder.getPrimaryConfig(), sourceType));
        }
        boolean isSpecialVideo = PanelUtils.isSpecialVideo(video);
        // Holds the bitstream content from createFeedbackContent with from set to "Menu". It is
        // created here but appended only after the settings holder has been placed.
        ContentHolder feedbackHolder = null;
        if (!isInteractiveVideo && !OverlayUtils.isAd5s(overlayContext)) {
            feedbackHolder = createFeedbackContent(context, overlayContext, playerParams,
                    dataHolder.getVideo(), "Menu", overlayContext.getVideoProvider().getSourceType());
        }
        // 常用
        ContentHolder settingsHolder = createCommonSettingContent(mPanelMap, context, overlayContext, playerParams,
                dataHolder.getVideo(), CommonSettingContent.ContentType.COMSETTING, dataHolder.isRateSupported(), callback);
        // Index 0 puts common settings ahead of everything already in the list, including the
        // related entry added above.
        if (null != settingsHolder) {
            contentList.add(0, settingsHolder);
        }
        if (null != feedbackHolder) {
            contentList.add(feedbackHolder);
        }

        // only look ta
        if (PanelUtils.isOnlyTaVisible(video) && !isSpecialVideo
                && !OverlayUtils.isAd5s(overlayContext))
        {
            contentList.add(createOnlyTaContent(context, playerParams, video));
        }

        // The speed card needs rate support from the data holder and isSpeedVisible, and stays
        // hidden during ad5s.
        if (dataHolder.isRateSupported() && PanelUtils.isSpeedVisible(video, sourceType)
                && !OverlayUtils.isAd5s(overlayContext)) {
            contentList.add(createTrailerContent(context, playerParams));
        }

        if (PanelUtils.isDubVisible(sourceType, overlayContext) && !isSpecialVideo
                && !OverlayUtils.isAd5s(overlayContext)) {
            contentList.add(createDubContent(context, playerParams));
        }

        LogUtils.d(TAG, "<< createRestContents, list=", contentList);
    }

    /*
     * 关联内容只有一个，按分集、课程、预告、节目、播单、相关、推荐、随刻的顺序选择
     */
    public ContentHolder createAssociativeContent(Context context, MenuDataHolder params,
            SourceType sourceType) {
        ContentHolder associativeHolder = null;
        // A null holder gives no associative content instead of failing further down.
        if (params == null) {
            LogUtils.d(TAG, "createAssociativeContent, params is null.");
            return null;
        }
        IVideo video = params.getVideo();
        // don't show any associative content while playing interactive video
        if (DataUtils.isInteractInsertVideo(video)) {
            return null;
        }
        // For a highlight clip the video is swapped for its feature episode video, and every check
        // below uses that video instead.
        if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
            video = video.getFeatureEpisodeVideoData();
        }
        VideoDataModel videoDataModel = params.getVideoDataModel();
        if (PanelUtils.isEpisodeType(video, sourceType, videoDataModel)) {
            // Channel id 15 gets a playlist-style episode list, type 2, in place of
            // EpisodeListContent, type 1.
            boolean isChannelKids = video.getChannelId() == 15;
            LogUtils.d(TAG, "createContents, create episode content.isChannelKids=",
                    isChannelKids);
            if (isChannelKids) {
                LogUtils.d(TAG, "createContents, create episode content. playlist");
                PlaylistContent playListContent = new PlaylistContent(context,
                        params.getPrimaryConfig(), JumpTypeKeys.TYPE_EPISODE, true, false, false,
                        sourceType);
                associativeHolder = new ContentHolder(JumpTypeKeys.NAME_PLAYLIST,
                        2, playListContent);
            }
            else {
                LogUtils.d(TAG, "createContents, create episode content.");
                EpisodeListContent episodeListContent = new EpisodeListContent(
                        context, params.getPrimaryConfig(), JumpTypeKeys.TYPE_EPISODE);
                associativeHolder = new ContentHolder(JumpTypeKeys.NAME_EPISODE,
                        1, episodeListContent);
            }
        } else if (PanelUtils.isCourseListVideo(video)) {
            LogUtils.d(TAG, "createContents, create courselist content.");
            HorizontalGalleryContent courseContent = new HorizontalGalleryContent(
                    context, JumpTypeKeys.TYPE_COURSE, sourceType);
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_COURSE,
                    28, courseContent);
        } else if (PanelUtils.isTrailerType(video, sourceType, videoDataModel)) {
            LogUtils.d(TAG, "createContents, create SourceTrailer content.");
            TrailerListContent trailerListContent = new TrailerListContent(context,
                    JumpTypeKeys.TYPE_LIST, sourceType);
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_TRAILER_LIST,
                    15, trailerListContent);
        } else if (PanelUtils.isProgramType(video, sourceType)) {
            // A branch video lists its items in episode mode; any other program video uses list
            // mode.
            String type = DataUtils.isBranchVideo(video) ? JumpTypeKeys.TYPE_EPISODE : JumpTypeKeys.TYPE_LIST;
            LogUtils.d(TAG, "createContents, create program content.");
            PlaylistContent programContent = new PlaylistContent(context, params.getPrimaryConfig(),
                    type, true, false, false, sourceType);
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_PLAYLIST,
                    2, programContent);
        } else if (PanelUtils.isBodanType(video, sourceType)) {
            LogUtils.d(TAG, "createContents, create bodan content.");
            PlaylistContent juyunContent = new PlaylistContent(context,
                    params.getPrimaryConfig(), JumpTypeKeys.TYPE_LIST, true, false, false, sourceType);
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_BODAN,
                    7, juyunContent);
        } else if (PanelUtils.isRelatedType(video, videoDataModel)) {
            LogUtils.d(TAG, "createContents, create related content.");
            PlaylistContent relatedContent = new PlaylistContent(context,
                    params.getPrimaryConfig(), JumpTypeKeys.TYPE_LIST, true, false, false, sourceType);
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_RELATED_PLAYLIST,
                    33, relatedContent);
        } else if (PanelUtils.isRecommendType(video, sourceType, videoDataModel)) {
            LogUtils.d(TAG, "createContents, create recommend content.");
            PlaylistContent recommendContent = new PlaylistContent(context,
                    params.getPrimaryConfig(), JumpTypeKeys.TYPE_LIST, true, false, false, sourceType);
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_RECOMMEND,
                    3, recommendContent);
        } else if (PanelUtils.isSuikeType(video, sourceType)) {
            LogUtils.d(TAG, "createContents, create suike content.");
            PlaylistContent suikeContent = new PlaylistContent(context,
                    params.getPrimaryConfig(), JumpTypeKeys.TYPE_LIST, true, false, false, sourceType);
            // Suike shares the bodan name and type 7 with the branch above, so the two cannot be
            // told apart by type.
            associativeHolder = new ContentHolder(JumpTypeKeys.NAME_BODAN,
                    7, suikeContent);
        } else {
            // No matching type leaves associativeHolder null, and null is returned.
            LogUtils.d(TAG, "createContents, NO associative content created!!!");
        }
        return associativeHolder;
    }
    /**
     * Wraps a BitStreamContent under the bitstream name and type 8. from records where it was
     * opened; fillContents passes "Menu".
     */
    public ContentHolder createFeedbackContent(Context context,
            OverlayContext overlayContext, PlayerParams playerParams,
            IVideo video, String from, SourceType sourceType) {
        BitStreamContent bitstreamContent = new BitStreamContent(context,
                overlayContext, playerParams, JumpTypeKeys.TYPE_BITSTREAM, video, from, sourceType);
        return new ContentHolder(JumpTypeKeys.NAME_BITSTREAM, 8,
                bitstreamContent);
    }
    
    /**
     * Builds the settings map, and only when it is non-empty wraps it in a CommonSettingContent of
     * the given kind under type 16. callback is passed to that content unchanged.
     */
    public ContentHolder createCommonSettingContent(
            LinkedHashMap<Integer, ContentHolder> mPanelMap, Context context,
            OverlayContext overlayContext, PlayerParams playerParams,
            IVideo video, CommonSettingContent.ContentType kind, boolean isEnabled, IndexCallback callback) {
        LinkedHashMap<Integer, ContentHolder> settingsMap = buildSettingsMap(mPanelMap, context,
                overlayContext, playerParams, video, isEnabled);
        LogUtils.d(TAG, "createCommonSettingContent", settingsMap.toString());
        // An empty map returns null and leaves mPanelMap as it was, so its cached holders stay
        // available to the next build.
        if (!MapUtils.isEmpty(settingsMap)) {
            CommonSettingContent commonSettingContent = new CommonSettingContent(
                    context, playerParams, JumpTypeKeys.TYPE_COMMON_SETTING, video, kind, callback, overlayContext);
            // mPanelMap is replaced rather than merged, so entries hidden in this build are
            // dropped and the next build finds only the holders shown now. settingsMap is a
            // separate map, so clearing mPanelMap first does not empty it.
            mPanelMap.clear();
            mPanelMap.putAll(settingsMap);
            commonSettingContent.setData(settingsMap);
            return new ContentHolder(JumpTypeKeys.NAME_COMMON_SETTING,
                    16, commonSettingContent);
        }
        return null;
    }

    /**
     * Synchronized on the shared instance, so concurrent builds run one at a time. It always
     * returns a newly created map, never mPanelMap itself.
     */
    public synchronized LinkedHashMap<Integer, ContentHolder> buildSettingsMap(LinkedHashMap<Integer, ContentHolder> mPanelMap,
        Context context, OverlayContext overlayContext, PlayerParams playerParams, IVideo video, boolean isEnabled)
    {
        LinkedHashMap<Integer, ContentHolder> settingsMap = new LinkedHashMap<>();
        // a blocked panel shows at most the skip content
        if (OverlayUtils.isAd5s(overlayContext))
        {
            // isDetailSupported takes no overlay context, so the skip-only result depends on ad5s
            // and that one global check.
            if (OverlayUtils.isDetailSupported())
            {
                return fillSkipContent(mPanelMap, context, playerParams, settingsMap);
            }
            return settingsMap;
        }
        return fillNormalSettings(mPanelMap, context, playerParams, video, isEnabled,
                settingsMap, overlayContext);
    }

}
