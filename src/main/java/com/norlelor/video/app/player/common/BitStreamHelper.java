/*
 * Coordinates bit stream and audio language switches for the player overlay, and tracks any switch
 * in progress from player events. Requests arrive through the AudioLanguageListener callbacks and
 * lead to switchBitStream2 or switchLanguage2. These run guard checks (released player, ad,
 * inspection need, a pending change, user rights) before asking the player manager to switch. The
 * pending-change fields are shared with the event receivers registered in the constructor: an
 * accepted request or a changing event fills them, and a changed event or a stopped, completed or
 * error state clears them, so another switch is refused until then. The static helpers store a
 * remembered level in the player profile and decide whether a stream first needs a capability
 * inspection.
 */
package com.norlelor.video.app.player.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import android.app.Activity;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.inspectcap.controller.BaseInspectCapController;
import com.norlelor.video.app.player.overlay.BitStreamActionHandler;
import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.ui.Tip.TipUIHelper;
import com.norlelor.video.app.player.ui.overlay.VoicePlayerOverlay;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.AudioLanguageListener;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.SpeedController;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.player.feature.pingback.PingbackContextWrapper;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLanguageChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageChangingEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangingEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

import java.util.Iterator;
import java.util.List;

public final class BitStreamHelper implements AudioLanguageListener {
    private static final String TAG = "BitStreamHelper";

    private final Context mContext;
    private final OverlayContext mOverlayContext;
    private final SourceType mSourceType;
    private final IVideoProvider mVideoProvider;
    private final VoicePlayerOverlay mOverlay;
    private final BitStreamActionHandler mActionHandler;
    private final OnRedirectOutPageListener mRedirectListener;
    private final TipOverlay mTipOverlay;

    /**
     * Replaceable through setChangeListener and may be null; its only use checks for null first.
     */
    private BitStreamChangeListener mChangeListener;

    /**
     * Read once from the config provider at construction. While above zero, it is acted on at the
     * first selected event and then set to 0, so that follow-up runs at most once per helper.
     */
    private int mFirstBitStreamLevel;
    private int mFirstPlayRate;
    /**
     * Passed to the inspection page as the s2 extra; it stays null until setInspectSessionId is
     * called.
     */
    private String mInspectSessionId;

    private SpeedController mRateSetter; // used to set play rate when inspect play rate finished

    /**
     * Source and target of the bit stream change in progress; a non-null target makes
     * checkIsChanging refuse new switches. The source is kept so a retry-type changed event can
     * still compare the old and new streams.
     */
    private ILevelBitStream mChangingFromStream;
    private ILevelBitStream mChangingToStream;
    // type of the bit stream change in progress; 5 means the player is retrying
    private int mRetryCount = 0;
    /**
     * Language of a pending switch. While non-null it blocks both bit stream and language
     * switches, and LanguageChangedReceiver stores the new language id only when it matches this
     * value.
     */
    private ILanguage mChangingToLanguage;

    /**
     * May be null; the changing toast is suppressed only when the model exists, is supported and
     * is opened.
     */
    private AdaptiveStreamDataModel mAdaptiveStreamDataModel;

    /**
     * Reads the first level and play rate before registering receivers, so the selected-event
     * handler sees the configured values. Each receiver is an inner class that shares this
     * helper's pending-change fields.
     */
    BitStreamHelper(OverlayContext overlayContext, Context context, SourceType sourceType, BitStreamActionHandler actionHandler,
            OnRedirectOutPageListener redirectListener, VoicePlayerOverlay overlay, TipOverlay tipOverlay, BitStreamChangeListener changeListener) {
        mOverlayContext = overlayContext;
        mContext = context;
        mSourceType = sourceType;
        mVideoProvider = mOverlayContext.getVideoProvider();
        mOverlay = overlay;
        mActionHandler = actionHandler;
        mRedirectListener = redirectListener;
        mTipOverlay = tipOverlay;
        mChangeListener = changeListener;

        mAdaptiveStreamDataModel = mOverlayContext.getDataModel(AdaptiveStreamDataModel.class);
        mFirstBitStreamLevel = mOverlayContext.getConfigProvider().getFirstBitStreamLevel();
        mFirstPlayRate = mOverlayContext.getConfigProvider().getFirstPlayRate();

        mOverlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, new LevelBitStreamChangedReceiver());
        mOverlayContext.registerReceiver(OnLevelBitStreamChangingEvent.class, new LevelBitStreamChangingReceiver());
        mOverlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, new LevelBitStreamSelectedReceiver());
        mOverlayContext.registerReceiver(OnLanguageChangingEvent.class, new LanguageChangingReceiver());
        mOverlayContext.registerReceiver(OnLanguageChangedEvent.class, new LanguageChangedReceiver());
        mOverlayContext.registerReceiver(OnPlayerStateEvent.class, new PlayerStateReceiver());
    }

    private class LevelBitStreamChangedReceiver implements EventReceiver<OnLevelBitStreamChangedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamChangedEvent event) {
            // The retry marker is reset first, so it clears even when the event carries no stream
            // and the handler returns early; in that case the from/to fields stay set.
            mRetryCount = 0;
            final ILevelBitStream targetBitStream = event.getBitStream();
            if (targetBitStream == null) {
                LogUtils.d(TAG, "OnBitStreamChanged return");
                return;
            }
            // Saved with isUserClick false, so a stream within its memory gear is stored only when
            // its benefit type is 0. A stream above the gear falls back to a nearby allowed level
            // from the list.
            saveBitStreamLevel(mOverlayContext, targetBitStream, false);

            // For a retry-type change, the tip overlay compares the remembered source with the new
            // stream. Without a source from an earlier changing event or request, no tip check is
            // made.
            if (event.getType() == 5) {
                if (mChangingFromStream != null && mTipOverlay != null) {
                    mTipOverlay.checkBitStreamSwitch(mChangingFromStream, targetBitStream);
                }
            } else {
                // 切换到带动态范围类型的码流时通知广告
                final IVideo video = getCurrentVideo();
                if (video != null && !video.isPreview() && targetBitStream.getDynamicRangeType() != 0) {
                    mOverlayContext.getAdManager().handleTrunkAdEvent(6, 103);
                }
            }
            // Clearing both pending fields here is what lets checkIsChanging accept the next
            // switch request.
            mChangingFromStream = null;
            mChangingToStream = null;
            mActionHandler.onFullScreenToggle(true);
        }
    }

    private class LevelBitStreamChangingReceiver implements EventReceiver<OnLevelBitStreamChangingEvent> {
        @Override
        public void onReceive(OnLevelBitStreamChangingEvent event) {
            // Records changes reported by the player, including ones this helper did not request,
            // so switchBitStream2 and switchLanguage2 refuse to start another while it runs.
            mChangingFromStream = event.getFrom();
            mChangingToStream = event.getTo();
            mRetryCount = event.getType();
        }
    }

    private class LanguageChangedReceiver implements EventReceiver<OnLanguageChangedEvent> {
        @Override
        public void onReceive(OnLanguageChangedEvent event) {
            // 多语种才需要保存到记忆系统
            if(mChangingToLanguage != null && TextUtils.equals(mChangingToLanguage.getLanguageId(), event.getLanguage().getLanguageId())) {
                mOverlayContext.getConfigProvider().setLanguageId(event.getLanguage().getLanguageId());
            }
            mChangingToLanguage = null;
        }
    }

    private class LanguageChangingReceiver implements EventReceiver<OnLanguageChangingEvent> {
        @Override
        public void onReceive(OnLanguageChangingEvent event) {
            mChangingToLanguage = event.getTo();
        }
    }

    private class PlayerStateReceiver implements EventReceiver<OnPlayerStateEvent> {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // Terminal playback states drop every pending marker; otherwise a change that never
            // produced a changed event would block all later switches.
            switch (event.getState()) {
                case ON_STOPPED:
                case ON_COMPLETED:
                case ON_ERROR:
                    mRetryCount = 0;
                    mChangingFromStream = null;
                    mChangingToStream = null;
                    mChangingToLanguage = null;
                    break;
                default:
                    break;
            }
        }
    }

    private class LevelBitStreamSelectedReceiver implements EventReceiver<OnLevelBitStreamSelectedEvent> {
        @Override
        public void onReceive(OnLevelBitStreamSelectedEvent event) {
            // Later selected events skip both blocks because the fields are zeroed here.
            if (mFirstBitStreamLevel > 0) {
                dealInspectLevelSuccess(event);
                mFirstBitStreamLevel = 0;
            }

            if (mFirstPlayRate > 0) {
                dealInspectSpeedSuccess2();
                mFirstPlayRate = 0;
            }
        }
    }

    public void setChangeListener(BitStreamChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Must be set before the first selected event for the configured first rate to be applied. If
     * it is null then, the rate is dropped, because mFirstPlayRate is zeroed anyway.
     */
    public void setRateSetter(SpeedController rateSetter) {
        mRateSetter = rateSetter;
    }

    public void setInspectSessionId(String sessionId) {
        mInspectSessionId = sessionId;
    }

    /**
     * 切换码流 如果切换失败,isSwitchAnyway为true则切换到可以切换的码流
     *
     * @param targetBitStream 要切换到的码流
     * @param trigger 触发切换的原因
     * @param isSwitchAnyway 切码流失败的情况下强制切换
     * @param isUserClick true用户点击,false自动切
     * @param isFromJump 是否来自跳转
     * @param isFromGuideDialog 是否来自引导弹窗
     */
    public void switchBitStream2(ILevelBitStream targetBitStream, int trigger,
            boolean isSwitchAnyway, boolean isUserClick, boolean isFromJump, boolean isFromGuideDialog) {
        LogUtils.d(TAG, "switchBitStream targetBitStream=", targetBitStream,
                " forceSwitch=", isSwitchAnyway, " userClick=", isUserClick);

        // Nothing is saved or switched while the context is released or an ad is playing or
        // pausing.
        if (mOverlayContext.isReleased() || mOverlayContext.getPlayerManager().isAdPlayingOrPausing()) {
            LogUtils.i(TAG, "switchBitStream return due to ad playing or player is null");
            return;
        }

        IVideo video = getCurrentVideo();
        if (video == null) {
            LogUtils.w(TAG, "switchBitStream: video is null");
            return;
        }

        // The level is stored before any guard below, so a request refused for an inspection, a
        // pending change or missing rights still updates the remembered level.
        saveBitStreamLevel(mOverlayContext, targetBitStream, true);

        // When the target needs an inspection, the inspection page is opened instead and no switch
        // happens.
        if (checkNeedJumpToInspect(targetBitStream, isFromGuideDialog)) {
            LogUtils.i(TAG, "checkNeedJumpToInspect return because jump to inspect");
            return;
        }

        // 正在切码流，直接返回
        LogUtils.d(TAG, "switchBitStream mLastChangingToBitStream=", mChangingToStream);
        if (checkIsChanging()) {
            LogUtils.w(TAG, "switchBitStream failed");
            return;
        }

        ILevelBitStream oldBitStream = mOverlayContext.getPlayerManager().getCurrentLevelBitStream();

        LogUtils.d(TAG, "switchBitStream: from=", oldBitStream, ", to=", targetBitStream);

        // False means the rights check has already reacted (report, redirect or resume), so this
        // method just stops.
        boolean canPlay = checkBitStreamUserRight(targetBitStream, isFromJump, isSwitchAnyway);
        if (!canPlay) {
            LogUtils.i(TAG, "switchBitStream user has no right");
            return;
        }

        if (mOverlay != null) {
            // The overlay gets the trigger only after every guard has passed, just before the
            // player is asked to switch.
            mOverlay.sendSwitchAction(trigger);
        }

        // The player is asked by level only. An unSupportedType of 0 means the switch was accepted
        // and is now pending.
        final ISwitchBitStreamInfo bitStreamInfo = mOverlayContext.getPlayerManager().switchBitStream(targetBitStream.getLevel());
        LogUtils.d(TAG, "switchBitStream switchBitInfo=", bitStreamInfo);
        if (bitStreamInfo != null && bitStreamInfo.unSupportedType() == 0) {
            // Set before the listener callback, so a reentrant switch request from it is refused
            // by checkIsChanging.
            mChangingFromStream = oldBitStream;
            mChangingToStream = targetBitStream;
            // auto bitstream needn't to show a toast.
            if(!(mAdaptiveStreamDataModel!= null && mAdaptiveStreamDataModel.isSupported() && mAdaptiveStreamDataModel.isOpened())) {
                TipUIHelper.getInstance().showBitStreamChangingToast(targetBitStream);
            }
            if(mTipOverlay != null) {
                mTipOverlay.setBitStreams(oldBitStream, targetBitStream);
            }
            // The trunk ad event is sent only when the switch starts while playback is paused.
            if (mOverlayContext.getPlayerManager().isPaused()) {
                mOverlayContext.getAdManager().handleTrunkAdEvent(9, Boolean.TRUE);
            }
            if (mTipOverlay != null) {
                mTipOverlay.checkBitStreamSwitch(oldBitStream, targetBitStream);
            }
            if(mChangeListener != null) {
                mChangeListener.onBitStreamChanging(targetBitStream);
            }
        } else if (bitStreamInfo != null && isSwitchAnyway) {
            final int unSupportedData = bitStreamInfo.unSupportedType();
            LogUtils.d(TAG, "forceSwitchBitStream unSupportedType=", unSupportedData);
            // 倍速不支持时恢复正常倍速后重试同一码流，否则切到可支持的码流
            if ((unSupportedData & 1) > 0) {
                mOverlayContext.getPlayerManager().setRate(100);
                switchBitStream2(targetBitStream, trigger, false, false, false, isFromGuideDialog);
            } else {
                switchBitStream2(bitStreamInfo.getSupportedLevelBitStream(), trigger, false, false, false, isFromGuideDialog);
            }
        } else {
            // Reached when the player returns null, or rejects the stream without a forced switch.
            // The action handler gets the raw info, which may be null.
            mActionHandler.onBitStreamSwitch(oldBitStream, targetBitStream, trigger, bitStreamInfo, isUserClick);
            mActionHandler.onFullScreenToggle(true);
        }
    }

    /**
     * Checks in a fixed order and shows a toast only for the first blocking reason: a pending
     * language, then a pending bit stream, then a retry marked by type 5.
     */
    private boolean checkIsChanging() {
        if (mChangingToLanguage != null) {
            TipUIHelper.getInstance().showLaterTryToast(mChangingToStream, 13);
            LogUtils.d(TAG, "checkIsChanging return mChangingToLanguage=", mChangingToLanguage);
            return true;
        }

        if (mChangingToStream != null) {
            TipUIHelper.getInstance().showLaterTryToast(null, 12);
            LogUtils.d(TAG, "checkIsChanging return mChangingBitStreamTo=",
                    mChangingToStream, ", mChangingBitStreamTo=", mChangingToStream);
            return true;
        }

        if (mRetryCount == 5) {
            TipUIHelper.getInstance().showStreamRetryingToast();
            LogUtils.d(TAG, "checkIsChanging return because currently c++ retrying");
            return true;
        }

        return false;
    }

    /**
     * Returns false when the switch must not proceed. A stream with benefit type 1, or any stream
     * while the test config fakes a VIP change, is always refused. Its ctrl type picks the
     * reaction: 0 reports the failure and resumes playback, 1 redirects if a listener exists, and
     * other values are refused silently.
     */
    private boolean checkBitStreamUserRight(final ILevelBitStream to, boolean isFromJump, boolean isSwitchAnyway) {
        if (PlayerTestConfig.getInstance().isVipStreamChanged() || to.getVideoBenefitType() == 1) {
            if (to.getVideoCtrlType() == 0) {
                // Vip播放 直接提示不能播放
                LogUtils.d(TAG, "checkBitStreamUserRight: VIP Stream can't play");
                mActionHandler.onStreamLevelChanged(1001, to);
                // handle the ad state.
                mOverlayContext.getAdManager().handleTrunkAdEvent(6, 103);
                // resume playback if paused.
                if (mOverlayContext.getPlayerManager().isPaused()) {
                    mOverlayContext.getPlayerManager().start();
                }
            }

            if (mRedirectListener != null && to.getVideoCtrlType() == 1) {
                // Vip跳转 跳转至开通会员页
                mRedirectListener.onLevelBitStream(1, to);
            }

            LogUtils.d(TAG, "checkBitStreamUserRight return false, "
                    + "testFakeChangeVipStream=", PlayerTestConfig.getInstance().isVipStreamChanged(),
                    ", VideoBenefitType=", to.getVideoBenefitType());
            return false;
        }

        // 拖拽切换和重新增加订阅逻辑的强制切换观看 内购资费码流 不弹订阅
        if (!isFromJump && !isSwitchAnyway && to.getVideoBenefitType() == 2) {
            mActionHandler.onBitStreamChanged(to);

            if (mOverlayContext.getPlayerManager().isPaused()) {
                mOverlayContext.getPlayerManager().start();
            }

            return false;
        }

        return true;
    }

    /**
     * Returns true only after launching the inspection route, which tells the caller to stop.
     */
    private boolean checkNeedJumpToInspect(ILevelBitStream to, boolean isFromGuideDialog) {
        boolean isOpenInspectTest = isNeedInspect(to);
        if (isOpenInspectTest) {
            //常规功能和画质
            String inspectType = isFromGuideDialog ? "common_function" : "quality";
            String cutSuffix = isNeedInspect(to) ? "_test" : "";

            String function = to.getFrontName();

            List<ILevelBitStream> levelBitStreams = mOverlayContext.getPlayerManager().getLevelBitStreamList();

            boolean isSupportDolby = false;//levelBitStreams中至少有一个支持杜比则传入表示支持杜比

            // One Dolby-capable stream anywhere in the list is enough to send Dolby type 1, even
            // when the target is not Dolby; otherwise the target's own audio type is sent.
            if (levelBitStreams != null) {
                for (ILevelBitStream levelBitStream : levelBitStreams) {
                    if (levelBitStream.getAudioType() == 1) {
                        isSupportDolby = true;
                        break;
                    }
                }
            }

            Context context = mContext;
            // The wrapper is unwrapped so the Activity check below sees the underlying context.
            if (context instanceof PingbackContextWrapper) {
                context = ((PingbackContextWrapper) context).getBaseContext();
            }
            ILanguage curLanguage = mOverlayContext.getPlayerManager().getCurrentLanguage();
            // With no current language, the id sent is "-1".
            String languageId = curLanguage == null ? "-1" : curLanguage.getLanguageId();
            // s4 joins the front name and stream id with the suffix; a stream with front name X
            // and id 7 gives ra_X_7_test.
            Postcard postcard = ARouter.getInstance()
                    .build("/player/inspection")
                    .withString("s2", mInspectSessionId)
                    .withString("s3", inspectType)
                    .withString("s4", "ra_" + to.getFrontName() + "_" + to.getId() + cutSuffix)
                    .withString("inspect_source", BaseInspectCapController.PLAYER_SOURCE)
                    .withString("inspect_type", "bitStream")
                    .withString("inspect_title_name", function)
                    .withString("inspect_tv_id", mOverlayContext.getPlayerManager().getVideo().getTvId())
                    .withString("inspect_album_id", mOverlayContext.getPlayerManager().getVideo().getAlbumId())
                    .withString("inspect_lid", languageId)
                    .withInt("inspect_definition", to.getDefinition())
                    .withInt("inspect_channeltype", to.getChannelType())
                    .withInt("inspect_play_postion", mOverlayContext.getPlayerManager().getCurrentPosition())
                    .withInt("inspect_hdr_type", to.getDynamicRangeType())
                    .withInt("inspect_dolby_type", isSupportDolby ? 1 : to.getAudioType())
                    .withInt("inspect_fr", to.getFrameRate())
                    .withInt("inspect_codec_type", to.getCodecType())
                    .withBoolean("inspect_need_record_history", mOverlayContext.getPlayerManager().getVideo().getContentType() == ContentType.FEATURE_FILM)
                    .withInt("inspect_cap_level", to.getLevel());
            // From an Activity, the route starts for a result with request code 5001 so that
            // Activity can receive the outcome; any other context starts it without a result.
            if (context instanceof Activity) {
                postcard.navigation((Activity) context, 5001);
            } else {
                postcard.navigation(context);
            }
            return true;

        }
        return false;
    }

    /**
     * Runs once, on the first selected event, when a first level was configured. If the player
     * picked a different level, the first filtered stream at or below the configured level is
     * taken: configured level 4 with filtered levels 5, 4, 3 picks 4. Only a benefit type 2 pick
     * is passed to the action handler, and a matching level does nothing.
     */
    private void dealInspectLevelSuccess(OnLevelBitStreamSelectedEvent event) {
        ILevelBitStream videoSelectedbitstream = event.getLevelBitStream();
        if (videoSelectedbitstream.getLevel() != mFirstBitStreamLevel) {
            ILevelBitStream inspectVideoStream = null;
            List<ILevelBitStream> bitStreamList = PlayerDataUtils.filterBitStreams(mOverlayContext.getPlayerManager().getLevelBitStreamList(), mSourceType);
            if (!ListUtils2.isListEmpty(bitStreamList)) {
                for (ILevelBitStream stream : bitStreamList) {
                    final int level = stream.getLevel();
                    if (level <= mFirstBitStreamLevel) {
                        inspectVideoStream = stream;
                        break;
                    }
                }
            }
            LogUtils.d(TAG, "dealInspectLevelSuccess inspectVideoStream=", inspectVideoStream);
            if (inspectVideoStream != null && inspectVideoStream.getVideoBenefitType() == 2) {
                mActionHandler.onBitStreamChanged(inspectVideoStream);
            }
        }
    }

    /**
     * Applies the configured first rate through the rate setter. The result is only logged, and
     * with no setter nothing is applied.
     */
    private void dealInspectSpeedSuccess2() {
        LogUtils.d(TAG, "dealInspectSpeedSuccess(", mFirstPlayRate, ")");

        if (mRateSetter != null) {
            final boolean result = mRateSetter.onSpeedChange(mFirstPlayRate, true);
            LogUtils.d(TAG, "dealInspectSpeedSuccess isSetRateSuccess=", result);
        }
    }

    private IVideo getCurrentVideo() {
        return (mVideoProvider != null ? mVideoProvider.getCurrent() : null);
    }

    /**
     * Stores a profile level, using the stream's memory gear as an upper bound. A target level of
     * 0 stores nothing.
     */
    public static void saveBitStreamLevel(OverlayContext context, ILevelBitStream levelBitStream, boolean isUserClick) {
        int maxBitStreamLevel = levelBitStream.getMemoryGear();
        int toBitStreamLevel = levelBitStream.getLevel();
        LogUtils.d(TAG, "saveBitStreamLevel toBitStream=", levelBitStream);
        LogUtils.d(TAG, "saveBitStreamLevel toBitStreamLevel=", toBitStreamLevel, " memoryGear=", maxBitStreamLevel, " isUserClick=", isUserClick);
        if (toBitStreamLevel == 0) {
            return;
        }

        // Within the bound, a stream with a non-zero benefit type is saved only on a user click.
        if (toBitStreamLevel <= maxBitStreamLevel) {
            if (levelBitStream.getVideoBenefitType() == 0 || isUserClick) {
                context.getConfigProvider().getPlayerProfile().setBitStreamLevel(toBitStreamLevel);
            }
        } else {
            // 最大可播的不是切的码流数值,找离最大可播码流最近的码流数值作为存储的新值
            List<ILevelBitStream> bitStreamList = PlayerDataUtils
                    .filterBitStreams(context.getPlayerManager().getLevelBitStreamList(), context.getVideoProvider().getSourceType());
            // Otherwise the first filtered stream at or below the gear is stored, so the result
            // depends on list order: gear 3 with levels 5, 4, 3, 2 stores 3. An empty list, or no
            // such stream, leaves the profile unchanged.
            if (!ListUtils2.isListEmpty(bitStreamList)) {
                for (ILevelBitStream videoStream : bitStreamList) {
                    int bitStreamLevel = videoStream.getLevel();
                    if (bitStreamLevel <= maxBitStreamLevel) {
                        LogUtils.d(TAG, "saveBitStreamLevel find videoStream=", videoStream);
                        context.getConfigProvider().getPlayerProfile().setBitStreamLevel(videoStream.getLevel());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Mirrors the bit stream path for languages: it refuses while any change is pending, skips ids
     * equal to the current one, then asks the player manager. Only an accepted switch marks the
     * language as pending. A rejection goes to the action handler with null streams, and a null
     * result is only logged.
     */
    private void switchLanguage2(ILanguage language) {
        if (checkIsChanging()) {
            LogUtils.w(TAG, "switchLanguage failed for bitStream is changing");
            return;
        }
        final ILanguage oldLanguage = mOverlayContext.getPlayerManager().getCurrentLanguage();
        // With no current language, the switch always goes ahead.
        if (oldLanguage != null && StringUtils2.isEqual(language.getLanguageId(), oldLanguage.getLanguageId())) {
            LogUtils.i(TAG, "switchLanguage stream=", language, ", not need to switch");
            return;
        }
        LogUtils.i(TAG, "switchLanguage language=", language);

        if (mOverlay != null) {
            mOverlay.sendSwitchAction(13);
        }

        final ISwitchBitStreamInfo switchInfo = mOverlayContext.getPlayerManager().switchLanguage(
                language.getLanguageId());

        LogUtils.d(TAG, "switchLanguage switchInfo=", switchInfo);
        if (switchInfo != null && switchInfo.unSupportedType() == 0) {
            mChangingToLanguage = language;
            if (mOverlayContext.getPlayerManager().isPaused()) {
                mOverlayContext.getAdManager().handleTrunkAdEvent(9, Boolean.TRUE);
            }
        } else if (switchInfo != null) {
            mActionHandler.onBitStreamSwitch(null, null, 13, switchInfo, true);
            mActionHandler.onFullScreenToggle(true);
        } else {
            LogUtils.e(TAG, "switchLanguage failed switchInfo is null");
        }
    }

    @Override
    public void onLanguageChanged(ILanguage iLanguage) {
        LogUtils.d(TAG, "onUserAudioStreamLanguageChange: language=", iLanguage);
        switchLanguage2(iLanguage);
    }

    @Override
    public void onBitStreamSelected(ILevelBitStream stream, boolean bitStreamRatesFlag, boolean bitStreamContentFlag) {
        LogUtils.d(TAG, "onUserBitStreamChange(", stream, ")", " isFromGuideDialog=", bitStreamRatesFlag);
        switchBitStream2(stream, 12, bitStreamRatesFlag, true, false, bitStreamContentFlag);
    }

    /**
     * True when any one of three checks holds: a Dolby audio stream with vodDolby capability 0, a
     * definition 10 stream with vod4KH211 capability 0, or a definition 32 stream with vod4KHigh
     * capability 0. Each check counts only when its item is configured.
     */
    public static boolean isNeedInspect(ILevelBitStream bitStream) {
        int capDolby = PlayerCapabilityManager.getInstance().getHybridCapability("vodDolby");
        int cap4K = PlayerCapabilityManager.getInstance().getHybridCapability("vod4KH211");
        int cap4KHigh = PlayerCapabilityManager.getInstance().getHybridCapability("vod4KHigh");
        LogUtils.d(TAG, "isNeedInspect capDolby=", capDolby, " cap4K=", cap4K, " cap4KHigh=", cap4KHigh);

        final boolean isNeedInspectDolby = bitStream.getAudioType() == 1 && capDolby == 0
                && PlayerCapabilityManager.getInstance().isItemConfiged("vodDolby");
        final boolean isNeedInspect4K = bitStream.getDefinition() == 10 && cap4K == 0
                && PlayerCapabilityManager.getInstance().isItemConfiged("vod4KH211");
        final boolean isNeedInspect4KHight = bitStream.getDefinition() == 32 && cap4KHigh == 0
                && PlayerCapabilityManager.getInstance().isItemConfiged("vod4KHigh");

        LogUtils.i(TAG, "isNeedInspect isNeedInspectDolby=", isNeedInspectDolby,
                " isNeedInspect4K=", isNeedInspect4K,
                " isNeedInspect4KHight=", isNeedInspect4KHight);
        return isNeedInspectDolby || isNeedInspect4K || isNeedInspect4KHight;
    }

    /**
     * Null is treated as not VIP; only support types 5 and 54 count, and every other value returns
     * false.
     */
    public static boolean isVipBitStream2(ILevelBitStream stream) {
        if (stream == null) {
            LogUtils.w(TAG, "isVipBitStream() bitStream is null");
            return false;
        }
        LogUtils.d(TAG, "isVipBitStream() videoSupportVipType:", stream.getVideoSupportVipType(), "; bitStream:", stream);
        if(stream.getVideoSupportVipType() == 5
                || stream.getVideoSupportVipType()== 54) {
            return true;
        }

        return false;
    }

}
