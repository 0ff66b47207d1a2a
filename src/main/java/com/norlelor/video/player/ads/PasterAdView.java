/*
 * Overlays a paster ad on the player: a RelativeLayout whose child contents (countdown, hint
 * panel, purchase guide, QR, tag, brief, enjoy tip and an interactive branch view) are created
 * lazily on the first init() or show(). Until then, setters and size callbacks only cache their
 * values, and initViews replays them, so settings made early are not lost. show binds an AdItem to
 * every content, while hide and switchScreen fan out to all of them. Several methods use the
 * contents without a null check and need init() or show() first.
 */
package com.norlelor.video.player.ads;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.Tip.ToastManager;
import com.norlelor.video.player.feature.interact.view.InteractBlockBranchView;
import com.norlelor.video.player.feature.interact.view.InteractViewListener;
import com.norlelor.video.player.player.BaseMediaPlayer;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.ad.frontad.ExposureReporter;
import com.norlelor.video.player.ui.ad.frontad.AdView;
import com.norlelor.video.player.ui.ad.frontad.BriefContent;
import com.norlelor.video.player.ui.ad.frontad.CountdownContent;
import com.norlelor.video.player.ui.ad.frontad.EnjoyContent;
import com.norlelor.video.player.ui.ad.frontad.GuidePurchaseContent;
import com.norlelor.video.player.ui.ad.frontad.GuideView;
import com.norlelor.video.player.ui.ad.frontad.QRContentView;
import com.norlelor.video.player.ui.ad.frontad.RightClickHintPanel;
import com.norlelor.video.player.ui.ad.frontad.AdTagView;
import com.norlelor.video.player.ui.ad.frontad.SizeAwareAdView;
import com.norlelor.video.player.ui.ad.frontad.TipAdView;
import com.norlelor.video.player.ui.ad.frontad.TipFilter;
import com.sccngitv.rzd.R;

public class PasterAdView extends RelativeLayout implements IMediaPlayer.OnVideoSizeChangedListener {

    private final String logTag = "Player/ads/PasterAdView@" + Integer.toHexString(hashCode());
    private boolean fullScreen;
    private float zoomRatio = 1.0f;

    private GuideView jumpAd;
    private TipAdView frontAd;
    private AdView videoRatioContent;
    private GuideView jumpAdContent;
    private SizeAwareAdView countdown;
    private AdView watermark;
    private AdView qrContent;

    private InteractBlockBranchView interactBlockView;
    private boolean initialized = false;
    private AdItem adItem;
    private int videoWidth;
    private int videoHeight;
    private int videoRatio;
    private Context context;
    private AdConfigSource adViewManager;
    /**
     * A PasterAdPresenter is created in the constructor; show casts it back to that type to fetch
     * the click-through listener.
     */
    AdPresenterBase presenter;
    /**
     * Both start at -1 and are cached until the hint panel exists, then passed to it on creation
     * and on each later change.
     */
    private float rightClickMarginLeft = -1;
    private float rightClickMarginTop = -1;
    private boolean rightClickHintVisible = true;

    private InteractViewListener interactViewListener;

    public PasterAdView(Context context, AdConfigSource adViewManager, BaseMediaPlayer player) {
        super(context);
        this.adViewManager = adViewManager;
        this.context = context;
        presenter = new PasterAdPresenter(this, player, context, adViewManager);
        player.setOnVideoSizeChangedListener(this);
    }

    /**
     * Only VISIBLE and GONE are applied; any other value, such as INVISIBLE, leaves the visibility
     * unchanged.
     */
    private void applyVisibility(int visibility) {
        if (visibility == VISIBLE) {
            setVisibility(VISIBLE);
        } else if (visibility == GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * Runs only once. After building the contents it replays the cached video size, video ratio
     * and screen state, so calls made before initialization still take effect.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;
        jumpAdContent = new GuidePurchaseContent(this, context, adViewManager);
        frontAd = new EnjoyContent(this, context, adViewManager);

        qrContent = new QRContentView(context, this, adViewManager);
        jumpAd = new RightClickHintPanel(context, adViewManager, this);
        jumpAd.setRightClickHintMarginProportion(rightClickMarginLeft, rightClickMarginTop);
        jumpAd.setRightClickHintVisible(rightClickHintVisible);

        watermark = new AdTagView(context, this);
        // The hint panel becomes the countdown's visibility listener; this and the later casts
        // assume these concrete content types.
        countdown = new CountdownContent(context, this);
        ((CountdownContent) countdown).setVisibilityListener((RightClickHintPanel) jumpAd);
        videoRatioContent = new BriefContent(context, this);

        interactBlockView = new InteractBlockBranchView(context, this);
        interactBlockView.setIsNeedShowGuide(false);
        if (interactViewListener != null) {
            interactBlockView.setInteractViewListener(interactViewListener);
        }

        videoRatioContent.onVideoSizeChanged(videoWidth, videoHeight);
        videoRatioContent.setVideoRatio(videoRatio);

        countdown.switchScreen(fullScreen, zoomRatio);
        jumpAd.switchScreen(fullScreen, zoomRatio);
        qrContent.switchScreen(fullScreen, zoomRatio);
        jumpAdContent.switchScreen(fullScreen, zoomRatio);
        videoRatioContent.switchScreen(fullScreen, zoomRatio);
        frontAd.switchScreen(fullScreen, zoomRatio);
    }

    /**
     * Only build type 1 can hide the badge, and only when the extra info EnableShowAdBadge is
     * exactly "0"; a missing value or any other text keeps it shown.
     */
    private boolean shouldShowBadge() {
        if (Build.getBuildType() == 1) {
            return !"0".equals(SdkConfig.getInstance().getExtraInfo("EnableShowAdBadge"));
        }
        return true;
    }

    /**
     * Keys are routed by the hint panel's z-order. Any value other than 200 sends Back to
     * hideJumpAd and other keys to the panel, while 200 sends keys to the interactive view.
     * super.dispatchKeyEvent is never called, so keys not consumed here return false without
     * reaching children by the default path. The contents must exist, because jumpAd is read
     * unchecked.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (jumpAd.getZOrder() != 200) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hideJumpAd();
                return true;
            }
            if (jumpAd.onKeyDown(event)) {
                return true;
            }
        } else if (interactBlockView != null && interactBlockView.dispatchKeyEvent(event)) {
            return true;
        }

        return false;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    /**
     * Both this and getJumpImgState return 200 before initialization.
     */
    public int getJumpImgShow() {
        if (jumpAd != null) {
            return jumpAd.getZOrder();
        } else {
            return 200;
        }
    }

    public int getJumpImgState() {
        if (jumpAd != null) {
            return jumpAd.getHintState();
        } else {
            return 200;
        }
    }

    public AdPresenterBase getPresenter() {
        return presenter;
    }

    /**
     * Visibility goes to GONE even before initialization; the contents are hidden only once they
     * exist, and the hint panel's tip state is reset last.
     */
    public void hide() {
        LogUtils.d(logTag, "hide()");
        applyVisibility(GONE);
        if (!initialized) {
            return;
        }
        countdown.hide();
        jumpAdContent.hide();
        qrContent.hide();
        jumpAd.hide();
        watermark.hide();
        frontAd.hide();
        videoRatioContent.hide();

        jumpAd.resetTipState();
    }

    public void hideInteractAdView(int showPosition) {
        interactBlockView.hideInteractView(showPosition);
    }

    /**
     * Resets the hint tip and shows the brief content again; a non-null jumpAd means initViews
     * ran, which also built videoRatioContent.
     */
    public void hideJumpAd() {
        if (jumpAd != null) {
            jumpAd.resetTipState();
        }
        if (jumpAd != null) {
            videoRatioContent.show();
        }
    }

    public void init() {
        if (!initialized) {
            initViews();
        }
    }

    /**
     * Later checks overwrite earlier ones: type 1 asks the enjoy tip filter with 1, type 10 forces
     * true, and deliver type 4 forces true. Example: a type 1 ad with deliver type 4 is skippable
     * even when the filter refuses. With no ad the result is false.
     */
    public boolean isEnableSkip() {
        boolean enable = false;
        if (adItem != null) {
            if (adItem.getType() == 1) {
                if (frontAd != null) {
                    enable = ((TipFilter) frontAd).isAllowed(1);
                }
            }

            if (adItem.getType() == 10) {
                enable = true;
            }

            if (adItem.getAdDeliverType() == 4) {
                enable = true;
            }
        }

        return enable;
    }

    /**
     * Reports exposure through the hint panel and hides the brief content; nothing happens before
     * initialization.
     */
    public void jumpFrontAd() {
        LogUtils.d(logTag, "jumpFrontAd " + jumpAd);
        ExposureReporter actionView = jumpAd;
        if (actionView != null) {
            actionView.reportExposure();
            videoRatioContent.hide();
        }
    }

    public void onAdEnd() {
        if (jumpAdContent != null) {
            jumpAdContent.onAdEnd();
        }
    }

    /**
     * Restores the purchase guide and hint panel, which onInteractViewShow only made invisible;
     * both methods need initialization.
     */
    public void onInteractViewHide() {
        jumpAdContent.show();
        jumpAd.show();
    }

    public void onInteractViewShow() {
        jumpAdContent.makeInvisible();
        jumpAd.makeInvisible();
    }

    /**
     * The size is cached even before initialization so initViews can hand it to the brief content.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer imediaplayer, IMedia imedia, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoRatioContent != null) {
            videoRatioContent.onVideoSizeChanged(width, height);
        }
    }

    /**
     * The duration is divided by 1000 and rounded, so 15400 gives 15 and 15500 gives 16. That
     * total goes to the countdown alongside the unchanged playTime, and to the enjoy tip as its
     * tip type. Before initialization the total is computed and then discarded.
     */
    public void refreshTime(int playTime, int duration) {
        int totalTime = Math.round(duration / 1000.0F);
        if (!initialized) {
            return;
        }
        countdown.setVideoSize(totalTime, playTime);
        countdown.show();
        frontAd.setTipType(totalTime);

    }

    public void setInteractData(InteractBlockInfo mInfo) {
        interactBlockView.setData(mInfo);
    }

    /**
     * Cached so that a listener set before initialization is attached when the interactive view is
     * created.
     */
    public void setInteractViewListener(InteractViewListener interactViewListener) {
        this.interactViewListener = interactViewListener;
        if (interactBlockView != null) {
            interactBlockView.setInteractViewListener(interactViewListener);
        }
    }

    /**
     * 设置按Right键提示位置
     */
    public void setRightClickHintMarginProportion(float marginLeftProportion, float marginTopProportion) {
        LogUtils.d(logTag, "setRightClickHintMarginProportion, marginLeft=" + marginLeftProportion +
                ", marginTop=" + marginTopProportion);
        rightClickMarginLeft = marginLeftProportion;
        rightClickMarginTop = marginTopProportion;
        if (jumpAd != null) {
            jumpAd.setRightClickHintMarginProportion(marginLeftProportion, marginTopProportion);
        }
    }

    public void setRightClickHintVisible(boolean visible) {
        LogUtils.d(logTag, "setRightClickHintVisible, visible=" + visible);
        rightClickHintVisible = visible;
        if (jumpAd != null) {
            jumpAd.setRightClickHintVisible(visible);
        }
    }

    public void setVideoRatio(int mRadio) {
        videoRatio = mRadio;
        if (videoRatioContent != null) {
            videoRatioContent.setVideoRatio(mRadio);
        }
    }

    /**
     * The AdItem is stored before the null check, so show(null) clears the stored item and returns
     * without touching the views. Otherwise the contents are built if needed and the presenter's
     * click-through listener is wired into the hint panel, enjoy tip and purchase guide. Every
     * content then receives the ad.
     */
    public void show(AdItem ad) {
        adItem = ad;
        if (adItem == null) {
            return;
        }
        if (!initialized) {
            initViews();
        }
        LogUtils.d(logTag, "show() adItem=" + adItem);
        ((RightClickHintPanel) jumpAd).setStateChangeListener(
                ((PasterAdPresenter) presenter).getClickThroughListener());
        ((EnjoyContent) frontAd)
                .bindPlayer(((PasterAdPresenter) presenter).getClickThroughListener());
        ((GuidePurchaseContent) jumpAdContent)
                .setListener(((PasterAdPresenter) presenter).getClickThroughListener());

        countdown.setAdItem(ad);
        frontAd.setAdItem(ad);
        qrContent.setAdItem(ad);
        jumpAdContent.setAdItem(ad);
        jumpAd.resetTipState();
        jumpAd.setAdItem(ad);
        videoRatioContent.setAdItem(ad);
        watermark.setAdItem(ad);
        applyVisibility(VISIBLE);
        jumpAdContent.show();
        // Click-through type 16 skips the right-click hint; apart from the badge, all other
        // contents are shown for every ad.
        if (adItem.getClickThroughType() != 16) {
            showRightClickHint();
        }
        frontAd.show();

        if (shouldShowBadge()) {
            watermark.show();
        }
        qrContent.show();
        videoRatioContent.show();
    }

    /**
     * Shows a long circle toast with the ad's own text; a null ad or empty text shows nothing.
     */
    public void show5sToast(AdItem ad) {
        if ((ad == null) || (StringUtils.isEmpty(ad.getToast()))) {
            return;
        }
        ToastManager.getInstance().showCircleToast(context,
                ad.getToast(),
                Toast.LENGTH_LONG);
    }

    /**
     * Full screen shows the interactive view at the given position; windowed mode only picks its
     * default selection. Needs initialization.
     */
    public void showInteractAdView(int showPosition) {
        LogUtils.i(logTag, "showInteractAdView");
        if (fullScreen) {
            interactBlockView.showInteracView(showPosition);
        } else {
            interactBlockView.chooseDefaultSelection();
        }
    }

    public void showMiddleAdToast() {
        if (adViewManager.isNeedMidAdCommingToast()) {
            String middleadTip = context.getString(R.string.middle_ad_tip);
            ToastManager.getInstance().showCircleToast(context, middleadTip, Toast.LENGTH_LONG);
        }
    }

    /**
     * Replaces the stored AdItem and shows only the QR content; the contents must already exist.
     */
    public void showQR(AdItem ad) {
        adItem = ad;
        qrContent.setAdItem(ad);
        qrContent.show();
    }

    /**
     * Also makes the panel touchable; does nothing before initialization.
     */
    public void showRightClickHint() {
        if (jumpAd != null) {
            jumpAd.setTouchable(true);
            jumpAd.show();
        }
    }

    /**
     * Reports purchase-guide exposure only when initialized and the hint panel's z-order is 200.
     */
    public void startPurchasePage() {
        LogUtils.d(logTag, "startPurchasePage = state " + getJumpImgShow());
        if (initialized && getJumpImgShow() == 200) {
            jumpAdContent.reportExposure();
        }
    }

    /**
     * Screen mode and ratio are cached first so that initViews can replay them. Leaving full
     * screen while the interactive view is shown picks its default selection and hides it with
     * position 2.
     */
    public void switchScreen(boolean isFullScreen, float radio) {
        LogUtils.d(logTag, "switchScreen=" + isFullScreen + ", zoomRatio=" + radio);
        fullScreen = isFullScreen;
        zoomRatio = radio;

        if (!initialized) {
            return;
        }
        countdown.switchScreen(fullScreen, zoomRatio);
        qrContent.switchScreen(fullScreen, zoomRatio);
        jumpAdContent.switchScreen(fullScreen, zoomRatio);
        videoRatioContent.switchScreen(fullScreen, zoomRatio);
        frontAd.switchScreen(fullScreen, zoomRatio);
        jumpAd.switchScreen(fullScreen, zoomRatio);

        if (!isFullScreen && interactBlockView.isViewShown()) {
            interactBlockView.chooseDefaultSelection();
            interactBlockView.hideInteractView(2);
        }
    }
}
