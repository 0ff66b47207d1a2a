/*
 * Builds player tips as TipAttributes wrapped in a PlaybackInfo, which carries a display value, an
 * optional click listener and extra data such as a bit stream, video or marketing data. Every tip
 * is posted through sendTip to MessageCenter observers. Start-of-play callers first use
 * sendPreviewGuideTips, which tries trailer, preview, prevue or highlight tips and otherwise falls
 * back to history and skip-ad guides. sendStartedPlayTips2 then rotates through tipIds, starting
 * after sLastTipType, and sends the first tip whose gates pass. Most guide tips are limited by
 * checkTipCount, which compares per-tip limits parsed from the player callback's JSON with counts
 * kept in TipCountStore.
 */
package com.norlelor.video.app.player.overlay;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import android.content.Context;
import android.text.TextUtils;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.player.common.MessageCenter;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.JsonUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.TipAttributes;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.lib.share.sdk.player.ui.PanelListener;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPreviewInfoEvent;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and static state, so every caller in the process shares the same
 * rotation list and last-sent tip type.
 */
public class TipSendHelper {
    private static final String TAG = "Player/Tip/TipSendHelper";

    /**
     * Rotation order used by sendStartedPlayTips2, filled once when the class loads. With both
     * feature checks true the order is 359, 308, 350, 351, 353, 325, 357. With both false it is
     * just 325, 357. Any entry added later also joins the rotation.
     */
    public static final List<Integer> tipIds = new ArrayList<>();


    static {
        // The FunctionModeTool flags are read only once, at class load, so a later change to a
        // flag does not change the list.
        if (FunctionModeTool.get().isSupportTip()) {
            tipIds.add(Integer.valueOf(359));
            tipIds.add(Integer.valueOf(308));
            tipIds.add(Integer.valueOf(350));
            tipIds.add(Integer.valueOf(351));
        }
        if(FunctionModeTool.get().isSupportH5CardCollect()){
            tipIds.add(Integer.valueOf(353)); //ai识别H5拉起播放和弹窗
        }

        // These two entries are added whatever the flags say, so after class load the list is
        // never empty, which nextTipInLoop needs because it calls get(0).
        tipIds.add(Integer.valueOf(325)); // loginTip
        tipIds.add(Integer.valueOf(357)); //贴片Key短视频顶福
    }

    /**
     * Type of the last tip the rotation actually sent, shared across playbacks. The starting value
     * -1 is not in tipIds, so on the first rotation nextTipInLoop starts from tipIds.get(0). Only
     * a successful send inside the rotation loop updates it.
     */
    private static int sLastTipType = -1;

    /**
     * Picks type 340 when single-movie loop is turned on and 341 when it is turned off. No count
     * limit applies, so the tip is sent on every call.
     */
    public static void sendSingleMovieLoopTip(boolean isSingleMovieLoop) {
        TipAttributes builder = new TipAttributes();
        builder.setType(isSingleMovieLoop ? 340 : 341);
        // The second PlaybackInfo argument differs between tips in this class. Short tips pass 3,
        // 5 or 8, and persistent tips pass Integer.MAX_VALUE.
        PlaybackInfo tip = new PlaybackInfo(builder, 3, null);
        LogUtils.d(TAG, "sendSingleMovieLoopTip use=", Boolean.valueOf(isSingleMovieLoop),
                " tip=", tip);
        sendTip(tip);
    }


    /**
     * Runs its checks only when the video is null or the source is not live. Durations below
     * 300000 return false. When the info's flag is set and a callback exists, it tries type 320.
     * Otherwise, with a callback, no front ad shown and the callback reporting free ads, it tries
     * type 342. Both tips draw on the same "skipad" counts.
     */
    private static boolean sendSkipAdTip2(PlayerTipInfo playerTipInfo, GuideTip tipcount, SourceType sourceType) {
        LogUtils.d(TAG, "sendSkipAdTip(", Boolean.valueOf(playerTipInfo.isFlag()), ")");
        if (playerTipInfo.getVideo() == null
                || !SourceTypeUtils.isLive(sourceType)) {
            // getDuration comes from the player manager rather than the video, so this check also
            // works when getVideo() is null. For example, 299999 returns false right away.
            if (playerTipInfo.getPlayerManager().getDuration() < 300000) { //短节目处理
                return false;
            } else if (playerTipInfo.isFlag()
                    && playerTipInfo.getPlayerCallback() != null) {
                if (checkTipCount("skipad", tipcount)) {
                    TipAttributes builder = new TipAttributes();
                    builder.setType(320);
                    builder.withLevel(203);
                    PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
                    LogUtils.d(TAG, "sendSkipAdTip() tip:", tip);
                    sendTip(tip);
                    return true;
                } else {
                    LogUtils.d(TAG, "TipSendHelper want to show jumpAdTip toast compareCount=false");
                    return false;
                }
            } else {
                if (playerTipInfo.getPlayerCallback() != null) {
                    // This branch is reached when the duration is at least 300000 but the flag is
                    // false or the callback is null. The callback null check keeps isFreeAd from
                    // being called on null.
                    boolean isNewUserFreeAd = playerTipInfo.getPlayerCallback().isFreeAd();
                    boolean hasFrontAd = playerTipInfo.isShown();
                    LogUtils.d(TAG, "isNewUserFreeAd =", isNewUserFreeAd);
                    LogUtils.d(TAG, "hasFrontAd=", hasFrontAd);
                    if (!hasFrontAd && isNewUserFreeAd) {
                        if (checkTipCount("skipad", tipcount)) {
                            TipAttributes builder2 = new TipAttributes();
                            builder2.setType(342);
                            builder2.withLevel(203);
                            PlaybackInfo tip2 = new PlaybackInfo(builder2, 5, null);
                            LogUtils.d(TAG, "sendSkipAdTipNewUser() tip:", tip2);
                            sendTip(tip2);
                            return true;
                        } else {
                            LogUtils.d(TAG, "TipSendHelper want to show jumpAdTip toast newUser compareCount=false");
                            return false;
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Maps each rotation tip type to the GuideTip id that holds its limits: 308→1, 325→3, 350→5,
     * 351→6, 353→7, 357→8, 359→9. Id 2 is used separately for the skip-ad guide. Any other type
     * returns false, so the rotation moves on to the next entry.
     */
    private static boolean sendTipByType(int tipType, ArrayList<GuideTip> tipCounts,
                                         PlayerTipInfo playerTipInfo, SourceType sourceType) {
        if (tipType == 308) {
            return sendSelectionTip(playerTipInfo, findTipCount(tipCounts, 1), sourceType);
        } else if (tipType == 325) {
            return sendLoginTip2(playerTipInfo, findTipCount(tipCounts, 3));
        } else if (tipType == 350) {
            return sendAIRecognizeTip(tipType, playerTipInfo, findTipCount(tipCounts, 5), sourceType);
        } else if (tipType == 351) {
            return sendAIRecognizeTip(tipType, playerTipInfo, findTipCount(tipCounts, 6), sourceType);
        } else if (tipType == 353) {
            // Type 353 is sent only for playback started with the tag "from_h5_airecognize". For
            // any other tag the rotation skips it.
            GuideTip guideTip = findTipCount(tipCounts, 7);
            LogUtils.d(TAG, "sendStartPlayTip PlayerFromH5 = ", playerTipInfo.getTipTag());
            if (TextUtils.equals(playerTipInfo.getTipTag(), "from_h5_airecognize")) {
                return sendAIRecognizeTip(tipType, playerTipInfo, guideTip, sourceType);
            }
            return false;
        } else if (tipType == 359) {
            return sendDiamondBitStreamTip2(playerTipInfo, findTipCount(tipCounts, 9), sourceType);
        } else if (tipType == 357) {
            return sendSuikeKeyTip(playerTipInfo, findTipCount(tipCounts, 8), sourceType);
        }

        return false;
    }

    /*串联toast*/

    public static void sendStartedPlayTips2(PlayerTipInfo playerTipInfo, SourceType sourceType, boolean hasDiamondBitStream) {
        // Uses the video's end time, or the player duration when the end time is not positive. If
        // the saved play time is within 10000 of that end, nothing is sent. Example: endTime 0,
        // duration 600000 and play time 595000 give 595000 > 590000, so isPlayNextOnly is true.
        // getVideo(), getPlayerManager() and, later, getPlayerCallback() are dereferenced without
        // null checks.
        long finalEndTime;
        boolean isPlayNextOnly;

        long endTime = playerTipInfo.getVideo().getEndTime();
        int duration = playerTipInfo.getPlayerManager().getDuration();
        if (endTime <= 0) {
            finalEndTime = (long) duration;
        } else {
            finalEndTime = endTime;
        }
        if (playerTipInfo.getVideo().getVideoPlayTime() > finalEndTime - 10000) {
            isPlayNextOnly = true;
        } else {
            isPlayNextOnly = false;
        }
        LogUtils.d(TAG, "sendStartedPlayTips() isPlayNextOnly=", Boolean.valueOf(isPlayNextOnly), "; hasDiamond=", hasDiamondBitStream);
        if (!isPlayNextOnly) {
            // The limit list is parsed again from the callback's JSON string on each call. A null
            // or empty result makes findTipCount return null, and checkTipCount then refuses every
            // count-limited tip.
            ArrayList<GuideTip> tipCounts = JsonUtils2.parseTipList(playerTipInfo.getPlayerCallback().getPlayerTipCollections());
            // Branch and interactive insert videos get no rotation tips at all, and sLastTipType
            // stays unchanged.
            if (DataUtils.isBranchVideo(playerTipInfo.getVideo())
                    || DataUtils.isInteractInsertVideo(playerTipInfo.getVideo())) {
                LogUtils.d(TAG, "sendStartedPlayTips() not run because it's interact video");
                return;
            }
            //短视频贴片顶福特殊处理
            if (DataUtils.isShortVideoSource(sourceType)) {
                // Short-video sources skip the rotation and try only type 357. The result is
                // ignored and sLastTipType is not updated, so the rotation position for other
                // sources is kept.
                sendTipByType(357, tipCounts, playerTipInfo, sourceType);
            } else {
                int tipType = sLastTipType;
                LogUtils.d(TAG, "sendStartedPlayTips() int tipType = sLastTipType;", tipType);
                // Loops tipIds.size() times, so each entry is tried at most once per call,
                // starting with the one after sLastTipType. Example: with list [325, 357] and
                // sLastTipType 325, it tries 357 and then 325.
                for (int i = tipIds.size(); i > 0; i--) {
                    tipType = nextTipInLoop(tipIds, tipType);
                    LogUtils.d(TAG, "sendStartedPlayTips() getNextItemInListLoop 取出 tipType=", tipType);
                    // 1、有钻石码率
                    if (tipType == 359) {
                        boolean isDiamondVip = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
                        if (!hasDiamondBitStream) {
                            LogUtils.d(TAG, "sendStartedPlayTips() getNextItemInListLoop has no diamond bitstream");
                            continue;
                        } else if (isDiamondVip) {
                            LogUtils.d(TAG, "sendStartedPlayTips() getNextItemInListLoop has diamond bitstream, current account is isDiamondVip");
                            continue;
                        }
                    }
                    boolean isSend = sendTipByType(tipType, tipCounts, playerTipInfo, sourceType);
                    LogUtils.d(TAG, "sendStartedPlayTips() isSend=", isSend);
                    // Recording the sent type makes the next playback start with the entry after
                    // it. If nothing is sent, sLastTipType stays as it was and the next call
                    // starts at the same place.
                    if (isSend) {
                        sLastTipType = tipType;
                        return;
                    }
                }
            }
        }


    }

    /**
     * Sends type 357 only for short-video sources, only when the video is not a preview and the
     * selection panel is not shown, and only when the "suike" counts allow it.
     */
    private static boolean sendSuikeKeyTip(PlayerTipInfo playerTipInfo, GuideTip tipCount, SourceType sourceType) {
        if (!DataUtils.isShortVideoSource(sourceType)) {
            return false;
        }
        if (playerTipInfo.getVideo().isPreview()) {
            LogUtils.d(TAG, "sendSuikeKeyTip isPreview");
            return false;
        }
        if (PlayerSettingConfig.isSelectionPanelShown()) {
            LogUtils.w(TAG, "sendSuikeKeyTip: selection panel already shown");
            return false;
        }
        boolean compareCount = checkTipCount("suike", tipCount);
        LogUtils.d(TAG, "TipSendHelper want to show SuiKeTip compareCount=", compareCount);
        if (compareCount) {
            TipAttributes builder = new TipAttributes();
            builder.setType(357);
            PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
            LogUtils.d(TAG, "TipSendHelper want to show SuiKeTip sendTip=", tip);
            sendTip(tip);
            return true;
        }
        return false;
    }

    /**
     * @param unSupportedBitStream  无法支持的码率，可以为null
     * @param swBitStreamtargetType 打开的执行位置
     * @param switchBitStreamInfo   提供码率音轨可支持的最优选择
     * @param clickRunable          点击吐司执行当前runnable
     * @param canPerformClick       当前runnable是否执行
     */
    public static void sendSwitchBitUnableTip(ILevelBitStream unSupportedBitStream,
                                              int swBitStreamtargetType, ISwitchBitStreamInfo switchBitStreamInfo,
                                              PanelListener clickRunable, boolean canPerformClick) {
        // Apart from target type 13, the tip needs a non-null bit stream with a non-empty front
        // name. Type 13 gets through even with a null bit stream.
        if (swBitStreamtargetType != 13
                && (unSupportedBitStream == null
                || StringUtils.isEmpty(unSupportedBitStream.getFrontName()))) {
            return;
        }

        // Type 14 stops here even when it has a valid bit stream.
        if (swBitStreamtargetType == 14) {
            LogUtils.d(TAG, "sendSwitchBitUnableTip return because targetType==SWITCH_BITSTREAM_TARGET_CLICK_TIP");
            return;
        }

        // For target types other than 13 and 12 both titles stay empty, so the message is just the
        // prefix plus the mode text.
        String firstTitle = "";
        String secondTitle = "";
        Context mContext = AppRuntimeEnv.get().getApplicationContext();
        switch (swBitStreamtargetType) {
            case 13:
                firstTitle = mContext.getString(R.string.tip_msg_switch_language);
                secondTitle = mContext.getString(R.string.tip_btn_continue_switch);
                break;
            case 12:
                // The front name is formatted into the message and appended to the
                // open_jump_header text for the button label. The guard above has already made
                // sure the bit stream is non-null for this type.
                firstTitle = String.format(mContext.getString(R.string.tip_msg_switch_definition), unSupportedBitStream.getFrontName());
                secondTitle = mContext.getString(R.string.open_jump_header) + unSupportedBitStream.getFrontName();
                break;

        }

        // switchBitStreamInfo is dereferenced without a check, so callers must pass a non-null
        // value.
        ILevelBitStream bitStream = switchBitStreamInfo.getSupportedLevelBitStream();
        // unSupportedType is a bit mask. Each later check overwrites sndTitle, so priority from
        // highest down is 8 (only when a supported language exists), 16, 1, 2, 4. Example: mask
        // 0x05 sets the HDR text first, then replaces it with the rate text.
        int supportModeType = switchBitStreamInfo.unSupportedType();

        int id;
        String sndTitle = ""; //关闭hdr/dolby
        if ((supportModeType & 4) > 0) {
            sndTitle = mContext.getString(R.string.tip_msg_will_close_hdr);
        }
        if ((supportModeType & 2) > 0) {
            sndTitle = mContext.getString(R.string.tip_msg_will_close_dolby);
        }
        // id follows only bit 1, whichever text wins. Example: mask 0x11 shows the definition text
        // but still sets id to 1, which maps to type 345.
        if ((supportModeType & 1) > 0) {
            sndTitle = mContext.getString(R.string.tip_msg_will_close_rate);
            id = 1;
        } else {
            id = 0;
        }

        if ((supportModeType & 16) > 0) {
            sndTitle = mContext.getString(R.string.tip_msg_will_switch_definition);
        }
        // A set 8 bit with no supported language leaves the text from the lower bits. Example:
        // mask 0x18 then shows the definition-switch text.
        if ((supportModeType & 8) > 0
                && switchBitStreamInfo.getSupportedLanguage() != null) {
            sndTitle = ResourceUtil.getStr(R.string.tip_msg_will_switch_language, switchBitStreamInfo.getSupportedLanguage().getLanguageName());
        }

        // When bit 0x40 is set, no tip is sent, even though the titles were already built.
        if ((supportModeType & 0x40) > 0) {
            LogUtils.d(TAG, "sendSwitchBitUnableTip return because unSupportedType & SwitchBitRetCode_UNKNOWN > 0");
            return;
        }

        // The full message goes into the tip's tag and the button text into its label. Example:
        // target 13 with mask 0x02 gives prefix + switch-language text + close-Dolby text.
        String tipMsg = mContext.getString(R.string.tip_msg_promis) + firstTitle + sndTitle;
        String playerTipM = secondTitle;
        // 关闭码率时用另一种吐司
        switch (id) {
            case 1:
                id = 345;
                break;
            case 0:
            default:
                id = 344;
                break;
        }

        LogUtils.d(TAG, "sendSwitchBitUnableTip tipMsg=", tipMsg, " btnMsg=", playerTipM);

        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(id);
        // The click listener is attached, and canPerformClick becomes the dismissable flag. The
        // bit stream shown is the supported one, not the unsupported one.
        PlaybackInfo tip = new PlaybackInfo(builder, 5, clickRunable);
        tip.setBitStream(bitStream);
        tip.setDismissable(canPerformClick);
        tip.setLabel(playerTipM);
        tip.setTag(tipMsg);
        sendTip(tip);
    }


    /**
     * For live sources it needs the provider's current video to show a VIP trailer. For other
     * sources the video must be a preview. It then sends persistent type 336 and returns true.
     */
    private static boolean sendTennisTrailerTip(PlayerTipInfo playerTipInfo, IVideoProvider videoProvider
    ) {
        SourceType sourceType = videoProvider.getSourceType();

        IVideo currVideo = null;
        boolean isLive = SourceTypeUtils.isLive(sourceType);
        if (isLive) {
            // For live sources the provider must be a CurrentVideoProvider; any other provider
            // makes this cast throw ClassCastException.
            currVideo = ((CurrentVideoProvider) videoProvider).getCurrentVideo();
            if (currVideo == null) {
                return false;
            }
            if (!currVideo.isLiveVipShowTrailer()) {
                return false;
            }
        } else if (!playerTipInfo.getVideo().isPreview()) {
            return false;
        }
        // The click listener is attached for non-VIP-source previews and for live trailers. A
        // preview from a VIP source gets a tip with no listener.
        PanelListener panelListener = null;
        if (playerTipInfo.getVideo().isPreview() && !DataUtils.isVipSource(sourceType)) { //点播是判断isPreview,直播是判断IVideo.isLiveVipShowTrailer
            panelListener = playerTipInfo.getPanelListener();
        } else {
            if ((isLive && currVideo.isLiveVipShowTrailer())) {
                panelListener = playerTipInfo.getPanelListener();

            }

        }
        TipAttributes builder = new TipAttributes();
        builder.setSupportPersistent(true);
        builder.setType(336);
        PlaybackInfo tip = new PlaybackInfo(builder, Integer.MAX_VALUE, panelListener);
        sendTip(tip);
        return true;
    }

    /**
     * Every tip from this class passes through here. It is posted with argument 0 to observers
     * registered under this exact name string.
     */
    private static void sendTip(PlaybackInfo tip) {
        LogUtils.d(TAG, ">>sendTip:", tip);
        MessageCenter.getInstance().sendMessage(
                "msg_observer_name_tip_arraived", tip, 0);
    }


    /**
     * A null bit stream sends nothing. Otherwise type 302 is sent with the listener and marked
     * dismissable.
     */
    public static void sendVipBitStreamFailedTip(PanelListener clickRunable, ILevelBitStream bitStream) {
        if (bitStream == null) {
            return;
        }
        LogUtils.d(TAG, "sendVipBitStreamFailedTip bitstream.isPreview=", Integer.valueOf(bitStream.getVideoBenefitType()));
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(302);
        PlaybackInfo playbackInfo = new PlaybackInfo(builder, 5, clickRunable);
        playbackInfo.setDismissable(true);
        playbackInfo.setBitStream(bitStream);
        sendTip(playbackInfo);
    }

    /**
     * 钻石会员单片付费鉴权成功吐司，优先使用云端配置的文案
     */
    public static void showDiamondVipSinglePayAuthSuccessToast(Context context, OnPreviewInfoEvent previewInfo) {
        // Text from the dynamic data provider wins. When the model is null or its text is empty,
        // the local string resource is used. The toast is enqueued with 5000 as its display
        // argument.
        String toastContent = null;
        IDynamicResult dynamicQDataModel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicQDataModel != null) {
            toastContent = dynamicQDataModel.getDiamondVipSinglePayAuthSuccessToast();
            LogUtils.d(TAG, "showDiamondVipSinglePayAuthSuccessToast: cloudToast=", toastContent);
        }
        String toast = context.getString(R.string.player_diamondvip_singlepay_auth_success_toast);
        if (StringUtils.isEmpty(toastContent)) {
            toastContent = toast;
        }
        ToastManager.getInstance().showEnqueuedToast(context, toastContent, 5000);
    }


    /**
     * Picks the live provider's current video or the info's video, then checks VIPType "1" on its
     * album. That case returns the trailer tip's result. Otherwise it returns true only if the
     * preview tip is sent. A sent prevue or highlight tip still gives false, so
     * sendPreviewGuideTips goes on to its history and skip-ad guides.
     */
    private static boolean switchPreview2(PlayerTipInfo playerTipInfo, IVideoProvider videoProvider) {
        if (playerTipInfo.getVideo() == null ||
                videoProvider == null) {
            return false;
        }
        LogUtils.d(TAG, "switchPreview()");
        IVideo currVideo = null;
        SourceType sourceType = videoProvider.getSourceType();
        // For live sources the provider must be a CurrentVideoProvider, and a null current video
        // ends the method with false.
        if (SourceTypeUtils.isLive(sourceType)) {
            currVideo = ((CurrentVideoProvider) videoProvider).getCurrentVideo();
            if (currVideo == null) {
                return false;
            }
        } else {
            currVideo = playerTipInfo.getVideo();
        }
        if (currVideo != null) {
            boolean isTennis = VIPType.checkVipType("1",
                    currVideo.getAlbum());
            LogUtils.d(TAG, "switchPreview: isTennis=" + isTennis);
            if (isTennis) {
                return sendTennisTrailerTip(playerTipInfo, videoProvider);
            } else if (sendPreviewTip2(playerTipInfo, videoProvider)) {
                return true;
            } else if (!sendPrevueTip(playerTipInfo)) {
                sendHighlightTip(playerTipInfo);
                return false;
            }
        }
        return false;
    }

    /**
     * Only FORECAST videos get a tip, which is persistent and interruptible type 352. Marketing
     * data of any type other than 3 is removed from playerTipInfo but is still attached to this
     * tip through the local reference.
     */
    public static boolean sendPrevueTip(PlayerTipInfo playerTipInfo) {
        if (playerTipInfo.getVideo() == null) {
            return false;
        }
        if (playerTipInfo.getVideo().getVideoSource() != VideoSource.FORECAST) {
            return false;
        } else {
            InteractiveMarketingData interactiveMarketingData = playerTipInfo.getMarketingData();
            // Example: marketing data of type 2 sets playerTipInfo's data to null, while the tip
            // built below still carries the object and its detailText.
            if (interactiveMarketingData != null && interactiveMarketingData.type != 3) {
                playerTipInfo.setMarketingData(null);
            }

            String tipTxt = interactiveMarketingData != null ? interactiveMarketingData.detailText : "";
            LogUtils.d(TAG, "sendPrevueTip tipTxt : ", tipTxt);

            TipAttributes builder = new TipAttributes();
            builder.setSupportPersistent(true);
            builder.setType(352);
            builder.setSupportInterrupt(true);
            PanelListener panelListener = playerTipInfo.getPanelListener();
            PlaybackInfo tip = new PlaybackInfo(builder, Integer.MAX_VALUE, panelListener);
            if (interactiveMarketingData != null) {
                tip.setMarketingData(interactiveMarketingData);
            }
            sendTip(tip);
            return true;
        }
    }

    /**
     * Reads "is_inside_region" from the "region_check" preferences. A missing value defaults to
     * true and sends nothing, and only a stored false sends type 400.
     */
    private static void checkRegion() {
        boolean isInsideRegion = new AppPreference(
                AppRuntimeEnv.get().getApplicationContext(),
                "region_check").getBoolean("is_inside_region", true);
        LogUtils.d(TAG, "isInsideRegion =", isInsideRegion);
        if (!isInsideRegion) {
            sendOprIntranetFailedTip();
        }

    }

    public static boolean sendSwitchPreviewTip(PlayerTipInfo playerTipInfo, IVideoProvider videoProvider) {
        return switchPreview2(playerTipInfo, videoProvider);
    }

    /**
     * Looks up the skip-ad limits under GuideTip id 2 and ignores whether a tip was sent.
     */
    private static void sendPreviewGuide(ArrayList<GuideTip> tipCounts, PlayerTipInfo playerTipInfo, SourceType sourceType) {
        sendSkipAdTip2(playerTipInfo, findTipCount(tipCounts, 2), sourceType);

    }

    /**
     * Allows a tip only when TipCountStore holds counts for the key and both parsed limits are
     * positive, with the daily limit no larger than the total. Both stored counts must also be
     * below their limits. Example: limits 2/10 with stored [1,5] give true, while [2,5] give
     * false. On success the stored values are passed to saveCounts.
     */
    private static boolean checkTipCount(String type, GuideTip tipcount) {
        boolean allfit = false;
        int[] countList = TipCountStore.getCounts(type);
        if (countList != null) {
            int saveddailycount = countList[0];
            int savedtotalcount = countList[1];
            int nowdailycount = 0;
            int nowtotalcount = 0;
            // A missing GuideTip leaves both limits at 0, so the next check returns false.
            if (tipcount != null) {
                nowdailycount = tipcount.getDailyCount();
                nowtotalcount = tipcount.getTotalCount();
            }
            LogUtils.d(TAG, "nowdailycount=", Integer.valueOf(nowdailycount),
                    ";nowtotalcount=", Integer.valueOf(nowtotalcount),
                    ";saveddailycount=", Integer.valueOf(saveddailycount),
                    ";savedtotalcount=", Integer.valueOf(savedtotalcount));
            //日次数或总次数不大于0
            if (nowdailycount <= 0 || nowtotalcount <= 0) {
                return false;
            }
            //日次数大于总次数
            if (nowdailycount > nowtotalcount) {
                return false;//不满足条件不需要存储
            }

            //如果保存的日次数和总次数都小于0，则不允许
            if (saveddailycount < 0 && savedtotalcount < 0) {
                return false;
            }
            //总次数与日次数都符合
            if (saveddailycount < nowdailycount
                    && savedtotalcount < nowtotalcount) {
                allfit = true;
            }

            if (allfit) {
                TipCountStore.saveCounts(type, saveddailycount, savedtotalcount);
            }
        }
        return allfit;
    }

    /**
     * Linear search that returns the first GuideTip with the given id. It returns null for a null
     * or empty list, or when no entry matches.
     */
    private static GuideTip findTipCount(ArrayList<GuideTip> tipCounts, int tipid) {
        GuideTip tipcount = null;
        if (!ListUtils.isEmpty(tipCounts)) {
            for (GuideTip itemTipCount : tipCounts) {
                if (tipid == itemTipCount.getTipId()) {
                    tipcount = itemTipCount;
                    break;
                }
            }
        }
        return tipcount;
    }

    /**
     * Returns the entry after the current type, wrapping to the start. Example: list [359, 308,
     * 350, 351, 325, 357] with current 357 gives index (5+1)%6 = 0, which is 359. A type not in
     * the list gives the first entry, and with duplicates the first match decides. The list must
     * not be empty.
     */
    private static int nextTipInLoop(List<Integer> tipIds, int curDisPlayedTipType) {
        if (!tipIds.contains(curDisPlayedTipType)) {
            return tipIds.get(0);
        }
        int index = 0;
        while (index < tipIds.size()) {
            int subTipType = tipIds.get(index);
            if (subTipType == curDisPlayedTipType) {
                int i = index + 1;
                return tipIds.get(i % tipIds.size());
            }
            index++;
        }
        return tipIds.get(0);
    }

    /**
     * True only for a non-preview video whose current stream has definition 2 or 4, a user who is
     * not logged in, and a stream list holding an entry with definition 5 and videoCtrlType 1.
     * Null arguments give false, but overlayContext.getPlayerManager() is used without a check.
     */
    private static boolean shouldSendLoginTip(IVideo video, PlayerCallback playerCallback, OverlayContext overlayContext) {
        if (video == null || playerCallback == null || overlayContext == null) {
            return false;
        }
        if (video.isPreview()) {
            return false;
        }
        //当前码率是否是720p普通码率
        boolean is720PBit = false;
        ILevelBitStream currBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        if (currBitStream != null) {
            int definition = currBitStream.getDefinition();
            if (definition == 2 || definition == 4) {
                is720PBit = true;
            }
        }

        boolean isContainLoginBitStream = false;
        boolean isLogin = playerCallback.isLogin();
        //是否存在登录之后可见的高码率
        List<ILevelBitStream> bitStreamList = overlayContext.getPlayerManager().getLevelBitStreamList();
        if (!ListUtils.isEmpty(bitStreamList)) {
            for (ILevelBitStream bitStream : bitStreamList) {
                if (bitStream.getDefinition() == 5
                        && bitStream.getVideoCtrlType() == 1) {
                    isContainLoginBitStream = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "isNeedSend is720P/isLogin/isLoginBitStream:", Boolean.valueOf(is720PBit), "/", Boolean.valueOf(isLogin), "/", Boolean.valueOf(isContainLoginBitStream));
        if (is720PBit) {//目前是720P普通码率
            if (!isLogin) { //未登录
                if (isContainLoginBitStream) { //存在登录可见码率
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shared gates: a non-null GuideTip, a source that is neither live nor VIP, and a non-preview
     * video. After them each type has its own rules. 350 also needs channel 1, 2 or 6 and fewer
     * recognitions than getUsedCount. 351 needs online mode and its counts. 353 also needs the
     * lottery config to allow the video.
     */
    private static boolean sendAIRecognizeTip(int tipType, PlayerTipInfo playerTipInfo, GuideTip tipCount, SourceType sourceType) {

        if (tipCount == null) {
            LogUtils.d(TAG, "sendAIRecognizeTip tipcount is null");
            return false;
        }
        if (SourceTypeUtils.isLive(sourceType)) {
            LogUtils.d(TAG, "sendAIRecognizeTip isLive");
            return false;
        }
        LogUtils.d(TAG, "sendAIRecognizeTip sourceType=" + sourceType);
        if (DataUtils.isVipSource(sourceType)) {
            return false;
        }
        if (playerTipInfo.getVideo().isPreview()) {
            LogUtils.d(TAG, "sendAIRecognizeTip isPreview");
            return false;
        }
        int channelId = playerTipInfo.getVideo().getChannelId();
        // The channel limit applies only to type 350. Types 351 and 353 are checked on any
        // channel.
        boolean channeltype = (channelId == 1 || channelId == 2 || channelId == 6) ? true : false;
        if (channeltype && tipType == 350) {//AI
            boolean isChannelCommonOpen = AIRecognizeManager.getInstance().isOnlineMode();//channel switch ,统一用isOnlineMode
            // checkTipCount runs, and may save counts, before it is combined with the online-mode
            // and used-count results.
            boolean compareCount = checkTipCount("airecognize", tipCount);
            int recogizeCount = AIRecognizeManager.getInstance().getRecognizeCount();
            boolean compareUsedCount = false;
            // Example: getUsedCount 3 with 2 recognitions gives true, and with 3 recognitions
            // gives false. A getUsedCount of 0 always gives false.
            if (tipCount.getUsedCount() > 0 && recogizeCount < tipCount.getUsedCount()) {
                compareUsedCount = true;
            }
            LogUtils.d(TAG, "TipSendHelper want to show Ai Recognize common compareCountAI=", compareCount,
                    " compareUsedCount=", compareUsedCount, " isChannelCommonOpen=", isChannelCommonOpen);
            if (isChannelCommonOpen && compareCount && compareUsedCount) {
                TipAttributes builder = new TipAttributes();
                builder.setType(350);
                PanelListener panelListener = playerTipInfo.getPanelListener();
                PlaybackInfo tip = new PlaybackInfo(builder, 8, panelListener);
                sendTip(tip);
                return true;
            }
        }
        if (tipType == 351) {//虚拟人
            boolean isChannelVirtualOpen = AIRecognizeManager.getInstance().isOnlineMode();
            boolean compareCount = checkTipCount("airecognize_virtual", tipCount);
            LogUtils.d(TAG, "TipSendHelper want to show Ai Recognize virtual compareCountAI=", compareCount, " isChannelVirtualOpen=", isChannelVirtualOpen);
            if (isChannelVirtualOpen && compareCount) {
                TipAttributes builder = new TipAttributes();
                builder.setType(351);
                PanelListener panelListener = playerTipInfo.getPanelListener();
                PlaybackInfo tip = new PlaybackInfo(builder, 8, panelListener);
                sendTip(tip);
                return true;
            }
        }
        if (tipType == 353) {//AI H5播放
            boolean isChannelPlayerFromH5Open = AIRecognizeManager.getInstance().isOnlineMode();
            boolean isLotteryDrawValid = AIRecognizeLotteryDrawConfig.getInstance().isVideoAllowed();
            int alreadyRecognizeCounts = AIRecognizeManager.getInstance().getRecognizeCount();
            boolean compareTotalCount = false;
            if (tipCount.getUsedCount() > 0 && alreadyRecognizeCounts < tipCount.getUsedCount()) {
                compareTotalCount = true;
            }
            LogUtils.d(TAG, "TipSendHelper want to show Ai Recognize player fromH5 alreadyRecognizeCounts=" + alreadyRecognizeCounts, "; tipcount.getUsedCount()=", Integer.valueOf(tipCount.getUsedCount()));
            boolean compareCount = checkTipCount("airecognize_player_from_h5", tipCount);
            LogUtils.d(TAG, "TipSendHelper want to show Ai Recognize player fromH5 compareCountAI=", compareCount,
                    " isChannelPlayerFromH5Open=", isChannelPlayerFromH5Open, ", isLotteryDrawValid=", isLotteryDrawValid,
                    " compareUsedCount=", compareTotalCount);
            if (isChannelPlayerFromH5Open && compareCount && isLotteryDrawValid && compareTotalCount) {
                TipAttributes builder = new TipAttributes();
                builder.setType(353);
                PanelListener panelListener = playerTipInfo.getPanelListener();
                PlaybackInfo tip = new PlaybackInfo(builder, 8, panelListener);
                sendTip(tip);
                return true;
            }
        }

        return false;
    }

    /**
     * Sends type 358 with the given listener on every call, without count limits.
     */
    public static void sendBingWatchingTip(PanelListener clickRunable) {
        TipAttributes builder = new TipAttributes();
        builder.setType(358);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, clickRunable);
        LogUtils.d(TAG, "sendBingWatchingTip clickRunable=", clickRunable, " tip=", tip);
        sendTip(tip);
    }

    /**
     * The caller's text travels in the tip's tag, and the tip may interrupt others.
     */
    public static void sendCarouselAdTip(String textAtTip) {//轮播台片中广告位弹幕toast
        LogUtils.d(TAG, "sendCarouselAdTip");
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(313);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
        tip.setTag(textAtTip);
        sendTip(tip);
    }

    /**
     * Uses the same type 309 as sendMiddleAdReadyTip but passes 5 instead of Integer.MAX_VALUE.
     */
    public static void sendCarouselMiddleAdReadyTip(Context context) {
        LogUtils.d(TAG, "sendCarouselMiddleAdReadyTip");
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(309);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
        sendTip(tip);
    }


    /**
     * Type 328 carries the given bit stream and is always dismissable.
     */
    public static void sendBitStreamTip(PanelListener panelListener, ILevelBitStream bitStream) {
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(328);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, panelListener);
        tip.setBitStream(bitStream);
        tip.setDismissable(true);
        sendTip(tip);
    }

    /**
     * Persistent, interruptible type 330 with Integer.MAX_VALUE. Unlike sendBitStreamTip, the
     * dismissable flag is not set here.
     */
    public static void sendBitStreamMaxTip(PanelListener panelListener, ILevelBitStream bitStream2) {
        TipAttributes builder = new TipAttributes();
        builder.setSupportPersistent(true);
        builder.setSupportInterrupt(true);
        builder.setType(330);
        PlaybackInfo tip = new PlaybackInfo(builder, Integer.MAX_VALUE, panelListener);
        tip.setBitStream(bitStream2);
        sendTip(tip);
    }


    /**
     * Forecast, highlight, branch and interactive videos get no tip. Otherwise it needs a next
     * video, and either auto-play-next or an AIWATCH source. Live and carousel sources are
     * excluded. curVideo and mOverlayContext must be non-null.
     */
    public static void sendCheckTailTip2(IVideo curVideo, IVideo nextVideo, boolean isSameAlbum, OverlayContext mOverlayContext, PanelListener clickRunable) {
        LogUtils.d(TAG, ">>sendCheckTailTip(nextVideo:", nextVideo,
                ", isSameAlbum:", Boolean.valueOf(isSameAlbum), ")");


        if (curVideo.getVideoSource() == VideoSource.FORECAST) {
            LogUtils.d(TAG, "sendCheckTailTip return because forecast");
            return;
        } else if (curVideo.getVideoSource() == VideoSource.HIGHLIGHT) {
            LogUtils.d(TAG, "sendCheckTailTip return because highlight");
            return;
        } else if (DataUtils.isBranchVideo(curVideo)
                || DataUtils.isInteractInsertVideo(curVideo)) {
            LogUtils.d(TAG, "sendCheckTailTip return because it's interact video");
            return;
        }

        SourceType sourceType = mOverlayContext.getVideoProvider().getSourceType();

        if (nextVideo != null &&
                (mOverlayContext.getPlayerManager().isAutoPlayNext() || sourceType == SourceType.AIWATCH)) {

            if (!SourceTypeUtils.isLive(sourceType)
                    && sourceType != SourceType.CAROUSEL) {
                // Only single-movie loop with a preview next video suppresses the tip. Example:
                // loop on with a preview next video sends nothing, while loop off sends type 307
                // with both videos.
                if (!mOverlayContext.getConfigProvider().isSingleMovieLoop() || !nextVideo.isPreview()) {//单集循环模式，预告视频更新为单集循环，不显示即将播放toast
                    TipAttributes builder = new TipAttributes();
                    builder.setSupportInterrupt(true);
                    builder.setType(307);
                    PlaybackInfo tip = new PlaybackInfo(builder, 5, clickRunable);
                    tip.setVideo(curVideo);
                    tip.setNextVideo(nextVideo);
                    sendTip(tip);
                    LogUtils.d(TAG, "即将播放：");
                }

            }
        }
    }

    /**
     * Sends type 359 only for non-live sources when the selection panel is not shown and the
     * "diamond_bitstream" counts allow it. The diamond stream and VIP checks happen in the
     * rotation before this is called.
     */
    private static boolean sendDiamondBitStreamTip2(PlayerTipInfo playerTipInfo, GuideTip tipCount, SourceType sourceType) {
        LogUtils.d(TAG, "sendDiamondBitStreamTip sourceType=", sourceType);
        if (SourceTypeUtils.isLive(sourceType)) {
            LogUtils.d(TAG, "sendDiamondBitStreamTip isLive");
            return false;
        }
        if (PlayerSettingConfig.isSelectionPanelShown()) {
            LogUtils.w(TAG, "sendDiamondBitStreamTip: selection panel already shown");
            return false;
        }
        boolean compareCount = checkTipCount("diamond_bitstream", tipCount);
        LogUtils.d(TAG, "sendDiamondBitStreamTip() compareCount=", compareCount);
        if (compareCount) {
            TipAttributes builder = new TipAttributes();
            builder.setType(359);
            PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
            LogUtils.d(TAG, "sendDiamondBitStreamTip sendTip=", tip);
            sendTip(tip);
            return true;
        }
        return false;
    }

    /**
     * Sends any caller-given type with no gates, passing 5000 where the other short tips pass 3 to
     * 8.
     */
    public static void sendTipById(int id) {
        TipAttributes builder = new TipAttributes();
        builder.setType(id);
        PlaybackInfo tip = new PlaybackInfo(builder, 5000, null);
        sendTip(tip);
    }

    /**
     * Works like sendPrevueTip but only for HIGHLIGHT videos, and sends persistent type 362.
     * Marketing data of any type other than 3 is cleared from playerTipInfo but kept on the tip.
     */
    public static boolean sendHighlightTip(PlayerTipInfo playerTipInfo) {
        if (playerTipInfo.getVideo() == null) {
            return false;
        }
        if (playerTipInfo.getVideo().getVideoSource() != VideoSource.HIGHLIGHT) {
            return false;
        } else {
            InteractiveMarketingData interactiveMarketingData = playerTipInfo.getMarketingData();
            if (interactiveMarketingData != null && interactiveMarketingData.type != 3) {
                playerTipInfo.setMarketingData(null);
            }

            String tipTxt = interactiveMarketingData != null ? interactiveMarketingData.detailText : "";
            LogUtils.d(TAG, "sendHighlightTip interactiveMarket tipTxt : ", tipTxt);

            TipAttributes builder = new TipAttributes();
            builder.setSupportPersistent(true);
            builder.setType(362);
            builder.setSupportInterrupt(true);
            PanelListener panelListener = playerTipInfo.getPanelListener();
            PlaybackInfo tip = new PlaybackInfo(builder, Integer.MAX_VALUE, panelListener);
            if (interactiveMarketingData != null) {
                tip.setMarketingData(interactiveMarketingData);
            }
            sendTip(tip);
            return true;
        }
    }

    /**
     * A null overlay context or an interactive video sends nothing. A play time of -2 outside any
     * single-loop playback sends type 304. A positive play time with a history start sends type
     * 305. Those conditions cannot both hold, so at most one of the two is sent.
     */
    private static void sendHistoryOrJumpTip(PlayerTipInfo playerTipInfo) {
        LogUtils.d(TAG, "sendHistoryOrJumpTip");
        OverlayContext mOverlayContext = playerTipInfo.getOverlayContext();
        if (mOverlayContext == null) {
            LogUtils.i(TAG, "sendHistoryOrJumpTip return because overlayContext is null");
            return;
        } else if (DataUtils.isBranchVideo(playerTipInfo.getVideo())
                || DataUtils.isInteractInsertVideo(playerTipInfo.getVideo())) {
            LogUtils.d(TAG, "sendHistoryOrJumpTip return because it's interact video");
            return;
        } else {
            int historyDuration = playerTipInfo.getVideo().getVideoPlayTime();
            boolean startWithHistory = playerTipInfo.getVideo().isStartPlayWithHistory();
            LogUtils.d(TAG, "history time: " + historyDuration);

            //单集循环模式以及列表循环切下一个视频的时候不显示进度查看toast
            if (historyDuration == -2
                    && !mOverlayContext.getConfigProvider().isSingleMovieLoop()
                    && !playerTipInfo.getVideo().isFromSingleVideoLoop()) {
                sendReplayOrPlayNextTip();
            }

            int headTime = playerTipInfo.getVideo().getHeaderTime();
            // getPlayerCallback() is dereferenced here. In both branches below the history tip
            // needs the same two conditions.
            boolean shouldSkip = playerTipInfo.getPlayerCallback().isSkipVideoHeaderAndTail();

            LogUtils.d(TAG, "headerTime: " + headTime);
            LogUtils.d(TAG, "shouldSkip: " + shouldSkip);
            LogUtils.d(TAG, "startWithHistory: " + startWithHistory);

            if (shouldSkip) {
                if (historyDuration > 0 && startWithHistory) {
                    sendHistoryTip();
                }
            } else {
                if (historyDuration > 0 && startWithHistory) {
                    sendHistoryTip();
                }
            }
        }

    }

    /**
     * Type 305 is sent with no count limit each time the caller's history conditions hold.
     */
    private static void sendHistoryTip() {
        LogUtils.d(TAG, "sendHistoryTip");
        TipAttributes builder = new TipAttributes();
        builder.setType(305);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
        sendTip(tip);
    }

    /**
     * Sends interruptible type 343 with the listener and 8 as the display argument.
     */
    public static void sendVipGuideTip(PanelListener clickRunablePanel) {
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(343);
        PlaybackInfo tip = new PlaybackInfo(builder, 8, clickRunablePanel);
        sendTip(tip);
    }

    /**
     * Sends type 325 with its flag turned on, but only when shouldSendLoginTip agrees and the
     * "login" counts allow it.
     */
    private static boolean sendLoginTip2(PlayerTipInfo playerTipInfo, GuideTip tipCount) {
        LogUtils.d(TAG, "sendLoginTip()");
        if (!shouldSendLoginTip(playerTipInfo.getVideo(), playerTipInfo.getPlayerCallback(), playerTipInfo.getOverlayContext())) {
            return false;
        }
        boolean compareCount = checkTipCount("login", tipCount);
        if (compareCount) {
            TipAttributes builder = new TipAttributes();
            builder.setType(325);
            builder.enableFlag(true);
            PanelListener panelListener = playerTipInfo.getPanelListener();
            PlaybackInfo tip = new PlaybackInfo(builder, 8, panelListener);
            sendTip(tip);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes Integer.MAX_VALUE without setting persistence, unlike sendCarouselMiddleAdReadyTip,
     * which sends the same type with 5.
     */
    public static void sendMiddleAdReadyTip(Context context) {
        LogUtils.d(TAG, "sendMiddleAdReadyTip");
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(309);
        PlaybackInfo tip = new PlaybackInfo(builder, Integer.MAX_VALUE, null);
        sendTip(tip);
    }

    /**
     * Called only from checkRegion, when the stored region flag is false.
     */
    private static void sendOprIntranetFailedTip() {
        LogUtils.d(TAG, "sendOprIntranetFailedTips");
        TipAttributes builder = new TipAttributes();
        builder.setType(400);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
        sendTip(tip);
    }


    /**
     * Carousel sources and missing inputs return false. Opr builds first check the region flag.
     * The preview tips are tried before the near-end test, so one can be sent even close to the
     * end. The method returns true when a preview tip was sent or the video is within 10000 of its
     * end.
     */
    public static boolean sendPreviewGuideTips(PlayerTipInfo playerTipInfo, IVideoProvider videoProvider) {


        if (playerTipInfo.getVideo() == null ||
                videoProvider == null) {
            return false;
        }
        SourceType sourceType = videoProvider.getSourceType();
        if (sourceType == SourceType.CAROUSEL) {
            return false;
        }

        if (Project.getInstance().getBuild().isOprProject()) {
            checkRegion();//check是否是境内网络
        }

        boolean isPreviewTipSended = switchPreview2(playerTipInfo, videoProvider);

        long finalEndTime;
        boolean isPlayNextOnly;

        long endTime = playerTipInfo.getVideo().getEndTime();
        int duration = playerTipInfo.getPlayerManager().getDuration();
        if (endTime <= 0) {
            finalEndTime = (long) duration;
        } else {
            finalEndTime = endTime;
        }
        // Example: end time 0 with duration 1200000 and play time 1195000 exceeds 1190000, so
        // history and skip-ad guides are skipped and the method returns true.
        if (playerTipInfo.getVideo().getVideoPlayTime() > finalEndTime - 10000) {
            isPlayNextOnly = true;
        } else {
            isPlayNextOnly = false;
        }
        LogUtils.d(TAG, "sendPreviewGuideTips: isPreviewTipSended=",
                Boolean.valueOf(isPreviewTipSended), ", isPlayNextOnly=", Boolean.valueOf(isPlayNextOnly));

        // Both guides run only when no preview tip was sent and playback is not near the end.
        if (!isPreviewTipSended && !isPlayNextOnly) {
            sendHistoryOrJumpTip(playerTipInfo);
            String countList = playerTipInfo.getPlayerCallback().getPlayerTipCollections();
            LogUtils.d(TAG, "sendPreviewGuideTips: countList=", countList);


            ArrayList<GuideTip> tipCounts = JsonUtils2.parseTipList(countList);
            sendPreviewGuide(tipCounts, playerTipInfo, sourceType);

        }
        if (isPreviewTipSended || isPlayNextOnly) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Live sources need a VIP trailer on the provider's current video and always get the listener.
     * Non-live sources need a preview video and get the listener only when the source is not VIP.
     * getVideo() must be non-null because it is dereferenced in the log.
     */
    private static boolean sendPreviewTip2(PlayerTipInfo playerTipInfo, IVideoProvider videoProvider) {
        if (playerTipInfo == null || videoProvider == null) {
            return false;
        }
        LogUtils.d(TAG, "sendPreviewTip() param : ", playerTipInfo.getMarketingData() != null ? playerTipInfo.getMarketingData().previewTipText : "");

        SourceType sourceType = videoProvider.getSourceType();
        PanelListener panelListener = null;
        LogUtils.d(TAG, "sendPreviewTip video.isPreview=", Boolean.valueOf(playerTipInfo.getVideo().isPreview()));
        if (SourceTypeUtils.isLive(sourceType)) {
            IVideo currVideo = ((CurrentVideoProvider) videoProvider).getCurrentVideo();
            if (currVideo == null || !currVideo.isLiveVipShowTrailer()) {
                return false;
            }
            panelListener = playerTipInfo.getPanelListener();

        } else if (!playerTipInfo.getVideo().isPreview()) {
            return false;
        } else {

            if (!DataUtils.isVipSource(sourceType)) {
                panelListener = playerTipInfo.getPanelListener();
            }
        }

        InteractiveMarketingData interactiveMarketingData = playerTipInfo.getMarketingData();
        String tipTxt = interactiveMarketingData != null ? interactiveMarketingData.previewTipText : "";
        LogUtils.d(TAG, "sendPreviewTip previewTipText : ", tipTxt);

        TipAttributes builder = new TipAttributes();
        builder.setSupportPersistent(true);
        builder.setType(301);
        builder.setSupportInterrupt(true);
        // Persistent, interruptible type 301. Marketing data is attached when present, unlike the
        // prevue path, and none is removed here.
        PlaybackInfo tip = new PlaybackInfo(builder, Integer.MAX_VALUE, panelListener);
        if (interactiveMarketingData != null) {
            tip.setMarketingData(interactiveMarketingData);
        }
        sendTip(tip);
        return true;

    }

    /**
     * Type 304 is reached only when the saved play time is -2 and single-movie loop is not in use.
     */
    private static void sendReplayOrPlayNextTip() {
        LogUtils.d(TAG, "sendReplayOrPlayNextTip");
        TipAttributes builder = new TipAttributes();
        builder.setType(304);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
        sendTip(tip);
    }

    /**
     * Rejects live and VIP sources and preview videos. It also rejects non-series albums on
     * channels 1, 4 and 15, and single-kind videos from non-RECOMMEND sources, in both cases
     * unless the source is BO_DAN. An open selection panel rejects too, and the "selection" counts
     * decide the rest.
     */
    private static boolean sendSelectionTip(PlayerTipInfo playerTipInfo, GuideTip tipCount, SourceType sourceType) {
        LogUtils.d(TAG, "sendSelectionTip sourceType=", sourceType);
        if (SourceTypeUtils.isLive(sourceType)) {
            LogUtils.d(TAG, "sendSelectionTip isLive");
            return false;
        }
        if (DataUtils.isVipSource(sourceType)) {
            return false;
        }
        if (playerTipInfo.getVideo().isPreview()) {
            LogUtils.d(TAG, "sendSelectionTip isPreview");
            return false;
        }
        int channelId = playerTipInfo.getVideo().getChannelId();
        boolean isBoDan = sourceType == SourceType.BO_DAN;

        // Example: a non-series album on channel 4 from a source other than BO_DAN returns false
        // before any count is checked.
        boolean isSpecialChannel = channelId == 1 || channelId == 4 || channelId == 15;

        if (!playerTipInfo.getVideo().getAlbum().isSeries()
                && isSpecialChannel
                && !isBoDan) {
            LogUtils.d(TAG, "sendSelectionTip id=" + channelId);
            return false;
        }

        //短视频贴片后也会走到这里，短视频checkTipCount放在贴片播放后sendSuikeKeyTip tipId == 357
        if (playerTipInfo.getVideo().getKind() == VideoKind.VIDEO_SINGLE
                && !isBoDan
                && playerTipInfo.getVideo().getVideoSource() != VideoSource.RECOMMEND) {
            LogUtils.d(TAG, "sendSelectionTip return");
            return false;
        }
        if (PlayerSettingConfig.isSelectionPanelShown()) {
            LogUtils.w(TAG, "sendSelectionTip: selection panel already shown");
            return false;
        }
        boolean compareCount = checkTipCount("selection", tipCount);
        LogUtils.d(TAG, "TipSendHelper want to show selectionTip compareCount=", compareCount);
        if (compareCount) {
            TipAttributes builder = new TipAttributes();
            builder.setType(308);
            PlaybackInfo tip = new PlaybackInfo(builder, 5, null);
            LogUtils.d(TAG, "TipSendHelper want to show selectionTip sendTip=", tip);
            sendTip(tip);
            return true;
        }
        return false;
    }

    /**
     * Type 349 carries the bit stream, and canPerformClick becomes its dismissable flag.
     */
    public static void sendSwitchBitStreamTip(ILevelBitStream bitStream, PanelListener panelListener, boolean canPerformClick) {
        TipAttributes builder = new TipAttributes();
        builder.setSupportInterrupt(true);
        builder.setType(349);
        PlaybackInfo tip = new PlaybackInfo(builder, 5, panelListener);
        tip.setBitStream(bitStream);
        tip.setDismissable(canPerformClick);
        sendTip(tip);

    }


}
