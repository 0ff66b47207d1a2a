/*
 * Builds the text, button and icon that the player shows in its tip bar, and shows the player's
 * short toast messages. decorateTip is the entry point: it reads the tip's attribute type and
 * hands the PlaybackInfo to one decorator. That decorator fills in the content, the button config
 * (a TipButtonInfo text and priority), the video and optional TipContent icons, then returns the
 * same object, or null when the type is unlisted or the decorator cannot build its text.
 * Decorators read account state, the video's album and the source type from the OverlayContext's
 * provider. When PlayerUIHelper.shouldShowMarketInfo() allows it, server marketing text replaces
 * the built-in strings. The show* methods build spans and pass them straight to ToastManager, and
 * everything runs on one lazily created singleton that holds the application context.
 */
package com.norlelor.video.app.player.ui.Tip;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.overlay.BitstreamChangOverlay;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.common.BitStreamHelper;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.DetailVipUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.AccountHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.TipButtonInfo;
import com.norlelor.video.lib.share.sdk.player.TipContent;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.time.TimeUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Holds no state apart from the cached application context, so one shared instance serves every
 * caller, and every resource string below is read through that context.
 */
public class TipUIHelper {
    private static final String TAG = "Player/Ui/TipUIHelper";
    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile TipUIHelper instance;
    /**
     * Read once, when the singleton is constructed, so AppRuntimeEnv must already hold the
     * application context by the first getInstance call; every string lookup and toast in this
     * class uses this value.
     */
    private Context appContext = AppRuntimeEnv.get().getApplicationContext();

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static TipUIHelper getInstance() {
        if (instance == null) {
            synchronized (TipUIHelper.class) {
                if (instance == null) {
                    instance = new TipUIHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private TipUIHelper() {
    }

    /**
     * Puts the formatted preview time into a server template by replacing every literal "%s"; for
     * template "Free for %s" and time "06:00" it returns "Free for 06:00". When
     * StringUtils.isEmpty reports the time empty, the template comes back unchanged with its
     * placeholder still in it.
     */
    private String formatMessage(String time, String template) {
        if (!StringUtils.isEmpty(time)) {
            return template.replace("%s", time);
        }
        return template;
    }

    /**
     * Picks the button priority for paid-content buttons. It returns 11 only when the account
     * manager reports the user as logged in, VIP and TV diamond VIP all at once; any other
     * combination, including a logged-out user, gives 12. decorateChangedBeforePreview2 and
     * decorateChangedToPreview2 make the same 11/12 choice from the bitstream instead of the
     * account.
     */
    private int getVipButtonType() {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(appContext) && GetInterfaceTools.getIGalaAccountManager().isVip() && GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip()) {
            return 11;
        }
        return 12;
    }

    /**
     * Linear scan of the parsed button records for the first record whose id equals type. It
     * returns null when ListUtils reports the list empty or no id matches, and decoratePreview
     * then falls back to its resource button text. When ids repeat, the earliest record wins.
     */
    private static TipRecord findMarketingRecord(ArrayList<TipRecord> marketingList, int type) {
        if (!ListUtils.isEmpty(marketingList)) {
            Iterator it = marketingList.iterator();
            while (it.hasNext()) {
                TipRecord marketingRecord = (TipRecord) it.next();
                if (type == marketingRecord.getId()) {
                    return marketingRecord;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match lookup as findMarketingRecord, over the parsed message entries; a null
     * result makes decoratePreview use its resource message strings.
     */
    private static TipEntry findMarketingItem(ArrayList<TipEntry> marketingList, int type) {
        if (!ListUtils.isEmpty(marketingList)) {
            Iterator it = marketingList.iterator();
            while (it.hasNext()) {
                TipEntry marketingItem = (TipEntry) it.next();
                if (type == marketingItem.getId()) {
                    return marketingItem;
                }
            }
        }
        return null;
    }

    /**
     * Decides whether purchase wording applies by checking the album's VIP type against "1" with
     * VIPType.checkVipType. For live sources the video passed in is replaced by the provider's
     * current video, so the provider must then be a CurrentVideoProvider. A null argument or a
     * missing current video gives false.
     */
    private boolean isVipVideo(IVideo mVideo, OverlayContext overlayContext) {
        if (mVideo != null) {
            if (SourceTypeUtils.isLive(overlayContext.getVideoProvider().getSourceType())) {
                mVideo = ((CurrentVideoProvider) overlayContext.getVideoProvider()).getCurrentVideo();
                if (mVideo == null) {
                    return false;
                }
            }
            return VIPType.checkVipType("1", mVideo.getAlbum());
        }
        return false;
    }

    /**
     * Builds the tip for a forecast clip from the parent video's VIP type string: "2" gets the VIP
     * texts, "5" and "6" the star-VIP texts, "4" the pay texts and "3" the coupon texts. A
     * non-forecast video or any other type leaves msg null and drops to the non-VIP pair. The
     * button priority is always 12, and the method returns null only for a null video, which
     * decorateTip then returns as its result.
     */
    private PlaybackInfo decoratePrevue(PlaybackInfo tip, IVideo mVideo, IVideoProvider provider) {
        String msg = null;
        String btnText = null;
        if (mVideo == null) {
            LogUtils.d(TAG, "decoratePrevue mVideo is null ");
            return null;
        }
        if (mVideo.getVideoSource() == VideoSource.FORECAST) {
            String vt = VideoUtils.getVipType(provider.getParentVideo(mVideo));
            if (TextUtils.equals(vt, "2")) {
                msg = this.appContext.getString(R.string.player_tip_prevue_vip);
                btnText = this.appContext.getString(R.string.player_tip_nonvip_button);
            } else if (TextUtils.equals(vt, "5")) {
                msg = this.appContext.getString(R.string.player_tip_prevue_starvip);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            } else if (TextUtils.equals(vt, "6")) {
                msg = this.appContext.getString(R.string.player_tip_prevue_starvip);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            } else if (TextUtils.equals(vt, "4")) {
                msg = this.appContext.getString(R.string.player_tip_prevue_pay);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            } else if (TextUtils.equals(vt, "3")) {
                msg = this.appContext.getString(R.string.player_tip_prevue_coupon);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            }
            LogUtils.d(TAG, "decoratePrevue vt=", vt, " msg=", msg);
        }
        // Every branch above sets msg and btnText together, so testing msg alone shows whether
        // neither was chosen.
        if (msg == null) {
            msg = this.appContext.getString(R.string.player_tip_prevue_nonvip);
            btnText = this.appContext.getString(R.string.player_tip_nonvip_button);
        }
        // Server detail text replaces only the message here; the button text chosen above is kept.
        if (PlayerUIHelper.shouldShowMarketInfo()) {
            InteractiveMarketingData marketingData = tip.getMarketingData();
            LogUtils.d(TAG, "decoratePrevue marketingData=", marketingData);
            if (!(marketingData == null || TextUtils.isEmpty(marketingData.detailText))) {
                msg = marketingData.detailText;
            }
        }
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(btnText);
        // Fixed at 12 whatever VIP type was matched, unlike preview tips that take it from
        // getVipButtonType.
        buttonInfo.setPriority(12);
        tip.setContent(msg);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Sets a fixed replay message and the video; the button config is not touched, so any config
     * the tip already carries stays.
     */
    private PlaybackInfo decorateReplay(PlaybackInfo tip, IVideo mVideo) {
        tip.setContent(this.appContext.getString(R.string.video_replay));
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Builds the key-down guide for the selection panel. The highlight resource is colored orange
     * wherever it occurs inside the panel text, and TipContent carries the key icon drawable for
     * the tip view.
     */
    private PlaybackInfo decorateSelection2(PlaybackInfo tip) {
        LogUtils.d(TAG, "decorateSelection() tip:", tip);
        String tipText = this.appContext.getString(R.string.selection_panel_tip).toString();
        String highlight = this.appContext.getResources().getString(R.string.selection_highlight_tip);
        tip.setContent(PlayerUIHelper.highlightMatchTextOrange(tipText, highlight));
        TipContent tipContent = new TipContent();
        tipContent.setResId(R.drawable.player_guide_tip_key_down);
        tip.setParams(tipContent);
        return tip;
    }

    /**
     * Builds the tennis preview tip. A VIP push source gets the push text, or the server text when
     * that is non-empty, and no button. A live source whose current video is not a VIP show
     * trailer, and any non-live source, get the preview-time message with a priority-15 button. A
     * live VIP trailer gets the live preview text with its own priority-15 button.
     */
    private PlaybackInfo decorateTennisPreview(PlaybackInfo tip, OverlayContext mOverlayContext, IVideo mVideo) {
        String msg;
        TipButtonInfo buttonInfo;
        boolean isLive;
        IVideo currentVideo = null;
        IVideoProvider provider = mOverlayContext.getVideoProvider();
        SourceType sourceType = provider.getSourceType();
        // A live source must come from a CurrentVideoProvider or the cast fails; currentVideo
        // stays null for non-live sources and is read only on the live path.
        if (SourceTypeUtils.isLive(sourceType)) {
            currentVideo = ((CurrentVideoProvider) provider).getCurrentVideo();
            isLive = true;
        } else {
            isLive = false;
        }
        // This test comes first, so a VIP push source takes this branch even when it is also live.
        if (DataUtils.isVipSource(sourceType)) {
            msg = this.appContext.getString(R.string.tryplay_tip_vip_push);
            String livePreviewTip = PlayerUIHelper.getPushVipPreviewTip();
            if (!StringUtils.isEmpty(livePreviewTip)) {
                msg = livePreviewTip;
            }
            buttonInfo = null;
        } else if (isLive) {
            if (currentVideo == null || !currentVideo.isLiveVipShowTrailer()) {
                // mVideo must be non-null on this path. Its preview time in milliseconds is
                // formatted by TimeUtils and put into tennis_preview_tip, and msg stays null when
                // the formatted time is empty.
                String previewText = TimeUtils.formatMillis(mVideo.getPreviewTime());
                if (StringUtils.isEmpty(previewText)) {
                    msg = null;
                } else {
                    msg = this.appContext.getString(R.string.tennis_preview_tip, previewText);
                }
                buttonInfo = new TipButtonInfo();
                buttonInfo.setText(this.appContext.getString(R.string.tennis_preview_tip_button));
                buttonInfo.setPriority(15);
            } else {
                msg = this.appContext.getString(R.string.tennis_live_preview_tip);
                buttonInfo = new TipButtonInfo();
                buttonInfo.setText(this.appContext.getString(R.string.tennis_live_preview_tip_button));
                buttonInfo.setPriority(15);
            }
        } else {
            String previewText = TimeUtils.formatMillis(mVideo.getPreviewTime());
            if (StringUtils.isEmpty(previewText)) {
                msg = null;
            } else {
                msg = this.appContext.getString(R.string.tennis_preview_tip, previewText);
            }
            buttonInfo = new TipButtonInfo();
            buttonInfo.setText(this.appContext.getString(R.string.tennis_preview_tip_button));
            buttonInfo.setPriority(15);
        }
        // Unlike decoratePrevue, server detail text here replaces the button label, not the
        // message. It applies only when a button exists, and shouldShowMarketInfo does not gate
        // it.
        if (buttonInfo != null) {
            InteractiveMarketingData marketingData = tip.getMarketingData();
            if (!(marketingData == null || StringUtils.isEmpty(marketingData.detailText))) {
                buttonInfo.setText(marketingData.detailText);
            }
        }
        tip.setContent(msg);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Same pattern as decorateSelection2, for the up/down switch-video guide with its own text,
     * highlight and key icon.
     */
    private PlaybackInfo decorateUpDownKeyGuide2(PlaybackInfo tip) {
        LogUtils.d(TAG, "decorateUpDownKeyGuide() tip:", tip);
        String tipText = this.appContext.getString(R.string.selection_panel_tip_switch_video).toString();
        String highlight = this.appContext.getResources().getString(R.string.selection_highlight_tip_up_down);
        tip.setContent(PlayerUIHelper.highlightMatchTextOrange(tipText, highlight));
        TipContent tipContent = new TipContent();
        tipContent.setResId(R.drawable.player_guide_tip_key_up_down);
        tip.setParams(tipContent);
        return tip;
    }

    /**
     * Builds the tip for a VIP-only bitstream. It returns null when the video is null or
     * PlayerDataUtils gives the bitstream no display name. For a VIP video (see isVipVideo) the
     * text is the 4K purchase format with a priority-15 purchase button. Otherwise it is the
     * try-play format with the bitstream name in gray and a priority-12 default button.
     */
    private PlaybackInfo decorateVipBitstream(PlaybackInfo tip, OverlayContext overlayContext, IVideo mVideo) {
        String sb;
        if (mVideo == null) {
            return null;
        }
        ILevelBitStream bs = tip.getBitStream();
        String bsName = PlayerDataUtils.getBitStreamName(this.appContext, bs);
        if (StringUtils.isEmpty(bsName)) {
            LogUtils.d(TAG, "decorateVipBitstream return beccause frontName is null");
            return null;
        }
        if (isVipVideo(mVideo, overlayContext)) {
            String needbuyFormat = this.appContext.getString(R.string.tennis_4k_tip_need_buy);
            // The bitstream name is the only format argument supplied, and the buy text is left
            // uncolored.
            sb = String.format(needbuyFormat, bsName);
            TipButtonInfo buttonInfo = new TipButtonInfo();
            buttonInfo.setText(this.appContext.getString(R.string.tennis_purchase_tip_button));
            buttonInfo.setPriority(15);
            tip.setContent(sb);
            tip.setConfig(buttonInfo);
            tip.setVideo(mVideo);
            return tip;
        }
        sb = String.format(this.appContext.getString(R.string.tryplay_vip_bitstream_tip), new Object[]{bsName});
        // highlightMatchTextGray colors each occurrence of the name inside the formatted sentence.
        SpannableString vipTipSpan = PlayerUIHelper.highlightMatchTextGray(sb, bsName);
        TipButtonInfo buttonInfo2 = new TipButtonInfo();
        buttonInfo2.setText(this.appContext.getString(R.string.player_tip_default_button));
        buttonInfo2.setPriority(12);
        tip.setContent(vipTipSpan);
        tip.setConfig(buttonInfo2);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Builds the continue-to-next tip. The name shown comes from the tip's own video and prefers
     * tvName over albumName; AIWATCH sources use tvName or, if that is empty, the short name, and
     * never the album name. The final setVideo replaces that video with mVideo, so the name shown
     * and the video attached can differ. Returns null when the tip carries no video.
     */
    private PlaybackInfo decorateCheckTail(PlaybackInfo tip, IVideo mVideo, OverlayContext overlayContext) {
        IVideo video = tip.getVideo();
        if (video == null) {
            return null;
        }
        boolean singleMovieLoop;
        SourceType sourceType = overlayContext.getVideoProvider().getSourceType();
        String albumName = video.getAlbumName();
        String tvName = video.getTvName();
        if (!StringUtils.isEmpty(tvName)) {
            albumName = tvName;
        }
        if (sourceType == SourceType.AIWATCH) {
            if (!StringUtils.isEmpty(video.getTvName())) {
                albumName = video.getTvName();
            } else {
                albumName = video.getShortName();
            }
        }
        // Single-movie-loop wording is never used for AIWATCH, even when the config provider turns
        // the loop on.
        if (overlayContext.getConfigProvider().isSingleMovieLoop() && sourceType != SourceType.AIWATCH) {
            LogUtils.d(TAG, "innerDecorateCheckTail=true");
            singleMovieLoop = true;
        } else {
            LogUtils.d(TAG, "innerDecorateCheckTail=false");
            singleMovieLoop = false;
        }
        // With the loop on, for example, continue_play_single_movie_loop is formatted with the
        // chosen name; otherwise continue_play_next is formatted with it.
        int showId = singleMovieLoop ? R.string.continue_play_single_movie_loop : R.string.continue_play_next;
        String tipText = this.appContext.getString(showId, new Object[]{albumName}).toString();
        String highlight = this.appContext.getString(R.string.continue_play_next_color);
        // The switch-next button, priority 13, replaces a config only when the loop is off and the
        // tip already had a config. With the loop on, an existing config is kept as it was, and a
        // tip without a config stays without a button.
        if (!singleMovieLoop && tip.getConfig() != null) {
            TipButtonInfo info = new TipButtonInfo();
            info.setText(this.appContext.getString(R.string.tip_btn_txt_switch_next_simple));
            info.setPriority(13);
            tip.setConfig(info);
        }
        // highlightMatchText colors the continue_play_next_color text wherever it appears in the
        // sentence.
        tip.setContent(PlayerUIHelper.highlightMatchText(tipText, highlight));
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * AI-recognition guide with empty text, where the view draws the left and right images
     * instead. The tip type stored on TipContent, 350, equals the decorateTip case that calls this
     * method; the H5 and virtual variants below likewise store 353 and 351.
     */
    private PlaybackInfo decorateAIRecognizeCommon(PlaybackInfo tip) {
        LogUtils.d(TAG, "TipUIHelper decorateAIRecognizeCommon ", tip);
        // Set to an empty string so the tip shows no text content alongside the two images.
        tip.setContent("");
        TipContent tc = new TipContent();
        tc.setResId(R.drawable.ai_recognize_guide_tip_left);
        tc.setResIdRight(R.drawable.ai_recognize_guide_tip_right);
        tc.setTipType(350);
        tip.setParams(tc);
        return tip;
    }

    /**
     * Same layout as decorateAIRecognizeCommon, storing tip type 353.
     */
    private PlaybackInfo decorateAIRecognizePlayerFromH5(PlaybackInfo tip) {
        LogUtils.d(TAG, "TipUIHelper decorateAIRecognizePlayerFromH5 ", tip);
        tip.setContent("");
        TipContent tc = new TipContent();
        tc.setResId(R.drawable.ai_recognize_guide_tip_left);
        tc.setResIdRight(R.drawable.ai_recognize_guide_tip_right);
        tc.setTipType(353);
        tip.setParams(tc);
        return tip;
    }

    /**
     * Same layout with a different right-hand image, storing tip type 351.
     */
    private PlaybackInfo decorateAIRecognizeVirtual(PlaybackInfo tip) {
        LogUtils.d(TAG, "TipUIHelper decorateAIRecognizeVirtual ", tip);
        tip.setContent("");
        TipContent tc = new TipContent();
        tc.setResId(R.drawable.ai_recognize_guide_tip_left);
        tc.setResIdRight(R.drawable.ai_recognize_guide_tip_vc_right);
        tc.setTipType(351);
        tip.setParams(tc);
        return tip;
    }

    /**
     * Login prompt with a login button of priority 8, the lowest button priority set in this
     * class.
     */
    private PlaybackInfo decorateLogin(PlaybackInfo tip, IVideo mVideo) {
        LogUtils.d(TAG, "TipUIHelper decorateLogin 登录后可免费观看1080P高清内容 ", tip);
        String tipText = this.appContext.getResources().getString(R.string.player_login_tip);
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(this.appContext.getString(R.string.player_tip_login_button));
        buttonInfo.setPriority(8);
        tip.setContent(tipText);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Binge-watching tip with button priority 16, the highest set in this class. It does not
     * attach a video, so the tip keeps whatever video it arrived with.
     */
    private PlaybackInfo decorateBingeWatching(PlaybackInfo tip) {
        LogUtils.d(TAG, "TipUIHelper decorateJustCareStarOnVideoChange ", tip);
        String tipFormat = this.appContext.getResources().getString(R.string.tip_binge_watching);
        String btnText = this.appContext.getString(R.string.tip_btn_binge_watching);
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(btnText);
        buttonInfo.setPriority(16);
        tip.setContent(tipFormat);
        tip.setConfig(buttonInfo);
        return tip;
    }

    /**
     * Uses the fixed tip_just_care_star_video_change text as is, since nothing is formatted into
     * it despite the local name tipFormat, and adds a switch-next button of priority 14.
     */
    private PlaybackInfo decorateJustCareStar(PlaybackInfo tip, IVideo mVideo) {
        LogUtils.d(TAG, "TipUIHelper decorateJustCareStarOnVideoChange ", tip);
        String tipFormat = this.appContext.getResources().getString(R.string.tip_just_care_star_video_change);
        String btnText = this.appContext.getString(R.string.tip_btn_txt_switch_next);
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(btnText);
        buttonInfo.setPriority(14);
        tip.setContent(tipFormat);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Builds a tip entirely from the data it carries: the tip's tag becomes the message and its
     * label the button text, with priority 14. decorateTip routes both types 344 and 345 here.
     */
    public PlaybackInfo decorateCustomTip(PlaybackInfo tip, IVideo mVideo) {
        String tipText = tip.getTag();
        TipButtonInfo btnInfo = new TipButtonInfo();
        btnInfo.setText(tip.getLabel());
        btnInfo.setPriority(14);
        tip.setContent(tipText);
        tip.setConfig(btnInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Builds the try-play tip for previewed content, the decorateTip case for type 301. It returns
     * null when the video or its album is missing. The paths are a VIP push source, a preview
     * video split by album kind and user state, a live VIP trailer, and a plain preview that
     * cannot be bought. Server marketing may then replace the message and button, and a build flag
     * may replace the message outright.
     */
    private PlaybackInfo decoratePreview(PlaybackInfo tip, OverlayContext mOverlayContext, IVideo mVideo) {
        if (mVideo == null || mVideo.getAlbum() == null) {
            LogUtils.w(TAG, "decoratePreview: mVideo or album is null!");
            return null;
        }
        LogUtils.d(TAG, "decoratePreview: mVideo=", mVideo);
        // Read once so that every branch below agrees on whether server texts may replace the
        // resource strings.
        boolean showMarketInfo = PlayerUIHelper.shouldShowMarketInfo();
        // Formatted once and reused both as the %s replacement and as the argument of the resource
        // strings. When it is empty, most resource fallbacks set msg to null rather than show a
        // sentence without a time.
        String previewTime = TimeUtils.formatMillis(mVideo.getPreviewTime());
        LogUtils.d(TAG, "decoratePreview: showMarketInfo=", Boolean.valueOf(showMarketInfo));
        String msg;
        TipButtonInfo buttonInfo;
        // single-pay and knowledge-pay tips are not overridden by the interactive marketing data
        boolean isSinglePay = false;
        boolean isKnowledgePay = false;
        // Push sources get no button on this path, so the tip only informs.
        if (DataUtils.isVipSource(mOverlayContext.getVideoProvider().getSourceType())) {
            msg = this.appContext.getString(R.string.tryplay_tip_vip_push);
            String pushTip = PlayerUIHelper.getPushVipPreviewTip();
            if (showMarketInfo && !StringUtils.isEmpty(pushTip)) {
                msg = pushTip;
            }
            buttonInfo = null;
        } else if (mVideo.isPreview()) {
            // Server message texts and button texts, each keyed by id. The ids looked up below are
            // 1 for VIP-for-account and the fallback, 2 for coupon, 3 for single-pay and 6 for the
            // diamond case. getVipText serves VIP users and getCommonText serves everyone else.
            ArrayList<TipEntry> tipEntries = TipJsonParser.parseTipEntries(PlayerUIHelper.getTipContentJson());
            ArrayList<TipRecord> tipRecords = TipJsonParser.parseTipRecords(PlayerUIHelper.getTipButtonJson());
            boolean isVipUser = AccountHelper.isVipUser(this.appContext);
            buttonInfo = new TipButtonInfo();
            // Album kinds are tested in this order, so an album that is both VIP-for-account and
            // coupon takes this branch.
            if (mVideo.getAlbum().isVipForAccount()) {
                LogUtils.d(TAG, "decoratePreview isVipForAccount=true");
                TipEntry tipEntry = findMarketingItem(tipEntries, 1);
                TipRecord tipRecord = findMarketingRecord(tipRecords, 1);
                // Every message below follows the same order. First comes the server text,
                // formatted with the preview time, when marketing is allowed and the text is
                // non-empty; then the resource string with the time; then null when there is no
                // time. Button texts follow the same order without the null step.
                if (showMarketInfo && tipEntry != null && !StringUtils.isEmpty(tipEntry.getCommonText())) {
                    msg = formatMessage(previewTime, tipEntry.getCommonText());
                } else if (!StringUtils.isEmpty(previewTime)) {
                    msg = this.appContext.getString(R.string.player_tip_nonvip_time, previewTime);
                } else {
                    msg = null;
                }
                if (showMarketInfo && tipRecord != null && !StringUtils.isEmpty(tipRecord.getCommonText())) {
                    buttonInfo.setText(tipRecord.getCommonText());
                } else {
                    buttonInfo.setText(this.appContext.getString(R.string.player_tip_nonvip_button));
                }
            } else if (mVideo.getAlbum().isCoupon()) {
                TipEntry tipEntry = findMarketingItem(tipEntries, 2);
                TipRecord tipRecord = findMarketingRecord(tipRecords, 2);
                if (isVipUser) {
                    LogUtils.d(TAG, "decoratePreview isCoupon isVipUser=true");
                    if (showMarketInfo && tipEntry != null && !StringUtils.isEmpty(tipEntry.getVipText())) {
                        msg = formatMessage(previewTime, tipEntry.getVipText());
                    } else if (!StringUtils.isEmpty(previewTime)) {
                        msg = this.appContext.getString(R.string.player_tip_cupon_vip, previewTime);
                    } else {
                        msg = null;
                    }
                    if (showMarketInfo && tipRecord != null && !StringUtils.isEmpty(tipRecord.getVipText())) {
                        buttonInfo.setText(tipRecord.getVipText());
                    } else {
                        buttonInfo.setText(this.appContext.getString(R.string.player_tip_cupon_vip_button));
                    }
                } else {
                    LogUtils.d(TAG, "decoratePreview isCoupon isVipUser=false");
                    if (showMarketInfo && tipEntry != null && !StringUtils.isEmpty(tipEntry.getCommonText())) {
                        msg = formatMessage(previewTime, tipEntry.getCommonText());
                    } else if (!StringUtils.isEmpty(previewTime)) {
                        msg = this.appContext.getString(R.string.player_tip_cupon_nonvip, previewTime);
                    } else {
                        msg = null;
                    }
                    if (showMarketInfo && tipRecord != null && !StringUtils.isEmpty(tipRecord.getCommonText())) {
                        buttonInfo.setText(tipRecord.getCommonText());
                    } else {
                        buttonInfo.setText(this.appContext.getString(R.string.player_tip_cupon_nonvip_button));
                    }
                }
            } else if (mVideo.getAlbum().isSinglePay()) {
                // Only businessTypes equal to "3" counts as knowledge pay. It switches the message
                // to player_tip_knowledge_pay and, together with isSinglePay, keeps the later
                // marketing override out.
                isKnowledgePay = "3".equals(mVideo.getAlbum().businessTypes);
                TipEntry tipEntry = findMarketingItem(tipEntries, 3);
                TipRecord tipRecord = findMarketingRecord(tipRecords, 3);
                boolean login = GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext);
                boolean tvDiamondVip = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
                boolean diamondContent = DetailVipUtils.isDiamondVipContent(mVideo.getAlbum().vipCt);
                // All three must hold: logged in, TV diamond VIP, and the album's vipCt marked as
                // diamond content by DetailVipUtils. This case comes before the plain VIP test
                // below and uses entry and record id 6 instead of 3.
                if (login && tvDiamondVip && diamondContent) {
                    TipEntry diamondEntry = findMarketingItem(tipEntries, 6);
                    TipRecord diamondRecord = findMarketingRecord(tipRecords, 6);
                    if (showMarketInfo && diamondEntry != null && !StringUtils.isEmpty(diamondEntry.getVipText())) {
                        msg = formatMessage(previewTime, diamondEntry.getVipText());
                    } else if (!StringUtils.isEmpty(previewTime)) {
                        // Unlike the other fallbacks, this string takes no time argument; the
                        // preview time only decides between this text and null.
                        msg = this.appContext.getString(R.string.player_tip_diamond_free);
                    } else {
                        msg = null;
                    }
                    if (showMarketInfo && diamondRecord != null && !StringUtils.isEmpty(diamondRecord.getVipText())) {
                        buttonInfo.setText(diamondRecord.getVipText());
                    } else {
                        buttonInfo.setText(this.appContext.getString(R.string.player_tip_use_button));
                    }
                } else if (isVipUser) {
                    LogUtils.d(TAG, "decoratePreview isSinglePay isVipUser=true");
                    // Knowledge pay skips the server message even when marketing is on, but the
                    // button still follows the server record.
                    if (isKnowledgePay) {
                        if (!StringUtils.isEmpty(previewTime)) {
                            msg = this.appContext.getString(R.string.player_tip_knowledge_pay, previewTime);
                        } else {
                            msg = null;
                        }
                    } else if (showMarketInfo && tipEntry != null && !StringUtils.isEmpty(tipEntry.getVipText())) {
                        msg = formatMessage(previewTime, tipEntry.getVipText());
                    } else if (!StringUtils.isEmpty(previewTime)) {
                        msg = this.appContext.getString(R.string.player_tip_pay_vip, previewTime);
                    } else {
                        msg = null;
                    }
                    if (showMarketInfo && tipRecord != null && !StringUtils.isEmpty(tipRecord.getVipText())) {
                        buttonInfo.setText(tipRecord.getVipText());
                    } else {
                        buttonInfo.setText(this.appContext.getString(R.string.player_tip_pay_vip_button));
                    }
                } else {
                    LogUtils.d(TAG, "decoratePreview isSinglePay isVipUser=false");
                    if (isKnowledgePay) {
                        if (!StringUtils.isEmpty(previewTime)) {
                            msg = this.appContext.getString(R.string.player_tip_knowledge_pay, previewTime);
                        } else {
                            msg = null;
                        }
                    } else if (showMarketInfo && tipEntry != null && !StringUtils.isEmpty(tipEntry.getCommonText())) {
                        msg = formatMessage(previewTime, tipEntry.getCommonText());
                    } else if (!StringUtils.isEmpty(previewTime)) {
                        msg = this.appContext.getString(R.string.player_tip_pay_nonvip, previewTime);
                    } else {
                        msg = null;
                    }
                    if (showMarketInfo && tipRecord != null && !StringUtils.isEmpty(tipRecord.getCommonText())) {
                        buttonInfo.setText(tipRecord.getCommonText());
                    } else {
                        buttonInfo.setText(this.appContext.getString(R.string.player_tip_pay_nonvip_button));
                    }
                }
                // Set for every single-pay outcome, the diamond one included, so the general
                // marketing override below never touches these tips.
                isSinglePay = true;
            } else {
                // Fallback for a preview album of none of the kinds above; it reuses the
                // VIP-for-account texts and id 1.
                LogUtils.d(TAG, "decoratePreview 容错");
                TipEntry tipEntry = findMarketingItem(tipEntries, 1);
                TipRecord tipRecord = findMarketingRecord(tipRecords, 1);
                if (showMarketInfo && tipEntry != null && !StringUtils.isEmpty(tipEntry.getCommonText())) {
                    msg = formatMessage(previewTime, tipEntry.getCommonText());
                } else if (!StringUtils.isEmpty(previewTime)) {
                    msg = this.appContext.getString(R.string.player_tip_nonvip_time, previewTime);
                } else {
                    msg = null;
                }
                if (showMarketInfo && tipRecord != null && !StringUtils.isEmpty(tipRecord.getCommonText())) {
                    buttonInfo.setText(tipRecord.getCommonText());
                } else {
                    buttonInfo.setText(this.appContext.getString(R.string.player_tip_nonvip_button));
                }
            }
            // A single priority for every preview branch, taken from the account state by
            // getVipButtonType.
            buttonInfo.setPriority(getVipButtonType());
        } else if (SourceTypeUtils.isLive(mOverlayContext.getVideoProvider().getSourceType())) {
            // A live source must come from a CurrentVideoProvider here as well.
            IVideo currentVideo = ((CurrentVideoProvider) mOverlayContext.getVideoProvider()).getCurrentVideo();
            if (currentVideo != null && currentVideo.isLiveVipShowTrailer()) {
                // The server purchase text is used only when marketing is allowed and the text is
                // non-empty. Otherwise the resource is formatted with the switch-to-live tag, or
                // with an empty string when VideoUtils says the video cannot switch to live.
                msg = PlayerUIHelper.getLivePreviewPurchaseTip();
                if (!showMarketInfo || StringUtils.isEmpty(msg)) {
                    msg = ResourceUtil.getStr(R.string.live_tryplay_tip_need_buy,
                            VideoUtils.canSwitchToLive(currentVideo) ? ResourceUtil.getStr(R.string.live_tag_switch_live) : "");
                }
                LogUtils.d(TAG, "decoratePreview: live tip msg=", msg);
                buttonInfo = new TipButtonInfo();
                buttonInfo.setText(this.appContext.getString(R.string.live_tryplay_tip_need_buy_button));
                buttonInfo.setPriority(getVipButtonType());
            } else {
                // A live video that is not a VIP trailer gets only the informational text,
                // preferring the server's cannot-buy text when it is non-empty, and no button.
                String defaultMsg = this.appContext.getString(R.string.tryplay_tip_only_see);
                String onlySeeTip = PlayerUIHelper.getPreviewCannotBuyTip();
                msg = !StringUtils.isEmpty(onlySeeTip) ? onlySeeTip : defaultMsg;
                buttonInfo = null;
            }
        } else {
            msg = this.appContext.getString(R.string.tryplay_tip_only_see);
            String onlySeeTip = PlayerUIHelper.getPreviewCannotBuyTip();
            if (!StringUtils.isEmpty(onlySeeTip)) {
                msg = onlySeeTip;
            }
            buttonInfo = null;
        }
        // isKnowledgePay is set only inside the single-pay branch, which also sets isSinglePay, so
        // this test amounts to "not single-pay". previewTipText replaces msg even when msg was
        // null, with every "%s" replaced by the preview time, and buttonText changes only a button
        // that already exists.
        if (showMarketInfo && !isKnowledgePay && !isSinglePay) {
            InteractiveMarketingData marketingData = tip.getMarketingData();
            LogUtils.d(TAG, "decoratePreview: marketingData=", marketingData);
            if (marketingData != null && !StringUtils.isEmpty(marketingData.previewTipText)) {
                msg = marketingData.previewTipText.replace("%s", previewTime);
            }
            if (buttonInfo != null && marketingData != null && !StringUtils.isEmpty(marketingData.buttonText)) {
                buttonInfo.setText(marketingData.buttonText);
            }
        }
        // When the build turns on shield-VIP-buy mode, the message built above is dropped in
        // favour of player_tip_nonvip_shield_buy_vip formatted with the preview time. The button
        // config is still set from buttonInfo.
        tip.setContent(Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()
                ? this.appContext.getString(R.string.player_tip_nonvip_shield_buy_vip, previewTime) : msg);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Sets a fixed failure text and the video, leaving any existing button config in place.
     */
    public PlaybackInfo decorateBitstreamChangeFail(PlaybackInfo tip, IVideo mVideo) {
        tip.setContent(this.appContext.getResources().getString(R.string.bitstream_change_fail));
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Reads the current bitstream from the player manager and returns null when there is none or
     * it has no front name. Otherwise it formats that name into
     * tip_open_rate_will_close_definition and adds an open-rate button of priority 14; decorateTip
     * uses this for type 349.
     */
    public PlaybackInfo decorateSetRateUnableReasonDefinition2(PlaybackInfo tip, IVideo mVideo, OverlayContext overlayContext) {
        ILevelBitStream curBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        if (curBitStream == null) {
            LogUtils.e(TAG, "decorateSetRateUnableReasonDefinition() currentBitStream is null");
            return null;
        }
        String frontName = curBitStream.getFrontName();
        if (StringUtils.isEmpty(frontName)) {
            LogUtils.d(TAG, "decorateSetRateUnableReasonDefinition return because frontName is null");
            return null;
        }
        String tipText = ResourceUtil.getStr(R.string.tip_open_rate_will_close_definition, frontName);
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(this.appContext.getString(R.string.tip_btn_open_rate));
        buttonInfo.setPriority(14);
        tip.setContent(tipText);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Uses the bitstream carried by the tip, not the player's current one as
     * decorateChangedToPreview2 does. It returns null when the tip has no bitstream or the
     * bitstream has no front name.
     */
    private PlaybackInfo decorateChangedBeforePreview2(PlaybackInfo tip, OverlayContext overlayContext, IVideo mVideo) {
        ILevelBitStream curBitStream = tip.getBitStream();
        if (curBitStream == null) {
            LogUtils.e(TAG, "decorateChangedBeforePreview() currentBitStream is null");
            return null;
        }
        String frontName = curBitStream.getFrontName();
        if (StringUtils.isEmpty(frontName)) {
            LogUtils.d(TAG, "decorateChangedBeforePreview return because frontName is null");
            return null;
        }
        // The preview time arrives in milliseconds, and integer division turns it into whole
        // minutes rounded down: 330000 gives 5, and anything under 60000 gives 0.
        int previewTime = curBitStream.getVideoPreviewTime() / 60000;
        String vipPromotion = ResourceUtil.getStr(R.string.player_tip_btn_vip);
        int vipButtonType = 12;
        // A video-support VIP type of 54 switches the promotion text to the diamond one and the
        // button priority to 11; any other value keeps the plain VIP text and 12.
        if (curBitStream.getVideoSupportVipType() == 54) {
            vipPromotion = ResourceUtil.getStr(R.string.player_tip_btn_diamond_vip);
            vipButtonType = 11;
        }
        // The arguments fill the format in order: bitstream name, promotion text, minutes. The
        // name is then shown in gray.
        String tipStr = ResourceUtil.getStr(R.string.tryplay_tip_change_before, frontName, vipPromotion, Integer.valueOf(previewTime));
        SpannableString tipStr2 = PlayerUIHelper.highlightMatchTextGray(tipStr, frontName);
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(this.appContext.getString(R.string.tryplay_tip_expernow_button));
        buttonInfo.setPriority(vipButtonType);
        tip.setContent(tipStr2);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * Reads the bitstream from the player manager rather than from the tip, and returns null when
     * it is missing or has no front name. A VIP video (see isVipVideo) gets the tennis purchase
     * text with a priority-15 button. Otherwise it gets tryplay_tip_changed with the name in gray
     * and the same 54-means-diamond-and-11 rule as decorateChangedBeforePreview2.
     */
    private PlaybackInfo decorateChangedToPreview2(PlaybackInfo tip, OverlayContext overlayContext, IVideo mVideo) {
        ILevelBitStream curBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        if (curBitStream == null) {
            LogUtils.e(TAG, "decorateChangedToPreview() currentBitStream is null");
            return null;
        }
        String frontName = curBitStream.getFrontName();
        if (StringUtils.isEmpty(frontName)) {
            LogUtils.d(TAG, "decorateChangedToPreview return because frontName is null");
            return null;
        } else if (isVipVideo(mVideo, overlayContext)) {
            String tipStr = ResourceUtil.getStr(R.string.tennis_dobly_tip_need_buy, frontName);
            TipButtonInfo buttonInfo = new TipButtonInfo();
            buttonInfo.setText(this.appContext.getString(R.string.tennis_purchase_tip_button));
            buttonInfo.setPriority(15);
            tip.setContent(tipStr);
            tip.setConfig(buttonInfo);
            tip.setVideo(mVideo);
            return tip;
        } else {
            String vipPromotion = ResourceUtil.getStr(R.string.player_tip_btn_vip);
            int vipButtonType = 12;
            if (curBitStream.getVideoSupportVipType() == 54) {
                vipPromotion = ResourceUtil.getStr(R.string.player_tip_btn_diamond_vip);
                vipButtonType = 11;
            }
            String tipStr2 = ResourceUtil.getStr(R.string.tryplay_tip_changed, frontName, vipPromotion);
            SpannableString tipStr3 = PlayerUIHelper.highlightMatchTextGray(tipStr2, frontName);
            TipButtonInfo buttonInfo2 = new TipButtonInfo();
            buttonInfo2.setText(this.appContext.getString(R.string.tryplay_tip_changed_btn));
            buttonInfo2.setPriority(vipButtonType);
            tip.setContent(tipStr3);
            tip.setConfig(buttonInfo2);
            tip.setVideo(mVideo);
            return tip;
        }
    }

    /**
     * Delegates to decorateCheckTail, which decorateTip uses for type 307.
     */
    public PlaybackInfo decorateNextEpisode(PlaybackInfo tip, IVideo mVideo, OverlayContext overlayContext) {
        return decorateCheckTail(tip, mVideo, overlayContext);
    }

    /**
     * Highlight-clip counterpart of decoratePrevue. The VIP type string comes from the feature
     * episode data, and "5", "6" and "7" share the star-VIP texts. Unknown types and non-highlight
     * sources drop to the non-VIP pair. When allowed, marketing previewTipText replaces the
     * message with its %s filled by a fixed resource string rather than a time, and the button
     * priority is always 12.
     */
    private PlaybackInfo decorateHighlight(PlaybackInfo tip, IVideo mVideo) {
        String msg = null;
        String btnText = null;
        if (mVideo == null) {
            LogUtils.d(TAG, "decorateHighlight mVideo is null ");
            return null;
        }
        if (mVideo.getVideoSource() == VideoSource.HIGHLIGHT) {
            String vt = VideoUtils.getVipType(mVideo.getFeatureEpisodeVideoData());
            if (TextUtils.equals(vt, "2")) {
                msg = this.appContext.getString(R.string.player_tip_highlight_vip);
                btnText = this.appContext.getString(R.string.player_tip_nonvip_button);
            } else if (TextUtils.equals(vt, "5")) {
                msg = this.appContext.getString(R.string.player_tip_highlight_starvip);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            } else if (TextUtils.equals(vt, "7") || TextUtils.equals(vt, "6")) {
                msg = this.appContext.getString(R.string.player_tip_highlight_starvip);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            } else if (TextUtils.equals(vt, "4")) {
                msg = this.appContext.getString(R.string.player_tip_highlight_pay);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            } else if (TextUtils.equals(vt, "3")) {
                msg = this.appContext.getString(R.string.player_tip_highlight_coupon);
                btnText = this.appContext.getString(R.string.player_tip_pay_button);
            }
            LogUtils.d(TAG, "decorateHighlight vt=", vt, " msg=", msg);
        }
        if (msg == null) {
            msg = this.appContext.getString(R.string.player_tip_highlight_nonvip);
            btnText = this.appContext.getString(R.string.player_tip_nonvip_button);
        }
        if (PlayerUIHelper.shouldShowMarketInfo()) {
            InteractiveMarketingData marketingData = tip.getMarketingData();
            LogUtils.d(TAG, "decorateHighlight marketingData=", marketingData);
            if (!(marketingData == null || TextUtils.isEmpty(marketingData.previewTipText))) {
                msg = marketingData.previewTipText.replace("%s", this.appContext.getString(R.string.player_tip_highlight_interactive_marketing));
            }
        }
        TipButtonInfo buttonInfo = new TipButtonInfo();
        buttonInfo.setText(btnText);
        buttonInfo.setPriority(12);
        tip.setContent(msg);
        tip.setConfig(buttonInfo);
        tip.setVideo(mVideo);
        return tip;
    }

    /**
     * The three VIP toasts go through the enqueued path with the argument 5000, unlike most tip
     * toasts, which pass 1; applyPlainTextColor colors the whole text.
     */
    public void showDiamondVipUnlockToast() {
        SpannableString toastText = PlayerUIHelper.applyPlainTextColor(ResourceUtil.getStr(R.string.player_detail_diamode_vip_unlock_toast_text));
        ToastManager.getInstance().showEnqueuedToast(this.appContext, toastText, 5000);
    }

    public void showDiamondContentVipToast() {
        SpannableString toastText = PlayerUIHelper.applyPlainTextColor(ResourceUtil.getStr(R.string.player_detail_diamode_content_vip_toast_text));
        ToastManager.getInstance().showEnqueuedToast(this.appContext, toastText, 5000);
    }

    public void showDetailVipUnlockToast() {
        SpannableString toastText = PlayerUIHelper.applyPlainTextColor(ResourceUtil.getStr(R.string.player_detail_vip_unlock_toast_text));
        ToastManager.getInstance().showEnqueuedToast(this.appContext, toastText, 5000);
    }

    /**
     * The tip is only logged and never changed; the method shows an unqueued toast instead. When
     * use is true the loop-on text is shown with the highlight resource in orange, and when false
     * the plain loop-off text.
     */
    public void decorateSingle(PlaybackInfo tip, boolean use) {
        LogUtils.d(TAG, "TipUIHelper decorateSingle use=", Boolean.valueOf(use), " tip=", tip);
        CharSequence tipText = ResourceUtil.getStr(use ? R.string.tip_single_movie_loop_use : R.string.tip_single_movie_loop_nouse);
        if (use) {
            String highlight = ResourceUtil.getStr(R.string.tip_single_movie_loop_highlight);
            tipText = PlayerUIHelper.highlightMatchTextOrange(tipText.toString(), highlight);
        }
        ToastManager.getInstance().showUnqueuedToast(this.appContext, tipText, 1);
    }

    /**
     * Dispatches on the tip's attribute type, and the nested switches only split the case ranges,
     * so they behave as one switch. Cases that assign the decorator's result can return null.
     * Cases that call a decorator without assigning rely on that decorator changing and returning
     * the same tip, which each of them does, so the original tip is returned. Type 360 returns the
     * tip untouched, and any unlisted type returns null.
     */
    public PlaybackInfo decorateTip(PlaybackInfo tip, OverlayContext mOverlayContext, IVideo mVideo) {
        // Starts as the incoming tip, so the cases that only change it in place return it.
        PlaybackInfo slVideoItemContract = tip;
        int type = tip.getAttributes().getType();
        LogUtils.d(TAG, ">> decorateTip type=", Integer.valueOf(type), ";origintip=", tip);
        switch (type) {
            case 301:
                slVideoItemContract = decoratePreview(tip, mOverlayContext, mVideo);
                break;
            case 302:
                slVideoItemContract = decorateVipBitstream(tip, mOverlayContext, mVideo);
                break;
            case 304:
                decorateReplay(tip, mVideo);
                break;
            case 307:
                slVideoItemContract = decorateNextEpisode(tip, mVideo, mOverlayContext);
                break;
            case 308:
                decorateSelection2(tip);
                break;
            case 325:
                decorateLogin(tip, mVideo);
                break;
            case 328:
                slVideoItemContract = decorateChangedBeforePreview2(tip, mOverlayContext, mVideo);
                break;
            case 330:
                slVideoItemContract = decorateChangedToPreview2(tip, mOverlayContext, mVideo);
                break;
            case 336:
                decorateTennisPreview(tip, mOverlayContext, mVideo);
                break;
            case 343:
                decorateJustCareStar(tip, mVideo);
                break;
            case 344:
            case 345:
                decorateCustomTip(tip, mVideo);
                break;
            default:
                switch (type) {
                    case 349:
                        slVideoItemContract = decorateSetRateUnableReasonDefinition2(tip, mVideo, mOverlayContext);
                        break;
                    case 350:
                        decorateAIRecognizeCommon(tip);
                        break;
                    case 351:
                        decorateAIRecognizeVirtual(tip);
                        break;
                    case 352:
                        slVideoItemContract = decoratePrevue(tip, mVideo, mOverlayContext.getVideoProvider());
                        break;
                    case 353:
                        decorateAIRecognizePlayerFromH5(tip);
                        break;
                    default:
                        switch (type) {
                            case 357:
                                decorateUpDownKeyGuide2(tip);
                                break;
                            case 358:
                                decorateBingeWatching(tip);
                                break;
                            case 359:
                                decorateMenuKeyGuide2(tip);
                                break;
                            case 360:
                                break;
                            default:
                                slVideoItemContract = null;
                                break;
                        }
                }
        }
        LogUtils.d(TAG, "<< decorateTip origintip=" + slVideoItemContract);
        return slVideoItemContract;
    }

    /**
     * Menu-key guide whose text comes from the dynamic Q data model's getMax4kTipsText when that
     * is non-empty. Otherwise it uses the default text with its highlight in orange, and the menu
     * key icon is attached either way.
     */
    private PlaybackInfo decorateMenuKeyGuide2(PlaybackInfo tip) {
        LogUtils.d(TAG, "decorateMenuKeyGuide() tip:", tip);
        CharSequence tipText = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getMax4kTipsText();
        LogUtils.d(TAG, "decorateMenuKeyGuide(): configText=", tipText);
        String tipDefault = this.appContext.getString(R.string.selection_panel_tip_diamond_bitstream).toString();
        String highlight = this.appContext.getResources().getString(R.string.selection_highlight_tip_menu);
        // Built before the emptiness check, so the default span is computed even when the
        // configured text wins.
        SpannableString tipDefault2 = PlayerUIHelper.highlightMatchTextOrange(tipDefault, highlight);
        if (StringUtils.isEmpty(tipText)) {
            tipText = tipDefault2;
        }
        tip.setContent(tipText);
        TipContent tc = new TipContent();
        tc.setResId(R.drawable.player_guide_tip_key_menu);
        tip.setParams(tc);
        return tip;
    }

    /**
     * Both bitstreams must be non-null, and either one lacking a front name suppresses the toast.
     * The first part formats the first name into has_change_stream_from_failed_to, and the second
     * appends the second name to has_change_stream. Each name is gray for a VIP bitstream and
     * orange otherwise, and the two spans are joined into one toast.
     */
    public void showBitStreamChangedFailFromToToast(ILevelBitStream bitStream, ILevelBitStream bitStream2) {
        String frontName1 = bitStream.getFrontName();
        String frontName2 = bitStream2.getFrontName();
        if (StringUtils.isEmpty(frontName1) || StringUtils.isEmpty(frontName2)) {
            LogUtils.d(TAG, "decorateBitStreamChangedFailFromToToast return because frontName is null");
            return;
        }
        String tip1 = ResourceUtil.getStr(R.string.has_change_stream_from_failed_to, frontName1);
        SpannableString span1;
        if (BitStreamHelper.isVipBitStream2(bitStream)) {
            span1 = PlayerUIHelper.highlightMatchTextGray(tip1, frontName1);
        } else {
            span1 = PlayerUIHelper.highlightMatchTextOrange(tip1, frontName1);
        }
        String tip2 = this.appContext.getResources().getString(R.string.has_change_stream) + frontName2;
        SpannableString span2;
        if (BitStreamHelper.isVipBitStream2(bitStream2)) {
            span2 = PlayerUIHelper.highlightMatchTextGray(tip2, frontName2);
        } else {
            span2 = PlayerUIHelper.highlightMatchTextOrange(tip2, frontName2);
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(span1).append(span2);
        ToastManager.getInstance().showUnqueuedToast(this.appContext, stringBuilder, 1);
    }

    /**
     * For a VIP bitstream the whole failure text gets the plain color and no name is highlighted;
     * for other bitstreams the name is orange. An empty name from PlayerDataUtils shows nothing.
     */
    public void showBitStreamChangedFailToast(ILevelBitStream bs) {
        String frontName = PlayerDataUtils.getBitStreamName(this.appContext, bs);
        if (StringUtils.isEmpty(frontName)) {
            LogUtils.d(TAG, "decorateBitStreamChangedFailToast return because frontName is null");
            return;
        }
        String tip = ResourceUtil.getStr(R.string.has_change_stream_failed, frontName);
        SpannableString span;
        if (BitStreamHelper.isVipBitStream2(bs)) {
            span = PlayerUIHelper.applyPlainTextColor(tip);
        } else {
            span = PlayerUIHelper.highlightMatchTextOrange(tip, frontName);
        }
        ToastManager.getInstance().showUnqueuedToast(this.appContext, span, 1);
    }

    /**
     * bitstreamTipPrex is prepended as uncolored text ahead of the colored
     * has_change_stream-plus-name span, and an empty name shows nothing.
     */
    public void showBitStreamChangedToast(ILevelBitStream bs, String bitstreamTipPrex) {
        LogUtils.d(TAG, "TipUIHelper 已切换至 ");
        String frontName = PlayerDataUtils.getBitStreamName(this.appContext, bs);
        if (StringUtils.isEmpty(frontName)) {
            LogUtils.d(TAG, "decorateBitStreamChangedToast return beccause frontName is null");
            return;
        }
        String tip = this.appContext.getResources().getString(R.string.has_change_stream) + frontName;
        SpannableString span;
        if (BitStreamHelper.isVipBitStream2(bs)) {
            span = PlayerUIHelper.applyPlainTextColor(tip);
        } else {
            span = PlayerUIHelper.highlightMatchTextOrange(tip, frontName);
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(bitstreamTipPrex).append(span);
        ToastManager.getInstance().showUnqueuedToast(this.appContext, stringBuilder, 1);
    }

    public void showBitStreamChangingToast(ILevelBitStream bs) {
        // No toast while BitstreamChangOverlay.shouldShowAnim is true for this bitstream.
        // Otherwise the coloring follows the same VIP rule as showBitStreamChangedFailToast.
        if (!BitstreamChangOverlay.shouldShowAnim(bs)) {
            String frontName = PlayerDataUtils.getBitStreamName(this.appContext, bs);
            if (StringUtils.isEmpty(frontName)) {
                LogUtils.d(TAG, "decorateBitStreamChangingToastReasonUserSwitching return beccause frontName is null");
                return;
            }
            String tip = ResourceUtil.getStr(R.string.toast_stream_changing, frontName);
            SpannableString span;
            if (BitStreamHelper.isVipBitStream2(bs)) {
                span = PlayerUIHelper.applyPlainTextColor(tip);
            } else {
                span = PlayerUIHelper.highlightMatchTextOrange(tip, frontName);
            }
            ToastManager.getInstance().showUnqueuedToast(this.appContext, span, 1);
        }
    }

    /**
     * Also skipped while the change animation applies. A retryReason of 13 picks the
     * language-changing text, and any other value picks the definition-changing text.
     */
    public void showLaterTryToast(ILevelBitStream failedBitStream, int retryReason) {
        if (!BitstreamChangOverlay.shouldShowAnim(failedBitStream)) {
            CharSequence str = ResourceUtil.getStr(R.string.toast_later_try_because_definition_changing);
            if (retryReason == 13) {
                str = ResourceUtil.getStr(R.string.toast_later_try_because_language_changing);
            }
            ToastManager.getInstance().showUnqueuedToast(this.appContext, str, 1);
        }
    }

    public void showStreamRetryingToast() {
        // Suppressed while the player view with id 38 reports STATUS_SHOW.
        if (PlayerViewController.getInstance().getViewStatus(38) != IShowController.ViewStatus.STATUS_SHOW) {
            ToastManager.getInstance().showUnqueuedToast(this.appContext, (CharSequence) ResourceUtil.getStr(R.string.toast_stream_changing_reason_cpp_retrying), 1);
        }
    }

    /**
     * Enqueued toast with a fixed text and no formatting.
     */
    public void showIntranetNotOperatedToast() {
        String tip = this.appContext.getResources().getString(R.string.tip_not_opr_intranet);
        ToastManager.getInstance().showEnqueuedToast(this.appContext, tip, 1);
    }

    /**
     * The skipped-ad seconds shown are picked at random from five fixed values, with nextInt(5)
     * giving an index from 0 to 4, and the day count comes from the free-ad manager. The pieces
     * are concatenated, not formatted: "90" and 3 give already_jump_newuser + "90" +
     * second_ad_newuser + "3" + day_unit.
     */
    public void showNewUserJumpToast() {
        String[] adTime = new String[]{"60", "75", "90", "105", "120"};
        String adTimeStr = adTime[new Random().nextInt(adTime.length)];
        int adDay = GetInterfaceTools.getFreeAdManager().getFreeAdDays();
        String tip = this.appContext.getResources().getString(R.string.already_jump_newuser) + adTimeStr + this.appContext.getResources().getString(R.string.second_ad_newuser) + adDay + this.appContext.getResources().getString(R.string.day_unit);
        ToastManager.getInstance().showEnqueuedToast(this.appContext, tip, 1);
    }

    /**
     * Same random choice of seconds as showNewUserJumpToast, without the day count, and colored by
     * applyPlainTextColor.
     */
    public void showAlreadyJumpToast() {
        String[] adTime = new String[]{"60", "75", "90", "105", "120"};
        String adTimeStr = adTime[new Random().nextInt(adTime.length)];
        SpannableString tip = PlayerUIHelper.applyPlainTextColor(this.appContext.getResources().getString(R.string.already_jump) + adTimeStr + this.appContext.getResources().getString(R.string.second_ad));
        ToastManager.getInstance().showEnqueuedToast(this.appContext, tip, 1);
    }

    /**
     * Appends the tip's tag to the carousel prefix and colors the continue_play_next_color text
     * wherever it occurs.
     */
    public void showCarouselPlayingNextToast(PlaybackInfo tip) {
        String tipText = this.appContext.getResources().getString(R.string.carousel_playing_next) + tip.getTag();
        ToastManager.getInstance().showUnqueuedToast(this.appContext, PlayerUIHelper.highlightMatchText(tipText, this.appContext.getResources().getString(R.string.continue_play_next_color)), 1);
    }

    /**
     * For callers that hold only a front name string; an empty name shows nothing, otherwise the
     * name is highlighted orange after has_change_stream.
     */
    public void showBitStreamChangingWithFrontName(String bsFrontName) {
        if (StringUtils.isEmpty(bsFrontName)) {
            LogUtils.d(TAG, "decorateBitStreamChangingToastWithFrontName return beccause frontName is null");
            return;
        }
        SpannableString span = PlayerUIHelper.highlightMatchTextOrange(this.appContext.getResources().getString(R.string.has_change_stream) + bsFrontName, bsFrontName);
        ToastManager.getInstance().showUnqueuedToast(this.appContext, span, 1);
    }

    public void showMiddleAdToast() {
        // Fixed text shown through the unqueued path.
        String tip = this.appContext.getString(R.string.middle_ad_tip);
        ToastManager.getInstance().showUnqueuedToast(this.appContext, tip, 1);
    }

    /**
     * Chooses the resume text from the play time in milliseconds and the episode data. Under 60000
     * ms the within-a-minute text is used for any video. Otherwise the minutes are playTime/60000
     * rounded down: a movie at 150000 ms shows play_time with 2, and an episode with playOrder 3
     * puts play_order with 3 in front of it.
     */
    public void showHistoryContinueToast(IVideo mVideo) {
        if (mVideo == null) {
            LogUtils.d(TAG, "decorateHistory mVideo = ", mVideo);
            return;
        }
        CharSequence tipSpan;
        int playTime = mVideo.getVideoPlayTime();
        LogUtils.d(TAG, "videoPlayTime:" + playTime);
        boolean is_episode = mVideo.isTvSeries();
        int playOrder = mVideo.getPlayOrder();
        LogUtils.d(TAG, "isTV:" + is_episode + " plalyOrder:" + playOrder);
        // Episodes with a playOrder of 0 or below are treated as movies, so both sub-60000
        // branches give the same text.
        if (!is_episode || playOrder <= 0) {
            if (playTime < 60000) {
                tipSpan = this.appContext.getString(R.string.video_history_continue_play_in_1_minute);
            } else {
                String secondLine = String.format(this.appContext.getString(R.string.play_time), new Object[]{Integer.valueOf(playTime / 60000)});
                tipSpan = PlayerUIHelper.highlightMatchText(this.appContext.getString(R.string.episode_history_continue_play2, new Object[]{secondLine}).toString(), this.appContext.getString(R.string.episode_history_continue_play2_color));
            }
        } else if (playTime < 60000) {
            tipSpan = this.appContext.getString(R.string.video_history_continue_play_in_1_minute);
        } else {
            // The episode and minute phrases are joined and then formatted into
            // episode_history_continue_play2 on the next line, where the color resource's text is
            // highlighted.
            tipSpan = (String.format(this.appContext.getString(R.string.play_order), new Object[]{Integer.valueOf(playOrder)}) + String.format(this.appContext.getString(R.string.play_time), new Object[]{Integer.valueOf(playTime / 60000)}));
            tipSpan = PlayerUIHelper.highlightMatchText(this.appContext.getString(R.string.episode_history_continue_play2, new Object[]{tipSpan}).toString(), this.appContext.getString(R.string.episode_history_continue_play2_color));
        }
        ToastManager.getInstance().showEnqueuedToast(this.appContext, tipSpan, 1);
    }
}
