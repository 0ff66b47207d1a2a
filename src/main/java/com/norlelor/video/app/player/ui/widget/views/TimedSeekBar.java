/*
 * Drives the player's bottom progress bar overlay: it inflates one of two layouts into the player
 * view, mirrors playback progress, duration and cache percent from ProgressListener callbacks onto
 * a CustomSeekBar, and turns the bar's touch tracking into eventInput.seekTo calls. Progress
 * fields hold values 1000 times finer than the bar's own scale, so every hand-off to the bar
 * divides by 1000 and every read back multiplies. Around the bar it manages a thumbnail preview
 * strip, an end-of-seek image, an AI seek mode keyed on white points built from focus guidance,
 * the JustLook panel, and pause/play icons loaded by SeekbarImageLoader. Two handlers time delayed
 * work: one clears the seeking flag and shows or clears the panel, and a weakly referenced one
 * posts a pingback. setVideo, or an interact begin event, must have built the views before
 * showSeekBar, showJustLook2 or showWithMenuPanel run.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.aifocus.data.AIFocusGuidence;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.provider.SeekbarImageLoader;
import com.norlelor.video.app.player.ui.overlay.OverlayStateHelper;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.ui.overlay.Resettable;
import com.norlelor.video.app.player.ui.overlay.TitleAndSeekBarOverlay;
import com.norlelor.video.app.player.ui.seekimage.SeekPreView;
import com.norlelor.video.app.player.ui.seekimage.SeekPreViewLayout;
import com.norlelor.video.app.player.ui.tip.OverlayPingbackUtils;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.JustLookPanelImpl;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBstp;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackC2;
import com.norlelor.video.player.feature.pingback.PingbackCast;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackNextEpi;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.VipStateParam;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.storage.PreferencesFactory;
import com.norlelor.video.widget.CustomSeekBar;
import com.norlelor.video.widget.ISeekBar;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements three callback interfaces so one object can be registered as the user-seek listener,
 * the progress listener and the image callback; the empty or forwarding overrides near the end
 * exist to satisfy those interfaces.
 */
public class TimedSeekBar implements IEventInput.OnUserSeekListener, ProgressListener, SeekbarImageLoader.ImageCallback {
    private Bitmap indicatorBitmap;
    /**
     * True from onStartTrackingTouch until the handler clears it 400 ms after onStopTrackingTouch,
     * or until hideSeekBar; while set, setCurrentProgress ignores incoming progress, so playback
     * updates do not move the thumb during a drag.
     */
    private boolean isSeeking;
    private SpannableStringBuilder backText, defaultInteractText;
    /**
     * Set by notifyShow2 and otherwise only logged.
     */
    private boolean enableShow;
    /**
     * Main-thread handler for timed UI work: MSG_CHANGE_PROGRESS and MSG_DEFAULT clear isSeeking,
     * MSG_SEND_PINGBACK shows the JustLook panel using the boolean carried in obj, and
     * MSG_SEEKBAR_BUTTON_CHECK_VISIABLE clears the panel's data if it is still shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PROGRESS:
                    LogUtils.d(logTag, "handleMessage(", msg, ") mIsSeeking=", isSeeking);
                    isSeeking = false;
                    break;
                case MSG_SEND_PINGBACK:
                    // obj is the boxed flag set by onSeekBarPaused; a message without obj counts
                    // as false.
                    boolean isGuideShow = msg.obj != null?(boolean)msg.obj:false;
                    showJustLook2(isGuideShow);
                    break;
                case MSG_SEEKBAR_BUTTON_CHECK_VISIABLE:
                    if (justLookPanel!=null&&justLookPanel.isShown()) {
                        justLookPanel.clearData();
                    }
                    break;
                case MSG_DEFAULT:
                    // obj is cast to Integer and only used for the log line before the flag is
                    // cleared.
                    Integer changeProgess = (Integer)msg.obj;
                    LogUtils.d(logTag, "handleMessage(", msg, ") mIsSeeking=", isSeeking,", getProgress= ",seekBar.getProgress(),",changeprogess= ",changeProgess);
                    isSeeking = false;
                    break;
            }
        }
    };
    private ImageView seekArrow, pauseButton;
    private TextView interactTextView;
    private final static int MSG_CHANGE_PROGRESS = 1;
    private final static int MSG_SEND_PINGBACK = 4;
    private final static int MSG_DEFAULT = 2;
    private static final int MSG_SEEKBAR_BUTTON_CHECK_VISIABLE = 5;
    /**
     * The identity hash in the tag tells instances apart in the log.
     */
    private String logTag = "Player/Ui/TimedSeekBar@" + Integer.toHexString(hashCode());
    private Context context;
    private FrameLayout seekBarLayout;
    private TextView totalTimeText, videoTimeText;
    private CustomSeekBar seekBar;
    private RelativeLayout rootView;
    /**
     * Head, tail and total duration in progress units; -1 until setHeadAndTailProgress or
     * onDurationUpdate supply them, and -1 / 1000 in integer division hands 0 to the bar.
     */
    private int tailProgress = -1, headProgress = -1, maxProgress = -1;
    private OverlayController justLookPanel;
    /**
     * maxSeekableProgress caps where onStopTrackingTouch may land and marks where
     * updateSeekPreviewPosition starts showing the end image; currentProgress is the last position
     * accepted by setCurrentProgress.
     */
    private int maxSeekableProgress, currentProgress;
    private int barHeight;
    private SeekPreView seekPreView;
    private SeekPreViewLayout seekPreViewLayout;
    /**
     * startProgress is the bar value when tracking began; seekProgress is the last seekPercent
     * from onSeekProgressChanged2, reused by updateSeekPreviewDesc; playRate goes to the JustLook
     * panel only when playRateEnable is set.
     */
    private int startProgress, seekProgress = -1, playRate;
    /**
     * Pixel offset of the bar's left edge, added to seekPercent to place the time label and the
     * end image.
     */
    private int seekBarLeftOffset;
    private boolean playRateEnable = false;
    private GalaPlayerView playerView;
    private Resettable seekPreViewListener;
    private IVideo video;

    /**
     * Thumbnail source for the preview strip; empty means no strip, which also makes
     * onDurationUpdate use the player's seekable limit and lets updateSeekPreviewPosition show the
     * end image instead.
     */
    private String seekPreviewUrl = "";
    /**
     * Records which of the four images updatePauseButton last put on the button (0 before the
     * first), so repeated calls with the same state skip setting it again.
     */
    private int pauseButtonState = 0;
    private final static int PAUSE_BTN_PAUSE_STATE = 1;
    private final static int PAUSE_BTN_PLAYING_STATE = 2;
    private final static int PAUSE_BTN_PAUSE_BMP = 3;
    private final static int PAUSE_BTN_PLAYING_BMP = 4;

    //记录进入seekBar时是哪种interactType
    private int interactType = -1;
    /**
     * True between showSeekBarInternal and hideSeekBar; the hide animation's end checks it so a
     * bar shown again mid-animation is not made invisible.
     */
    private boolean overlayShowing = false;
    private IEventInput eventInput;

    private ISeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private String forwardText;
    /**
     * Created once by initChannelProvider; it delivers the pause, play and indicator bitmaps
     * through the ImageCallback methods.
     */
    private SeekbarImageLoader channelProvider;
    private final OverlayStateHelper overlayStateHelper;
    /**
     * Both lists are filled together by setAiFocusGuidances in the same order, so index i of
     * whitePoints matches index i of aiFocusGuidances; whitePoints holds the raw progressMillii
     * values.
     */
    private List<AIFocusGuidence> aiFocusGuidances = new ArrayList<>();
    private ArrayList<Long> whitePoints = new ArrayList<>();
    private boolean isAiSeekMode = false;
    private PlayNextCallback titleSeekBarCallback;
    private boolean fromUserSeek = false;
    /**
     * Set by setSeekEndType2 and mapped by getSeekPreviewBitmap to an end image; -1, also restored
     * by release12, maps to no image.
     */
    private int seekEndType = -1;

    boolean isFromUser;
    private Bitmap pauseBitmap;
    private Bitmap playBitmap;
    /**
     * Set only when showSeekPreview(true) passes all its checks; onSeekProgressChanged2 redraws
     * the strip only while it is true.
     */
    private boolean seekPreViewVisible = false;
    /**
     * Alpha shared by the background dimming and every bar animation.
     */
    private float bgAlpha = 0.5f;


    /**
     * Static, so it holds no implicit reference to the outer object; the WeakReference lets a
     * delayed MSG_SEND_PJ not keep the TimedSeekBar reachable, and the message is dropped if the
     * owner has been collected.
     */
    static class WeakSeekBarHandler extends Handler {
        private WeakReference<TimedSeekBar> ownerRef;

        public WeakSeekBarHandler(TimedSeekBar owener) {
            ownerRef = new WeakReference<TimedSeekBar>(owener);
        }

        @Override
        public void handleMessage(Message msg) {
            TimedSeekBar owner = ownerRef.get();
            switch (msg.what) {
                case MSG_SEND_PJ:
                    if (owner != null) {
                        owner.sendJustLookPingback((String)msg.obj);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    private Handler weakHandler;
    private final static int MSG_SEND_PJ = 100;
    private OverlayContext overlayContext;
    /**
     * Read once from the overlay's video provider and used for pingbacks and the live checks in
     * getLiveChannelId.
     */
    private final SourceType sourceType;

    /**
     * Field initializers run before this body, so interactReceiver and the main handler already
     * exist when the receiver is registered. No views are built here; refreshSeekBar does that
     * later.
     */
    public TimedSeekBar(Context context, GalaPlayerView playerView, OverlayStateHelper overlayStateHelper, OverlayContext overlayContext) {
        LogUtils.d(logTag, "TimedSeekBar init ");
        this.weakHandler = new WeakSeekBarHandler(this);
        this.context = context;
        this.playerView = playerView;
        this.overlayStateHelper = overlayStateHelper;
        this.overlayContext = overlayContext;
        this.sourceType = overlayContext.getVideoProvider().getSourceType();

        overlayContext.registerReceiver(OnInteractMediaPlayEvent.class, interactReceiver);
    }

    /**
     * Enters AI seek mode only from normal mode and switches the strip tip to the left/right text;
     * the return value tells the caller whether the mode changed.
     */
    public boolean tryEnterAiSeek() {
        if (!isAiSeekMode) {
            enterAiSeekMode();
            updateSeekPreviewDesc();

            return true;
        }

        return false;
    }

    /**
     * The url is stored first so a strip built later by initSeekPreViewLayout picks it up. An
     * empty url hides the strip and turns preview off on the bar; a non-empty one, once a duration
     * is known, widens the seekable limit to the full duration and pushes the current white points
     * to the bar.
     */
    public void setSeekPreviewUrl(String url) {
        LogUtils.d(logTag, "setSeekViewUrl TimedSeek  mSeekPreViewUrl=", url, " mMaxProgress=", maxProgress);
        seekPreviewUrl = url;

        if (seekPreViewLayout != null) {
            seekPreViewLayout.setUrl(seekPreviewUrl);
        }
        if (StringUtils.isEmpty(url)) {
            showSeekPreview(false);
            seekBar.setSeekPreViewOn(false);
        }

        if (!StringUtils.isEmpty(url) && maxProgress > 0) {
            maxSeekableProgress = maxProgress;
        }

        if (seekBar != null && !StringUtils.isEmpty(url)){
            seekBar.setWhitePointData(whitePoints);
        }
    }

    // SeekPreView
    private void showSeekPreview(boolean show) {
        if (!show) {
            seekPreViewVisible = false;
            if (seekPreViewLayout != null) {
                seekPreViewLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // no seek preview for preview videos
        if (null != video && video.isPreview() || StringUtils.isEmpty(seekPreviewUrl) || rootView == null) {
            LogUtils.d(logTag, "isPreview=", video.isPreview(), " mRootView=", rootView, " mSeekPreViewUrl=", seekPreviewUrl);
            return;
        }

        // Reached only with a non-preview video, a url and a built root; the current bit stream's
        // benefit type and OverlayUtils.isAd5s can still veto the strip.
        ILevelBitStream currentStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        if( currentStream != null &&
                currentStream.getVideoBenefitType() == 2){
            // seek preview with video benefit type is not supported!
            return;
        }

        if (OverlayUtils.isAd5s(overlayContext)) {
            LogUtils.d(logTag, "isPreview=", video.isPreview(), " mRootView=", rootView, " mSeekPreViewUrl=", seekPreviewUrl);
            return;
        }

        // This flag is what onSeekProgressChanged2 checks before drawing. A strip that was never
        // built or was detached from the root, as refreshSeekBar does, is attached again through
        // initSeekPreViewLayout.
        seekPreViewVisible = true;
        if (seekPreViewLayout == null
                || seekPreViewLayout.getParent() == null) {
            initSeekPreViewLayout();
        }
        seekPreViewLayout.setUrl(seekPreviewUrl);
        // The strip's last frame is the end image for seekEndType, or null when no end type is
        // chosen.
        Bitmap seekPreviewBmp = getSeekPreviewBitmap(seekEndType);
        seekPreViewLayout.setLastBitmap(seekPreviewBmp);
        // With focus guidance present the bottom tip shows the dynamic "up" description parsed as
        // HTML; without guidance the tip is hidden.
        if (!ListUtils.isEmpty(aiFocusGuidances)) {
            IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
            if (dynamicResult != null) {

                String descUp = dynamicResult.getAiSeekDescUp();
                seekPreViewLayout.showBottomTipView(Html.fromHtml(descUp));
            }
        } else {
            seekPreViewLayout.hideBottomTipView();
        }
    }

    /**
     * Builds the views on first use, and afterwards rebuilds them only when the album's
     * interactType and the inflated layout disagree on being 1; the field side of that test comes
     * from initView, which sets it from DataUtils.isBranchVideo. The old root and any attached
     * strip are removed first so the new layout does not stack on the old one.
     */
    private void refreshSeekBar() {
        LogUtils.d(logTag, "createSeekbar");
        if (rootView != null) {
            if ((video.getAlbum().interactType == 1 && interactType != 1) || (video.getAlbum().interactType != 1 && interactType == 1)) {
                playerView.removeView(rootView);
                if (seekPreViewLayout != null && (ViewGroup)seekPreViewLayout.getParent() != null) {
                    ((ViewGroup)seekPreViewLayout.getParent()).removeView(seekPreViewLayout);
                }
                initView(playerView);
            }
        } else {
            initView(playerView);
        }
    }

    /**
     * 进入ai模式
     */
    private void enterAiSeekMode() {
        // Large white points replace normal progress drawing; the title callback is refreshed
        // before and told the new state after, and the show pingbacks go out only when a video is
        // set.
        isAiSeekMode = true;
        if (titleSeekBarCallback != null) {
            titleSeekBarCallback.refresh();
        }
        seekBar.setIsWhitePointBig(true);
        seekBar.setCanDrawProgress(false);
        if (titleSeekBarCallback != null) {
            titleSeekBarCallback.updateState(true, true);
        }

        if (video != null) {
            SeekBarPingbackUtil.sendSeekBarEventPingback("player", "aiseek", PingbackHelper.channelIdOf(video, sourceType), PingbackHelper.tvIdOf(video));
            SeekBarBabelPingbackUtil.sendAISeekShowPingback();
        }
    }

    /**
     * Shows the bar in a fixed order. Pingbacks and the slide-in depend on a hidden-to-shown
     * change, captured in isShown before the root is made visible. isNeedShowSeekPreView asks for
     * the thumbnail strip, isShowByKey picks the pingback labels, and noAnim suppresses the
     * slide-in for showWithMenuPanel, which animates on its own.
     */
    private void showSeekBarInternal(boolean isNeedShowSeekPreView, boolean isShowByKey, boolean noAnim) {
        overlayShowing = true;
        final boolean isPause = overlayStateHelper.isPaused();
        LogUtils.d(logTag, "show mEnableShow:", enableShow, ", mPlayRateEnable:", playRateEnable, " pause:", isPause,
                " mCurrentRate:", playRate, "mIsQiBubble: ", OverlayUtils.isQiBubblePlaying(overlayContext));
        // Must be read before setVisibility below, or it could no longer tell whether the bar was
        // already on screen.
        boolean isShown = rootView.isShown();


        rootView.setVisibility(View.VISIBLE);

        if (!isShown) {
            String seekMode = "normal";
            String eventValue = isShowByKey ? "play_bar" : "start_bar";
            // Any white point labels the session aiseek in both pingbacks; with 0 points it stays
            // normal.
            if (whitePoints.size() == 0) {
                seekMode = "normal";
            } else {
                seekMode = "aiseek";
            }
            OverlayPingbackUtils.sendFeaturePingback(PingbackHelper.playerTagOf(sourceType), eventValue,
                    PingbackHelper.channelIdOf(this.video, this.sourceType),
                    PingbackHelper.tvIdOf(this.video),
                    getSourceName(), seekMode);
            String optype = isShowByKey ? "manual" : "auto";
            BabelPingback pingback = BabelPingback.obtain();
            pingback.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
            pingback.setTag("blockshow_seek_auto_show");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "seek");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), optype);
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.SEEKMODE.getKey(), seekMode);
            BabelPingbackService.INSTANCE.send(pingback);
        }


        updatePauseButton(isPause, "show");
        if (indicatorBitmap != null) {
            seekBar.setThumb(indicatorBitmap);
        }

        // While the bubble plays, every bar view, including the root just made visible, is hidden
        // again.
        if (OverlayUtils.isQiBubblePlaying(overlayContext)) {
            hideSeekBarViews();
        } else {
            showSeekBarViews();
        }
        // Head and tail are re-applied on every show in bar units, e.g. a head of 90000 becomes
        // 90.
        seekBar.setHeaderAndTailerProgress(headProgress / 1000, tailProgress / 1000);
        // The panel is updated and shown only if not already shown; the arrow follows the panel's
        // playing state, and the play rate is handed over only when supported.
        if (justLookPanel != null && !OverlayUtils.isQiBubblePlaying(overlayContext)) {
            if (!justLookPanel.isShown()) {
                justLookPanel.updateVideo(video, playRateEnable, overlayContext.getDataModel(VideoDataModel.class));
                justLookPanel.show();
            }
            if (justLookPanel.isPlaying()) {
                seekArrow.setVisibility(View.VISIBLE);
            } else {
                seekArrow.setVisibility(View.INVISIBLE);
            }
            if (playRate > 0 && playRateEnable) {
                justLookPanel.setDuration(playRate);
            }
        }

        if (isPause && titleSeekBarCallback != null) {
            titleSeekBarCallback.refresh();
        }

        if (isNeedShowSeekPreView && !OverlayUtils.isQiBubblePlaying(overlayContext)) {
            showSeekPreview(true);
        } else {
            showSeekPreview(false);
        }

        // Root height follows whether the strip really ended up shown, because
        // showSeekPreview(true) can still return early.
        if (seekPreViewLayout != null && seekPreViewLayout.isShown()) {
            setRootHeight(true);
        } else {
            setRootHeight(false);
        }

        updateTimeText(currentProgress);
        Log.d(logTag, "show() isShown:" + isShown + ", pause:" + isPause);
        // Slide-in and background fade, both 300 ms, run only on a real hidden-to-shown change.
        if (!isShown && !noAnim) {
            Log.d(logTag, "start animation");
            playerView.showBg(barHeight, 300, bgAlpha);
            AnimationUtil.bottomViewAnimation(rootView, true, 300, bgAlpha);
        }
        // The end-of-seek image from updateSeekPreviewPosition is cleared on every show.
        if (seekPreView != null) {
            seekPreView.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses enterAiSeekMode; isResume goes to the title callback, true from resumeAiSeekMode
     * and false from hideSeekBar.
     */
    private void exitAiSeekMode(boolean isResume) {
        isAiSeekMode = false;
        if (titleSeekBarCallback != null) {
            titleSeekBarCallback.refresh();
        }
        seekBar.setIsWhitePointBig(false);
        seekBar.setCanDrawProgress(true);
        if (titleSeekBarCallback != null) {
            titleSeekBarCallback.updateState(false, isResume);
        }
    }

    /**
     * Hides every bar view while keeping their layout space; used while the bubble plays.
     */
    private void hideSeekBarViews() {
        if (seekBarLayout != null) {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
        videoTimeText.setVisibility(View.INVISIBLE);
        totalTimeText.setVisibility(View.INVISIBLE);
        seekArrow.setVisibility(View.INVISIBLE);
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the live channel id for non-trailer live sources and for carousel sources, and an
     * empty string otherwise; the result fills the C2 pingback item.
     */
    private String getLiveChannelId() {
        boolean isTrailerLive = video.isLiveTrailer();
        if ((SourceTypeUtils.isLive(sourceType) && !isTrailerLive) || sourceType == SourceType.CAROUSEL) {
            return video.getLiveChannelId();
        }
        return "";
    }

    /**
     * For interactType 1 the bar frame is left as it is; onTouchMove and updateSeekDirection
     * reveal it there and hideSeekBar hides it.
     */
    private void showSeekBarViews() {
        if (interactType != 1) {
            if (seekBarLayout != null) {
                seekBarLayout.setVisibility(View.VISIBLE);
            }
        }
        videoTimeText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        seekArrow.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
    }

    private String getSourceName() {
        return PlayerPingbackUtils.getSourceTypeTag(sourceType);
    }

    /**
     * Copies each SDK star line into the bar's own line type in order, casting both positions to
     * int.
     */
    private List<CustomSeekBar.SvpStarLine> convertStarLines(List<com.norlelor.sdk.player.IStarValuePoint.SvpStarLine> streams) {
        List<CustomSeekBar.SvpStarLine> lineList = new ArrayList<CustomSeekBar.SvpStarLine>();
        for (IStarValuePoint.SvpStarLine svpStarLine : streams) {
            lineList.add(new CustomSeekBar.SvpStarLine((int) svpStarLine.mStartPosition, (int) svpStarLine.mEndPosition));
        }
        return lineList;
    }

    /**
     * The count is stored as a string; a missing key reads as "0".
     */
    private String getJustLookShowTimes() {
        return PreferencesFactory.getPreferences("justlook_guide_show_times").getString("justlook_guide_show_times", "0");
    }

    /**
     * Finds the white point near progress and shows its guidance title; no match, an index past
     * the guidance list, or an empty title hides the title instead.
     */
    private void updateFocusPreviewTitle(long progress) {
        if (null == seekPreViewLayout)
            return;
        int index = findWhitePointIndex(progress, whitePoints);
        if (index != -1
                && index < aiFocusGuidances.size()
                && !StringUtils.isEmpty(aiFocusGuidances.get(index).title)) {
            seekPreViewLayout.showFocusPreviewTitle(aiFocusGuidances.get(index).title);
        } else {
            seekPreViewLayout.hideFocusPreviewTitle();
        }
    }

    /**
     * Every call first restores the default interact text. Interactive layouts always get the
     * fixed interact start or pause drawable. Otherwise a downloaded bitmap is preferred, with the
     * bundled drawable as fallback when it is missing or recycled, and pauseButtonState lets
     * identical repeats return early.
     */
    private void updatePauseButton(boolean isPause, String from) {
        LogUtils.d(logTag, "updatePauseBtn mBitmapOfPauseBtn=", pauseBitmap, " mBitmapOfPlayBtn=", playBitmap, " mBitmapOfIndicatorBtn", indicatorBitmap, " from=", from, " pause=", isPause);
        if (null != interactTextView) {
            interactTextView.setText(defaultInteractText);
        }
        if (isPause) {
            if (interactType == 1) {
                pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_interact_start));
            } else {
                // Paused without a usable play bitmap: the bundled play drawable is set once and
                // tagged PAUSE_BTN_PLAYING_BMP.
                if (playBitmap == null || playBitmap.isRecycled()) {
                    if (pauseButtonState == PAUSE_BTN_PLAYING_BMP) {
                        return;
                    }

                    pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_play_button));
                    pauseButtonState = PAUSE_BTN_PLAYING_BMP;
                } else {
                    // Paused with a bitmap: skipped if the bitmap is already on, or if the
                    // drawable fallback is on and the bar reports isCurrentVisibility.
                    if (pauseButtonState == PAUSE_BTN_PAUSE_BMP || (pauseButtonState == PAUSE_BTN_PLAYING_BMP && seekBar.isCurrentVisibility())) {
                        return;
                    }

                    pauseButton.setImageBitmap(playBitmap);
                    pauseButtonState = PAUSE_BTN_PAUSE_BMP;
                }
            }

        } else {
            if (interactType == 1) {
                pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_interact_pause));
            } else {
                // Playing without a usable pause bitmap: the bundled pause drawable is set once
                // and tagged PAUSE_BTN_PLAYING_STATE.
                if (pauseBitmap == null || pauseBitmap.isRecycled()) {
                    if (pauseButtonState == PAUSE_BTN_PLAYING_STATE) {
                        return;
                    }

                    pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_pause_button));
                    pauseButtonState = PAUSE_BTN_PLAYING_STATE;
                } else {
                    // Playing with a bitmap: skipped if it is already on, or whenever the bar
                    // reports isCurrentVisibility.
                    if (pauseButtonState == PAUSE_BTN_PAUSE_STATE || seekBar.isCurrentVisibility()) {
                        return;
                    }

                    pauseButton.setImageBitmap(pauseBitmap);
                    pauseButtonState = PAUSE_BTN_PAUSE_STATE;
                }
            }
        }
    }

    /**
     * In AI mode the focus preview is shown alone with the left/right tip; otherwise the strip is
     * redrawn at the last seekProgress and the "up" tip returns. Nothing happens without a strip,
     * and the tip is skipped when the dynamic data model is null.
     */
    private void updateSeekPreviewDesc() {
        if (isAiSeekMode) {
            if (seekPreViewLayout != null) {
                seekPreViewLayout.showFocusPreviewSingly(true, true);
                IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
                if (dynamicResult != null) {
                    String descLeftRight = dynamicResult.getAiSeekDescLeftRight();
                    seekPreViewLayout.showBottomTipView(Html.fromHtml(descLeftRight));

                    LogUtils.d(logTag, " descLeftRight=", descLeftRight);
                }
            }
        } else {
            if (seekPreViewLayout != null) {
                seekPreViewLayout.drawView(seekProgress, currentProgress, maxProgress);
                seekPreViewLayout.showFocusPreviewSingly(false, true);

                IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
                if (dynamicResult != null) {
                    String descUp = dynamicResult.getAiSeekDescUp();
                    seekPreViewLayout.showBottomTipView(Html.fromHtml(descUp));
                }
            }
        }
    }

    /**
     * Encodes whether the provider has a next video as "1" or "0" for the pingback.
     */
    private String hasNextValue() {
        return overlayContext.getVideoProvider().hasNext() ? "1" : "0";
    }

    /**
     * Acts only when a different object is passed; the same instance is ignored. refreshSeekBar
     * runs first because the arrow and panel used below are created in initView. The image loader
     * is started only once, for the first video's channel.
     */
    public void setVideo(IVideo video) {
        LogUtils.d(logTag, "setVideo video=", video);
        if (this.video != video) {
            this.video = video;

            refreshSeekBar();
            initChannelProvider();

            // The arrow is hidden for cached sources or when the panel is not playing; this method
            // never shows it again.
            if (DataUtils.isCachedSourceType(sourceType) || !this.justLookPanel.isPlaying()) {
                seekArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showSeekBar(boolean isNeedShowSeekPreview, boolean isShowByKey){
        showSeekBarInternal(isNeedShowSeekPreview, isShowByKey, false);
    }

    /**
     * Shows the root and background at once, without the slide-in, and opens the JustLook panel. A
     * check 400 ms later clears the panel's data if it is still shown. The guide pauses the panel
     * only while the stored count is below 3, and each such showing raises the count.
     */
    public void showJustLook2(boolean isShowGuidePop) {

        LogUtils.d(logTag, "showJustLook():isShowGuidePop", isShowGuidePop);
        rootView.setVisibility(View.VISIBLE);
        playerView.showBg(barHeight, 0, bgAlpha);
        seekBar.setHeaderAndTailerProgress(headProgress / 1000, tailProgress / 1000);
        if (justLookPanel != null) {
            justLookPanel.updateVideo(video, playRateEnable, overlayContext.getDataModel(VideoDataModel.class));
            justLookPanel.show();
            handler.sendEmptyMessageDelayed(MSG_SEEKBAR_BUTTON_CHECK_VISIABLE, 400);
            // Integer.valueOf throws on non-numeric text; setJustLookGuideShowTimes writes this
            // key only with String.valueOf of an int.
            int showGuideTimes = Integer.valueOf(getJustLookShowTimes());
            LogUtils.d(logTag, "showJustLook showGuideTimes=" + showGuideTimes);
            if (isShowGuidePop && showGuideTimes < 3) {
                justLookPanel.pause();
                setJustLookGuideShowTimes();
            }
            if (playRate > 0 && playRateEnable) {
                justLookPanel.setDuration(playRate);
            }
        }
    }

    /**
     * Raises the stored count by one, e.g. "1" becomes "2"; at 3 or above, or below 0, it returns
     * without writing. If the stored text is not a number, "0" is written.
     */
    private void setJustLookGuideShowTimes() {
        int showTimesRecord = 0;
        try {
            showTimesRecord = Integer.valueOf(getJustLookShowTimes());
            if (showTimesRecord < 0 || showTimesRecord >= 3) {
                LogUtils.d(logTag, "<< setJustLookGuideShowTimes return ", showTimesRecord);
                return;
            }

            showTimesRecord++;
        } catch (NumberFormatException e) {

        }

        PreferencesFactory.getPreferences("justlook_guide_show_times").edit().putString("justlook_guide_show_times", String.valueOf(showTimesRecord)).apply();
    }

    protected String getPingbackSource() {
        return PingbackHelper.channelIdOf(this.video, this.sourceType);
    }

    /**
     * Removes any pending panel message before posting a new one, so only the latest guide flag is
     * applied, and the panel opens on a later loop pass. The strip is closed and the time text
     * refreshed right away.
     */
    public void onSeekBarPaused(boolean isPaused, boolean isShowGuidePop) {
        LogUtils.d(logTag, "showJustLook():isPaused=", isPaused, "; isShowGuidePop", isShowGuidePop);
        if (handler != null) {
            handler.removeMessages(MSG_SEND_PINGBACK);
            Message msg = handler.obtainMessage(MSG_SEND_PINGBACK);
            msg.obj = isShowGuidePop;
            handler.sendMessage(msg);
        }
        showSeekPreview(false);
        updateTimeText(currentProgress);
    }

    /**
     * Called directly and through onSeekProgress: switches to the back text and reveals the bar
     * frame, which matters for interactive layouts where showSeekBarViews leaves the frame alone.
     */
    @Override
    public void onTouchMove(View view, int progress, int direction, int max) {
        LogUtils.d(logTag, "onSeekForbidden direction=", direction, " mInteractText=", interactTextView);
        if (interactTextView != null) {
            interactTextView.setText(backText);
        }
        if (seekBarLayout != null) {
            seekBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does nothing until initView has found the button.
     */
    public void refreshPauseButton() {
        if (pauseButton == null) {
            LogUtils.d(logTag, "changeSeekBarStatus mPauseButton == null");
            return;
        }
        final OverlayStateHelper overlayController = this.overlayStateHelper;
        if (overlayController != null) {
            updatePauseButton(overlayController.isPaused(), "updateSeekBarStatus");
        }
    }

    /**
     * Guarded so the loader and its config request are created only once per TimedSeekBar, even
     * across video changes.
     */
    private void initChannelProvider() {
        if (channelProvider == null) {
            channelProvider = new SeekbarImageLoader(this);
            channelProvider.requestConfig(video.getChannelId());
        }
    }

    /**
     * Inflates into the container, so views are looked up there and the previous root must already
     * have been removed by refreshSeekBar. interactType is reset here from DataUtils.isBranchVideo
     * and selects the layout, bar height, texts and bar styling. The root starts GONE until a show
     * call.
     */
    private void initView(final ViewGroup container) {
        LogUtils.d(logTag, "TimedSeekBar initView isBranch=" + DataUtils.isBranchVideo(video));
        if (DataUtils.isBranchVideo(video)) {
            interactType = 1;
        } else {
            interactType = -1;
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        if (interactType == 1) {
            inflater.inflate(R.layout.player_layout_interact_seekbar, container);
            barHeight = ResourceUtil.getDimen(R.dimen.dimen_587dp);
            interactTextView = (TextView)container.findViewById(R.id.interact_seekbar_text);
            defaultInteractText = new SpannableStringBuilder(ResourceUtil.getStr(R.string.player_interact_seekbar_defalut));
            // Colors characters 15 to 19 of the default text and 1 to 4 of the back text; setSpan
            // needs those strings to be at least 20 and 5 characters long.
            defaultInteractText.setSpan(new ForegroundColorSpan(Color.parseColor("#E0B31F")), 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forwardText = ResourceUtil.getStr(R.string.player_interact_seekbar_forword);
            backText = new SpannableStringBuilder(ResourceUtil.getStr(R.string.player_interact_seekbar_back));
            backText.setSpan(new ForegroundColorSpan(Color.parseColor("#E0B31F")), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            interactTextView.setText(defaultInteractText);
        } else {
            inflater.inflate(R.layout.player_layout_playseekbar, container);
            barHeight = ResourceUtil.getDimen(R.dimen.dimen_258dp);
            interactTextView = null;
        }
        rootView = (RelativeLayout)container.findViewById(R.id.timed_seekbar);
        rootView.setVisibility(View.GONE);
        seekBarLayout = (FrameLayout)container.findViewById(R.id.layout_seekbar);
        videoTimeText = (TextView)container.findViewById(R.id.play_text_video_time);
        totalTimeText = (TextView)container.findViewById(R.id.play_text_total_time);
        seekArrow = (ImageView)container.findViewById(R.id.play_seekbar_arrow);
        seekArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayContext.hideOverlay(3);
            }
        });
        pauseButton = (ImageView)container.findViewById(R.id.img_pause_button);

        seekBarLeftOffset = ResourceUtil.getDimen(R.dimen.dimen_113dp);

        // A new panel is created on every inflate and bound to the new root.
        justLookPanel = new JustLookPanelImpl(context, overlayContext, rootView);

        seekBar = (CustomSeekBar)container.findViewById(R.id.play_seekbar);
        // Re-applies a duration known before this rebuild, and the listener kept by
        // setSeekBarChangeListener, so a rebuild keeps both.
        if (maxProgress > 0) {
            seekBar.setMax(maxProgress/1000);
        }
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // Interactive bars pass zeros where the normal bar gets the AI seek point color, the two
        // 2dp sizes and the custom thumb drawable.
        if (interactType == 1) {
            seekBar.invokeParam(ResourceUtil.getColor(R.color.timed_seek_bar_background_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_secondary_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_progress_color), 0, 0,
                    ResourceUtil.getColor(R.color.timed_seek_bar_thumb_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_just_look_background_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_head_tailer_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_just_look_left_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_just_look_right_color),
                    0, 0, context.getResources().getDimensionPixelSize(R.dimen.dimen_3dp), 0);

        } else {
            seekBar.invokeParam(ResourceUtil.getColor(R.color.timed_seek_bar_background_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_secondary_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_progress_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_ai_seek_point_color), 0,
                    ResourceUtil.getColor(R.color.timed_seek_bar_thumb_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_just_look_background_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_head_tailer_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_just_look_left_color),
                    ResourceUtil.getColor(R.color.timed_seek_bar_just_look_right_color),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_3dp),
                    R.drawable.seekbar_thumb_new);
        }
    }

    /**
     * Returns the index of the first key point within 10 of progress after dividing the point by
     * 1000, or -1 for null, empty or no match. E.g. progress 125 with points [130000, 126000]: 130
     * is within 10, so 0 is returned even though 126 is closer.
     */
    public static int findWhitePointIndex(long progress, List<Long> keyPoints) {
        if (null == keyPoints || keyPoints.isEmpty())
            return -1;

        for (int i = 0; i < keyPoints.size(); i++) {
            if (Math.abs(progress - keyPoints.get(i) / 1000) <= 10) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onSeekEnd(View view, int progress) {
    }

    @Override
    public void onSeekModeChanged(View view, IEventInput.SeekMode seekMode) {
    }

    /**
     * Only sends the automatic AI seek pingbacks, in AI mode with a video set; no state changes
     * here.
     */
    @Override
    public void onAutoSeek(View view, int progress, int max) {
        if (isAiSeekMode && video != null) {
            SeekBarPingbackUtil.sendAISeekEventPingback("player", "aiseek", "auto", PingbackHelper.channelIdOf(video, sourceType), PingbackHelper.tvIdOf(video));
            SeekBarBabelPingbackUtil.sendAISeekClickPingback("auto");
        }
    }

    /**
     * Null-guarded so the first delivery of each bitmap, with nothing to release, is allowed.
     */
    private static void releaseBitmap(Bitmap bit) {
        if (bit != null) {
            ImageUtils.releaseBitmapReference(bit);
        }
    }

    /**
     * Calls cancelDelaySendByScene for the menu panel scene before queuing this pingback in the
     * same scene with a 500 ms delay.
     */
    private void sendBlockShowPingback(String sendByScene) {
        BabelPingbackService.INSTANCE.cancelDelaySendByScene("scene_menupanel");
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pingback.setTag("blockshow_menupanel_seek");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "seek");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), sendByScene);
        pingback.setScene("scene_menupanel");
        pingback.setDelayMs(500);
        BabelPingbackService.INSTANCE.send(pingback);
    }

    /**
     * Runs from the weak handler 500 ms after notifyShow2 and is dropped when no video or album is
     * set. The context must implement IPingbackContext, because it is cast to supply the "e" item.
     */
    private void sendJustLookPingback(String sendByScene) {
        if (video == null) {
            return;
        }

        Album album = video.getAlbum();
        if (album == null) {
            return;
        }

        PingbackBuilder builder = PingbackFactory.instance()
                .createPingback(66);
        builder.addItem(PingbackBstp.bstpOne);
        builder.addItem(PingbackC1.of(getPingbackSource()));
        builder.addItem(PageParam.of(sendByScene));
        builder.addItem(BlockParam.of(album.tvQid));
        builder.addItem(((IPingbackContext)context).getItem("e"));
        builder.addItem(PingbackBlock.of("seek"));
        builder.addItem(PingbackC2.of(getLiveChannelId()));
        builder.addItem(VipStateParam.of(getVipValue()));
        builder.addItem(PingbackNextEpi.of(hasNextValue()));
        builder.addItem(PingbackNowC1.of(getPingbackSource()));
        builder.addItem(PingbackCast.of(getSourceName()));
        builder.post();
    }

    /**
     * Goes through weakHandler so the delayed pingback does not hold this object.
     */
    private void sendDelayedMessage(String qtcUrl) {
        Message msg = weakHandler.obtainMessage(MSG_SEND_PJ, qtcUrl);
        weakHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Each new bitmap replaces and releases the previous one; updatePauseButton checks isRecycled
     * before using them.
     */
    @Override
    public void onPlayBitmap(Bitmap playBitmap) {
        releaseBitmap(this.playBitmap);
        this.playBitmap = playBitmap;
    }

    @Override
    public void onIndicatorBitmap(Bitmap indicatorBitmap) {
        releaseBitmap(this.indicatorBitmap);
        this.indicatorBitmap = indicatorBitmap;
    }

    @Override
    public void onPauseBitmap(Bitmap pauseBitmap) {
        releaseBitmap(this.pauseBitmap);
        this.pauseBitmap = pauseBitmap;
    }

    /**
     * View.isShown is true only if the root and every ancestor are visible and attached, while
     * isSeekBarVisible checks just the root's own flag.
     */
    public boolean isSeekBarShown() {
        if (rootView != null) {
            return rootView.isShown();
        }
        return false;
    }

    public boolean isSeekBarVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing before the views exist. Otherwise shows the bar as a key press without the
     * strip, then queues the JustLook pingback and the block-show pingback, both tagged with
     * qtcUrl.
     */
    public void notifyShow2(String qtcUrl) {
        final boolean isPause = overlayStateHelper.isPaused();
        LogUtils.d(logTag, "notifyShow(", isPause, ")", " qtcurl=", qtcUrl);
        enableShow = true;
        if (rootView != null) {
            showSeekBar(false, true);
            sendDelayedMessage(qtcUrl);
            sendBlockShowPingback(qtcUrl);
        }
    }

    public void notifyStarListUpdated3(List<IStarValuePoint> svpList) {
        LogUtils.d(logTag, "notifyStarListUpdated(" + svpList + ")");
    }

    /**
     * A null point or one with an empty id clears the star lines and restores progress drawing;
     * otherwise the point's lines are drawn instead of progress.
     */
    public void notifyStarSelected3(IStarValuePoint starValuePoint) {
        LogUtils.d(logTag, "notifyStarSelected( ", starValuePoint, ")");
        if (starValuePoint == null || StringUtils.isEmpty(starValuePoint.getID())) {
            seekBar.setLineList(null);
            seekBar.setCanDrawProgress(true);
        } else {
            seekBar.setLineList(convertStarLines(starValuePoint.getSvpStarLineList()));
            seekBar.setCanDrawProgress(false);
        }
    }

    @Override
    public void onSeekBegin(View view, int progress) {
        LogUtils.d(logTag, "onSeekBegin(", progress, ")");

    }

    /**
     * Keeps the raw values, which showSeekBarInternal and showJustLook2 re-apply, and gives the
     * bar the values divided by 1000; initView must have run.
     */
    public void setHeadAndTailProgress(int headProgress, int tailpProgress) {
        int seerBarWidth = seekBar.getSeekBarWidth();
        LogUtils.d(logTag, "setHeadAndTailProgress=", headProgress, " tailProgress=", tailpProgress, " seerBarWidth=", seerBarWidth);
        this.headProgress = headProgress;
        this.tailProgress = tailpProgress;
        seekBar.setHeaderAndTailerProgress(headProgress / 1000, tailpProgress / 1000);
    }

    public boolean isSeekPreviewShown() {
        return !StringUtils.isEmpty(seekPreviewUrl) && seekPreViewLayout != null  && seekPreViewLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true for DPAD_UP while the strip is visible, white points exist and AI mode is off;
     * it changes nothing itself.
     */
    public boolean handleUpKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && seekPreViewLayout != null
                && seekPreViewLayout.getVisibility() == View.VISIBLE && !ListUtils.isEmpty(whitePoints) && !isAiSeekMode) {
            return true;
        }

        return false;
    }

    /**
     * Stored for later shows and forwarded at once when enabled and the panel exists.
     */
    public void onPlayRateSupported(int rate, boolean playRateEnable) {
        this.playRate = rate;
        this.playRateEnable = playRateEnable;
        LogUtils.d(logTag, "onPlayRateSupported：", "rate=", rate, " mPlayRateEnable=", playRateEnable);
        if (this.playRateEnable && justLookPanel != null) {
            justLookPanel.setDuration(rate);
        }
    }

    /**
     * seekPercent is used as a pixel offset along the bar: it is stored for updateSeekPreviewDesc,
     * drawn into the strip while seekPreViewVisible, and used to place the time label. The label
     * text shows currentProgress, not the dragged progress; the focus title and end image are
     * updated afterwards.
     */
    public void onSeekProgressChanged2(ISeekBar seekBar, int seekPercent, int progress, int max, boolean isManual) {
        LogUtils.d(logTag, "onSeekProgressChanged(", seekPercent, ",", progress, ",", max, ", ", isManual, ")");
        seekProgress = seekPercent;

        if (seekPreViewLayout != null && seekPreViewVisible) {
            seekPreViewLayout.drawView(seekPercent, progress, max);
            seekPreViewLayout.setVisibility(View.VISIBLE);
            setRootHeight(true);
            if (seekPreViewListener != null) {
                LogUtils.d(logTag, "setSeekPreViewStatus TimedSeek  onSeekPreViewVisible");
                seekPreViewListener.reset();
            }
        }

        if (videoTimeText != null) {
            videoTimeText.setVisibility(View.VISIBLE);
            updateTimeText(currentProgress);
            if (interactType != 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)videoTimeText.getLayoutParams();
                // Centers the label on the thumb: with a 113 px left offset, seekPercent 400 and
                // dimen_90dp at 90 px, the margin is 113 + 400 - 45 = 468.
                params.leftMargin = seekBarLeftOffset + seekPercent - ResourceUtil.getDimen(R.dimen.dimen_90dp) / 2;
                videoTimeText.setLayoutParams(params);
            }
        }
        updateFocusPreviewTitle(progress);
        updateSeekPreviewPosition(currentProgress, seekPercent);
    }

    /**
     * Freezes playback updates through isSeeking and records the bar value where the drag began,
     * for onStopTrackingTouch.
     */
    public void onStartTrackingTouch(ISeekBar sb) {
        if (!isSeeking) {
            isSeeking = true;
        }
        LogUtils.d(logTag, "onStartTrackingTouch(", sb, ")");
        startProgress = sb.getProgress();
    }

    /**
     * Converts the bar value back to progress units and picks the target. Past the seekable limit
     * but within the duration, a drag that began inside the limit lands on the limit, one that
     * began past it keeps its value. E.g. max 600000, limit 300000, bar 400: start 100 seeks to
     * 300000, start 350 seeks to 400000; bar 700 is clamped to 600000.
     */
    public void onStopTrackingTouch(ISeekBar sb) {
        int progress = (sb.getProgress()) * 1000;
        int position = 0;
        if (progress > maxSeekableProgress && progress <= maxProgress) {
            position = startProgress * 1000 > maxSeekableProgress ? progress : maxSeekableProgress;
        } else {
            position = progress > maxProgress ? maxProgress : progress;
        }
        LogUtils.d(logTag, "onStopTrackingTouch  progress= ", progress, " ", "mMaxSeekableProgress=", maxSeekableProgress, " mMaxProgress=", maxProgress, " seekTo=", position, " mIsFromUser=", isFromUser);
        // isSeeking is still true here, so setCurrentProgress ignores this update; the flag clears
        // 400 ms later through MSG_CHANGE_PROGRESS, replacing any earlier pending clear.
        setSeekProgress(position, true, false);
        if (eventInput != null) {
            eventInput.seekTo(position, -1);
        }
        handler.removeMessages(MSG_CHANGE_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_CHANGE_PROGRESS, 400);
    }

    /**
     * Stores whether the update came from the user, which updateSeekPreviewPosition requires, and
     * applies the progress through setCurrentProgress. With isShow and a url, a user update opens
     * the strip when the root is visible and the strip is not; non-user updates never open it.
     */
    private void setSeekProgress(int progress, boolean isShow, boolean isFromUser){
        fromUserSeek = isFromUser;
        if (isFromUser) {
            LogUtils.d(logTag, "setProgress:  fromUser");
            if (titleSeekBarCallback != null) {
                titleSeekBarCallback.refresh();
            }
        }
        setCurrentProgress(progress);
        if (isShow) {
            LogUtils.d(logTag, "setProgress: mSeekPreViewUrl=", seekPreviewUrl);
            if (!StringUtils.isEmpty(seekPreviewUrl)) {
                if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
                    if(seekPreViewLayout == null || seekPreViewLayout.getVisibility() != View.VISIBLE) {
                        if (isFromUser) {
                            showSeekPreview(true);
                        }
                    }
                }
            } else {
                if (seekPreViewLayout == null) {
                    LogUtils.d(logTag, "seekRecyclerView = null");
                }
            }
        }
    }

    /**
     * Releases the strip's resources, clears white points on the bar and resets the end type;
     * views and listeners stay in place.
     */
    public void release12() {
        LogUtils.d(logTag, "release()");
        if (seekPreViewLayout != null) {
            seekPreViewLayout.release();
        }
        if (seekBar != null) {
            seekBar.setWhitePointData(null);
        }
        seekEndType = -1;
    }

    /**
     * Empty for a non-VIP or missing video, "1" for a VIP preview, "0" for other VIP videos.
     */
    private String getVipValue() {
        return video != null && video.isVip() ? (video.isPreview() ? "1" : "0") : "";
    }

    /**
     * Only interactive layouts react: direction 1 sets the forward icon, 0 the back icon, and both
     * reveal the bar frame; other values change nothing.
     */
    public void updateSeekDirection(int direction) {
        LogUtils.d(logTag, "seekDirection direction=", direction);
        if (interactType == 1) {
            if (direction == 1) {
                pauseButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.player_interact_forward));
                if (seekBarLayout != null) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
            } else if (direction == 0) {
                pauseButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.player_interact_back));
                if (seekBarLayout != null) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps the end type to a bundled image: 1 to the next drawable, 2 to needvip, 3 to
     * airecommend, anything else to null, which suppresses the end image.
     */
    private Bitmap getSeekPreviewBitmap(int seekEndType) {
        if (seekEndType == 1) {
            return ResourceUtil.getBitmap(R.drawable.player_seek_next);
        } else if (seekEndType == 2) {
            return ResourceUtil.getBitmap(R.drawable.player_seek_needvip);
        } else if (seekEndType == 3) {
            return ResourceUtil.getBitmap(R.drawable.player_seek_airecommend);
        } else {
            return null;
        }
    }

    /**
     * Reports a key-driven AI seek only in AI mode with a video set.
     */
    public void reportAiSeek(int type, SourceType sourceType) {
        if (isAiSeekMode && video != null) {
            SeekBarPingbackUtil.sendAISeekClickPingback(type, video, sourceType);
            SeekBarBabelPingbackUtil.sendKeyPingback(type);
        }
    }

    /**
     * Scales the percentage onto the bar's range, e.g. 40 percent of a 600 max gives 240.
     */
    @Override
    public void onCachePercentUpdate(int percent) {
        LogUtils.d(logTag, "onCachePercentUpdate(", percent, ")");
        int secondaryProgress = (int) ((float) percent * seekBar.getMax() / 100f);
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Without a url the player's seekable limit applies; with one, the whole duration is seekable.
     * A limit above max or not positive falls back to max, e.g. max 600000 with seekableMax 0
     * gives 600000. The bar's max changes only for positive durations.
     */
    @Override
    public void onDurationUpdate(int max, int seekableMax) {
        LogUtils.d(logTag, "onDurationUpdate(", max, ", ", seekableMax, ") ", "mMaxProgress=", maxProgress, ", mMaxSeekableProgress=", maxSeekableProgress);
        maxProgress = max;
        if (StringUtils.isEmpty(seekPreviewUrl)) {
            maxSeekableProgress = seekableMax;
        } else {
            maxSeekableProgress = max;
        }
        if (maxSeekableProgress > max || maxSeekableProgress <= 0) {
            maxSeekableProgress = max;
        }
        LogUtils.d(logTag, "onDurationUpdate TimedSeek  mMaxSeekableProgress=", maxSeekableProgress);
        if (maxProgress > 0) {
            seekBar.setMax(maxProgress/1000);
        }
    }

    /**
     * During a seek the seek target is applied with isShow true; otherwise the playback position
     * is applied without touching the strip.
     */
    @Override
    public void onProgressUpdate(int videoSeek, boolean isSeek, int progress) {
        if (isSeek) {
            setSeekProgress(progress, true, false);
        } else {
            setSeekProgress(videoSeek, false, false);
        }
    }

    /**
     * The background appears at once and the bar shows without its own slide-in, then moves with
     * the menu panel by offsetY.
     */
    public void showWithMenuPanel(int offsetY) {
        playerView.showBg(barHeight, 0, bgAlpha);
        showSeekBarInternal(false, false, true);
        AnimationUtil.animWithMenuPanel(rootView, false, true, -offsetY, 300, bgAlpha, null);
    }

    /**
     * hideSeekBar with isShowMenuPanel true skips its own hide of the root and panel, leaving the
     * menu panel animation and hideAnimListener to finish it.
     */
    public void hideWithMenuPanel(int offsetY) {
        hideSeekBar(false, true);
        AnimationUtil.animWithMenuPanel(rootView, true, true, -offsetY, 300, bgAlpha, hideAnimListener);
    }

    /**
     * Kept as well as applied so initView can attach it again after a rebuild.
     */
    public void setSeekBarChangeListener(ISeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        }
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Rebuilds white points from progressMillii in guidance order, but adopts the new list only
     * when the AI seek test is on for the video's channel, so video must be set. The bar gets the
     * points only when a url exists, while the title callback always gets them.
     */
    public void setAiFocusGuidances(List<AIFocusGuidence> aiFocusGuidences) {
        // ai数据 ，清空白点数据
        if (whitePoints != null) {
            whitePoints.clear();
        }
        if (aiFocusGuidances != null) {
            aiFocusGuidances.clear();
        }

        if (SeekBarPingbackUtil.isAISeekAbTestOn(video.getChannelId())) {
            this.aiFocusGuidances = aiFocusGuidences;
        }

        if (!ListUtils.isEmpty(aiFocusGuidances)) {
            for (int i = 0; i < aiFocusGuidances.size(); i++) {
                whitePoints.add(aiFocusGuidances.get(i).progressMillii);
            }
        }

        if (seekBar != null && !StringUtils.isEmpty(seekPreviewUrl)) {
            seekBar.setWhitePointData(whitePoints);
        }

        if (titleSeekBarCallback != null) {
            titleSeekBarCallback.setPlayList(whitePoints);
        }
    }

    /**
     * Leaves AI mode with isResume true and restores the normal tip; returns false when not in AI
     * mode.
     */
    public boolean resumeAiSeekMode() {
        if (isAiSeekMode) {
            exitAiSeekMode(true);
            updateSeekPreviewDesc();

            return true;
        }

        return false;
    }

    public void setTitleAndSeekBarOverlay(TitleAndSeekBarOverlay titleAndSeekBarOverlay) {
        titleSeekBarCallback = titleAndSeekBarOverlay;
    }


    /**
     * Picks the interact text: forward text when moving forward reaches max, back text when moving
     * back reaches 0, default otherwise; e.g. direction 1 with seekProgress 600 and max 600 shows
     * the forward text. The progress is then applied as a user seek, which may open the strip.
     */
    @Override
    public void onTouchEnd(View view, int seekProgress, int direction, int max) {
        boolean needResetText = true;
        if (direction == 1) {
            updateSeekDirection(1);
            if (max == seekProgress && interactTextView != null) {
                interactTextView.setText(forwardText);
                needResetText = false;
            }
        }

        if (direction == 0) {
            updateSeekDirection(0);
            if (0 == seekProgress && interactTextView != null) {
                interactTextView.setText(backText);
                needResetText = false;
            }
        }

        if (needResetText) {
            if (interactTextView != null) {
                interactTextView.setText(defaultInteractText);
            }
        }
        setSeekProgress(seekProgress, true, true);
    }

    /**
     * 记录seekend type，用于选择预览图
     * @param endType
     */
    public void setSeekEndType2(int endType) {
        LogUtils.d(logTag, "setSeekEndType() seekEndType=", endType);
        this.seekEndType = endType;
    }

    public void setEventInput(IEventInput eventInput) {
        this.eventInput = eventInput;
    }

    public void setSeekPreViewListener(Resettable seekPreviewListener) {
        this.seekPreViewListener = seekPreviewListener;
    }

    /**
     * Runs when a hide animation ends: closes the panel if shown, and hides the root unless a show
     * happened in the meantime.
     */
    private Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            LogUtils.d(logTag, "hide onAnimationStart");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LogUtils.d(logTag, "hide onAnimationEnd");

            if (null != justLookPanel && justLookPanel.isShown()) {
                justLookPanel.hide();
                justLookPanel.release();
            }
            if (rootView != null && !overlayShowing) {
                rootView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Only BEGIN events with interactType 1 call refreshSeekBar, which rebuilds the views only if
     * the inflated layout does not match the album.
     */
    private EventReceiver<OnInteractMediaPlayEvent> interactReceiver = new EventReceiver<OnInteractMediaPlayEvent>() {
        @Override
        public void onReceive(OnInteractMediaPlayEvent event) {
            if (event.getState() == NormalState.BEGIN
                    && event.getInteractType() == 1) {
                //交互视频刷新SeekBar
                refreshSeekBar();
            }
        }
    };

    /**
     * The current time is clamped to the duration and written only while its label is visible; the
     * total is always rewritten. E.g. progress 610000 with max 600000 shows the max.
     */
    private void updateTimeText(int progress) {
        if (videoTimeText.getVisibility() == View.VISIBLE) {
            videoTimeText.setText(StringUtils.stringForTime(progress >= maxProgress ? maxProgress : progress, true));
        }
        totalTimeText.setText(StringUtils.stringForTime(maxProgress, true));
    }

    public void dismissSeekBar(boolean withAnim){
        hideSeekBar(withAnim, false);
    }

    /**
     * Closes the strip, shrinks the root and always reports the key as handled.
     */
    public boolean closeSeekPreview() {
        showSeekPreview(false);
        setRootHeight(false);
        return true;
    }

    /**
     * Clears the showing and seeking flags, drops animation when FunctionModeTool reports no
     * support, and closes the strip. The root and panel are handled only while the root is visible
     * and no menu panel animation takes over, by a 150 ms slide-out whose listener finishes the
     * job or at once. The strip, end image and AI mode are reset in every case.
     */
    private void hideSeekBar(boolean isNeedAnim, final boolean isShowMenuPanel) {
        overlayShowing = false;
        isSeeking = false;
        isNeedAnim = FunctionModeTool.get().isSupportAnimation() ? isNeedAnim : false;
        Log.d(logTag, "hide() anim:" + isNeedAnim);

        if (interactType == 1) {
            if (seekBarLayout != null) {
                seekBarLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (rootView != null) {
            showSeekPreview(false);
        }
        if (null != rootView && rootView.getVisibility() == View.VISIBLE) {

            // Drops a pending isSeeking clear, since the flag was already reset above.
            handler.removeMessages(MSG_CHANGE_PROGRESS);

            // Stops any running show animation before the hide begins.
            rootView.clearAnimation();
            if (!isShowMenuPanel) {
                if (null != justLookPanel && justLookPanel.isShown()) {
                    justLookPanel.hide();
                    justLookPanel.release();
                }

                if (isNeedAnim) {
                    playerView.hideBg(barHeight, 150, bgAlpha);
                    AnimationUtil.bottomViewAnimation(rootView, false, 150, bgAlpha, hideAnimListener);
                } else {
                    rootView.setVisibility(View.INVISIBLE);
                    playerView.hideBg(barHeight, 0, bgAlpha);
                }
            }
        }

        if (seekPreViewLayout != null) {
            seekPreViewLayout.showFocusPreviewSingly(false, false);
            seekPreViewLayout.hide();
        }

        if (seekPreView != null) {
            seekPreView.setVisibility(View.GONE);
        }
        //退出ai
        if (isAiSeekMode) {
            exitAiSeekMode(false);
        }
    }

    /**
     * Re-attaches a strip that exists but is detached; otherwise builds a new one from the builder
     * settings below and attaches it invisible with the current url. Synchronized on this object.
     */
    @SuppressWarnings("deprecation")
    public synchronized void initSeekPreViewLayout() {
        LogUtils.d(logTag, "initSeekPreView mSeekPreViewLayout:", seekPreViewLayout);
        if (null != seekPreViewLayout && seekPreViewLayout.getParent() == null) {
            rootView.addView(seekPreViewLayout);
        } else {
            SeekPreViewLayout.Builder builder = new SeekPreViewLayout.Builder();

            builder.setNormalViewWidth2(ResourceUtil.getDimen(R.dimen.dimen_201dp));
            builder.setNormalViewHeight2(ResourceUtil.getDimen(R.dimen.dimen_112dp));
            builder.setSelectViewWidth2(ResourceUtil.getDimen(R.dimen.dimen_261dp));
            builder.setSelectViewHeight2(ResourceUtil.getDimen(R.dimen.dimen_146dp));
            builder.setTitleHeight2(ResourceUtil.getDimen(R.dimen.dimen_86dp));
            builder.setSeekBarLeftMargin2(ResourceUtil.getDimen(R.dimen.dimen_114dp));
            builder.setViewPadding2(ResourceUtil.getDimen(R.dimen.dimen_12dp));
            builder.setSelectDefaultDrawable(ResourceUtil.getBitmap(R.drawable.bg_image));
            builder.setNormalDefaultDrawable(ResourceUtil.getBitmap(R.drawable.bg_image));
            builder.setSelectPos2(5);
            builder.setTotalViewNum2(11);
            builder.setImageSpace2(10);
            builder.setLoadCacheDuration2(60);
            builder.setLoadImageDelay2(200);

            seekPreViewLayout = builder.build(context);
            seekPreViewLayout.setOrientation(LinearLayout.HORIZONTAL);

            seekPreViewLayout.setGravity(Gravity.BOTTOM);
            // Strip height is the selected thumbnail height plus the title height plus 47 px, and
            // it sits 154dp above the root's bottom.
            int imgPaddingBottom = ResourceUtil.getDimen(R.dimen.dimen_146dp) +
                    ResourceUtil.getDimen(R.dimen.dimen_86dp) +
                    Math.abs(-47);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imgPaddingBottom);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.dimen_154dp));
            seekPreViewLayout.setVisibility(View.INVISIBLE);
            seekPreViewLayout.setUrl(seekPreviewUrl);
            seekPreViewLayout.setLayoutParams(layoutParams);
            rootView.addView(seekPreViewLayout);
        }
    }

    /**
     * Ignored during a drag. Stores the full value and gives the bar value / 1000, e.g. 125400
     * becomes 125; the time labels update only while the root is shown.
     */
    private void setCurrentProgress(int progress) {
        if (isSeeking)
            return;
        currentProgress = progress;
        seekBar.setProgress(progress / 1000);
        if (rootView != null && rootView.isShown()) {
            updateTimeText(progress);
        }
    }

    /**
     * Works only without a url, after a user seek, when DataUtils.canSeekNext allows it. At or
     * past the seekable limit it shows the end image for seekEndType, creating or re-attaching the
     * view as needed; below the limit, or with no image, the view is hidden.
     */
    private void updateSeekPreviewPosition(int curPostion, int seekPercent) {
        if (context != null && rootView != null && null != video && StringUtils.isEmpty(seekPreviewUrl) && fromUserSeek && DataUtils.canSeekNext(overlayContext)) {
            if (curPostion >= maxSeekableProgress) {
                Bitmap bmp = getSeekPreviewBitmap(seekEndType);
                if (bmp == null) {
                    if (seekPreView != null) {
                        seekPreView.setVisibility(View.GONE);
                    }
                    return;
                }
                setRootHeight(true);
                if (null != seekPreView) {
                    if (seekPreView.getParent() == null) {
                        rootView.addView(seekPreView);
                    }
                    seekPreView.setVisibility(View.VISIBLE);
                } else {
                    seekPreView = new SeekPreView(context);
                    seekPreView.setWidth(ResourceUtil.getDimen(R.dimen.dimen_261dp));//组件的width
                    seekPreView.setHeight(ResourceUtil.getDimen(R.dimen.dimen_146dp));//组件的height
                    seekPreView.setTitleHeight(0);
                    seekPreView.setSelectView(true);
                    seekPreView.setBackgroundResource(R.drawable.player_seekbar_preview_focus);
                    seekPreView.initView();
                    rootView.addView(seekPreView);
                    seekPreView.setVisibility(View.VISIBLE);
                }
                seekPreView.setBitmapAndRect(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()));
                // The box is the selected thumbnail size plus 47 px on each side, anchored to the
                // root's bottom right.
                int imageWidth = ResourceUtil.getDimen(R.dimen.dimen_261dp) + Math.abs(-47) * 2;
                int imageHeight = ResourceUtil.getDimen(R.dimen.dimen_146dp) + Math.abs(-47) * 2;

                RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                paramsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                paramsLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                int rightMargin = (int) context.getResources().getDimension(R.dimen.dimen_46dp) - 47;
                // With a positive offset the view centers on the thumb: screen 1920, seekPercent
                // 1000, left offset 113 and width 355 give 1920 - 1000 - 113 - 177 = 630;
                // otherwise a fixed margin of dimen_46dp minus 47 is used.
                paramsLayout.rightMargin = seekPercent > 0 ? ResourceUtil.getScreenWidth() - seekPercent - seekBarLeftOffset - imageWidth / 2 : rightMargin;
                int topMargin = (int) context.getResources().getDimension(R.dimen.dimen_154dp) - 47;
                paramsLayout.bottomMargin = topMargin;
                seekPreView.setLayoutParams(paramsLayout);
            } else {
                if (seekPreView != null) {
                    seekPreView.setVisibility(View.GONE);
                }
                setRootHeight(false);
            }
        }
    }

    /**
     * Tall height when a strip or end image is shown or for interactive layouts, short otherwise;
     * only the height in the layout params is changed.
     */
    private void setRootHeight(boolean hasPreView) {
        int height = hasPreView || interactType == 1 ? context.getResources().getDimensionPixelSize(R.dimen.dimen_578dp)
                : context.getResources().getDimensionPixelSize(R.dimen.dimen_266dp);
        rootView.getLayoutParams().height = height;
    }

    /**
     * The remaining listener methods either ignore the event or forward it to the handlers above.
     */
    @Override public void onSeekBegin(View view, IEventInput.SeekMode seekMode) { }
    @Override public void onSeekEnd(View view, int position, int duration, int maxPosition) { }
    @Override public void onSeekCancel(View view, int position, int duration) { }
    @Override public void onProgressChanged(View view, int position) { }
    @Override public void onSeekStep(View view, int step) { }
    /**
     * Arguments are passed by position: duration becomes onTouchMove's direction and maxPosition
     * its max.
     */
    @Override public void onSeekProgress(View view, int position, int duration, int maxPosition) { onTouchMove(view, position, duration, maxPosition); }
    /**
     * seekMode becomes onAutoSeek's max, which onAutoSeek does not read.
     */
    @Override public void onSeekEnd(View view, int progress, int seekMode) { onAutoSeek(view, progress, seekMode); }
    @Override public void onSeekCancel(View view, int progress) { onSeekEnd(view, progress); }
    /**
     * offset becomes onTouchEnd's direction and seekMode its max, so the interact text choice
     * depends on those two values.
     */
    @Override public void onSeekAbort(View view, int progress, int offset, int seekMode) { onTouchEnd(view, progress, offset, seekMode); }
}
