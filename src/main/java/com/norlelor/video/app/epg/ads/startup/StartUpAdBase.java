/*
 * Shared base for startup ad views. It fills the overlay views (badge, DSP name, countdown,
 * scrolling key tips), handles OK, back and right keys, runs click-through and sends pingbacks.
 * The ad ends through finishAd, which hides the overlay, pauses the player and reports to the
 * StartupAdListener. Delivery ads other than StartupImageAd skip finishAd: they cancel the
 * full-screen spotlight and report onFinished(101, 0) directly. Subclasses supply the log tag and
 * whether to release the player before a jump, and own the countdown disposable that stopTimers
 * disposes.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.ad.cache.AdImageDownloader;
import com.norlelor.video.app.epg.ads.model.StartUpAdData;
import com.norlelor.video.app.epg.ads.startup.fullscreenspotlight.AdSessionManager;
import com.norlelor.video.app.epg.widget.ScrollTipView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.ads.AdClickCallback;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.AdEvent;
import com.sccngitv.rzd.R;

import io.reactivex.disposables.Disposable;

public abstract class StartUpAdBase implements StartUpAdView {
    TextView countdownView;
    RelativeLayout tipBackground;
    ScrollTipView tipView;
    TextView badgeView;
    TextView dspView;
    StartUpAdData adData;
    ViewGroup container;
    ImageView adImage;

    /**
     * Countdown subscription set by subclasses; stopTimers disposes it.
     */
    Disposable disposable;
    AdImageDownloader statistics;
    SdkVideoPlayer player;
    StartupAdListener callback;
    AdsClient adsClient = AdsClientUtils.getInstance();

    final String logTag;

    /**
     * getLogTag is called from this constructor, so a subclass override runs before the subclass's
     * own fields are set and must not depend on them.
     */
    StartUpAdBase(StartUpAdData data, StartupAdListener callback) {
        this.callback = callback;
        this.adData = data;
        this.logTag = getLogTag();
        statistics = new AdImageDownloader();
    }

    private PingBackParams newPingBackParams() {
        return new PingBackParams().add("t", "20");
    }

    /**
     * Only acts when the spotlight is ready. It disables the ad session, calls
     * requestFullScreenSpotlightAd (which does nothing if that request already started this cycle)
     * and reports error 21 for the giant-screen ad when one is held.
     */
    private void cancelSpotlightAd() {
        if (StartScreenSaver.getInstance().isFullScreenSpotlightReady() && adsClient != null) {
            AdSessionManager.getInstance().isEnabled = false;
            StartScreenSaver.getInstance().requestFullScreenSpotlightAd();
            if (AdSessionManager.getInstance().giantScreenAdData != null) {
                adsClient.onAdError(AdSessionManager.getInstance().giantScreenAdData.adId, 21, null);
            }
        }
    }

    /**
     * Sends two pingbacks for the pressed key; the mirror copy renames "enter" to "ok" and passes
     * "back" and "right" through unchanged.
     */
    private void sendSeatPingback(String keyCode) {
        PingBack.getInstance().postPingBackToLongYuan(newPingBackParams()
                .add("rt", "i")
                .add("rpage", "ad_start")
                .add("block", adData.mPingbackBlock)
                .add("rseat", keyCode)
                .add("isact", adData.mEnableJump ? "1" : "0")
                .add("continue", adData.mIsDelivery ? "1" : "0")
                .build());
        PingBack.getInstance().postQYPingbackToMirror(newPingBackParams()
                .add("rpage", "start")
                .add("ctp", adData.mPingbackCtp)
                .add("rseat", keyCode.equals("enter") ? "ok" : keyCode)
                .add("block", "ad_start")
                .add("c1", "")
                .add("r", "")
                .add("bstp", "1")
                .add("pbv", "")
                .build());
    }

    @Override
    public void stopAd(boolean releaseWebView) {
        stopTimers();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key codes 23 and 66 are DPAD_CENTER and ENTER, and action 0 is ACTION_DOWN. The key is
        // consumed even when the model does not allow jumping, and key-up events fall to the final
        // branch, which returns false.
        if ((event.getKeyCode() == 23 || event.getKeyCode() == 66) && event.getAction() == 0) {
            CupidAdModel model = adData.mStartAdModel;
            if (model != null && model.isEnableJumping()) {
                onAdClick();
            }
            sendSeatPingback("enter");
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back only closes the ad when skipping is allowed and a listener exists; otherwise
            // the key is still consumed and only the pingback is sent.
            if (adData.mEnableJump && callback != null) {
                adsClient.onAdEvent(adData.mAdId, AdEvent.AD_EVENT_CLOSE, null);
                if (adData.mIsDelivery && !(this instanceof StartupImageAd)) {
                    cancelSpotlightAd();
                    callback.onFinished(101, 0);
                } else {
                    finishAd(StartupPresenter.FinishStatus.FINISH, 0, false, false);
                }
            }
            sendSeatPingback("back");
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Right is logged but returns false, so the host still handles it.
            sendSeatPingback("right");
            return false;
        } else {
            return false;
        }
    }

    protected abstract String getLogTag();

    protected abstract boolean shouldReleasePlayer();

    /**
     * Each view is null-checked because this can run before initViews has looked the views up.
     */
    public void hideAdViews() {
        if (tipBackground != null) tipBackground.setVisibility(View.GONE);
        if (badgeView != null) badgeView.setVisibility(View.GONE);
        if (dspView != null) dspView.setVisibility(View.GONE);
        stopTimers();
    }

    protected boolean isShowTimeEnabled() {
        // Only the exact string "1" turns the time display on; a null adData gives false.
        return adData != null && "1".equals(adData.mNeedShowTime);
    }

    /**
     * The overlay is hidden and the player paused before the callback check, so a view without a
     * listener is still stopped. When the spotlight is ready, status and errorCode are ignored: a
     * user close reports 303, and any other end stops the ad first and reports 304.
     */
    protected void finishAd(StartupPresenter.FinishStatus status, int errorCode, boolean isClosedByUser, boolean needShowError) {
        hideAdViews();
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        if (callback == null) {
            return;
        }
        if (StartScreenSaver.getInstance().isFullScreenSpotlightReady()) {
            if (isClosedByUser) {
                callback.onFinished(102, 303);
            } else {
                stopAd(true);
                callback.onFinished(102, 304);
            }
        } else {
            switch (status) {
                case FINISH:
                    callback.onFinished(101, errorCode);
                    break;
                case ERROR:
                    callback.onError(errorCode, needShowError);
                    break;
                case TIMEOUT:
                    callback.onTimeout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The click event is reported even when jumping is disabled. mStartAdModel must not be null
     * here; dispatchKeyEvent checks this before calling.
     */
    public void onAdClick() {
        // ad click
        adsClient.onAdEvent(adData.mAdId, AdEvent.AD_EVENT_CLICK, null);
        if (adData.mStartAdModel.isEnableJumping()) {
            HomeAdPingbackModel pingbackModel = new HomeAdPingbackModel();
            pingbackModel.setH5EnterType(16);
            pingbackModel.setH5From("ad_jump");
            pingbackModel.setH5TabSrc("tab_" + PingBackUtils.getTabName());
            pingbackModel.setPlFrom("ad_jump");
            pingbackModel.setPlTabSrc("tab_" + PingBackUtils.getTabName());
            pingbackModel.setVideoFrom("ad_jump");
            pingbackModel.setVideoTabSource("tab_" + PingBackUtils.getTabName());
            pingbackModel.setVideoBuySource("");
            pingbackModel.setCarouselFrom("ad_jump");
            pingbackModel.setCarouselTabSource("tab_" + PingBackUtils.getTabName());
            PingBackCollectionFieldUtils.setIncomeSrc("others");
            // The jump flag is cleared before the jump and set again only from the success
            // callback, so a failed jump leaves it false.
            GiantAdManager.getInstance().setAdJumped(false);
            if (shouldReleasePlayer() && player != null) {
                player.release();
            }
            //jump
            GetInterfaceTools.getIAdProcessingUtils().onClickAd(container.getContext(), adData.mStartAdModel, pingbackModel, new AdClickCallback() {
                @Override
                public void onJumpResult(boolean isJumpSuccess) {
                    if (isJumpSuccess) {
                        GiantAdManager.getInstance().setAdJumped(true);
                    }
                }
            });

            // The ad is finished right after the jump is started, whatever the jump result is.
            if (callback != null) {
                if (adData.mIsDelivery && !(this instanceof StartupImageAd)) {
                    cancelSpotlightAd();
                    callback.onFinished(101, 0);
                } else {
                    finishAd(StartupPresenter.FinishStatus.FINISH, 0, false, false);
                }
            }
        }
    }

    public void initViews(ViewGroup container) {
        LogUtils.i(logTag, "prepareUI");
        badgeView = container.findViewById(R.id.epg_tv_ad_badge);
        dspView = container.findViewById(R.id.epg_tv_ad_dsp);
        countdownView = container.findViewById(R.id.epg_startup_countdown);
        tipBackground = container.findViewById(R.id.epg_startup_tip_background);
        tipView = container.findViewById(R.id.epg_startup_tips);

        TextView textViewOk = container.findViewById(R.id.epg_startup_tips_ok);
        TextView textViewBack = container.findViewById(R.id.epg_startup_tips_back);

        // The tip strip is shown first and hidden again at the end when time display is off.
        tipBackground.setVisibility(View.VISIBLE);

        if (FunctionModeTool.get().isSupportFontSetting()) {
            Typeface typeface = FontCache.get(AppRuntimeEnv.get().getApplicationContext(), "fonts/HelveticaWorld-Regular.ttf");
            countdownView.setTypeface(typeface, Typeface.BOLD);
        }
        if (adData.mIsNeedAdBadge) {
            badgeView.setVisibility(View.VISIBLE);
        }
        String from = adData.ad.getDspName();
        if (!TextUtils.isEmpty(from)) {
            dspView.setVisibility(View.VISIBLE);
            try {
                // Long DSP names are cut: a 13-character name becomes its first 10 characters plus
                // "...", 13 characters in all.
                if (from.length() > 10) {
                    from = from.substring(0, 10) + "...";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dspView.setText(from);
        } else {
            dspView.setVisibility(View.GONE);
        }

        if (isShowTimeEnabled()) {
            boolean enableJump = adData.mEnableJump;
            boolean enableJumpOver = adData.mStartAdModel != null ? adData.mStartAdModel.isEnableJumping() : false;

            LogUtils.i(logTag, "mEnableJump=", enableJumpOver, ", mEnableJumpOver=", enableJump);
            textViewOk.setText(Html.fromHtml(ResourceUtil.getStr(R.string.start_screen_tips_ok)));
            textViewBack.setText(Html.fromHtml(ResourceUtil.getStr(R.string.start_screen_tips_back)));
            // With both skip and jump allowed, the scrolling tip view cycles through the tips
            // (mode 1, 3000 ms interval, 500 ms duration), and the back text starts with alpha 0
            // while marked visible. With neither allowed, only the strip's background is removed.
            if (enableJump && enableJumpOver) {
                textViewBack.setAlpha(0f);
                textViewOk.setVisibility(View.VISIBLE);
                textViewBack.setVisibility(View.VISIBLE);
                tipView.setMode(1);
                tipView.setIntervalTime(3000);
                tipView.setDuration(500);
                tipView.start();
            } else if (enableJump) {
                textViewBack.setVisibility(View.VISIBLE);
            } else if (enableJumpOver) {
                textViewOk.setVisibility(View.VISIBLE);
            } else {
                tipBackground.setBackgroundDrawable(null);
            }
        } else {
            tipBackground.setVisibility(View.GONE);
        }
    }

    protected void postErrorPingback(String pfec) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("ec", "ad_start_vid")
                .add("pfec", pfec)
                .add("t", "0")
                .build());
    }

    protected void postLoadPingback(long time) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("td", String.valueOf(time))
                .add("ldtype", "ad_startapk_vid_content")
                .add("t", "11")
                .add("ct", "160602_load")
                .build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("tm", String.valueOf(time))
                .add("loadtype", "ad_startapk_vid_content")
                .add("t", "11")
                .add("ct", "tvload")
                .build());
    }

    protected void postRequestPingback(long time, String st) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("ri", "ad_startapk")
                .add("st", st)
                .add("td", String.valueOf(time))
                .add("r", "vid")
                .add("t", "11")
                .add("ct", "150619_request")
                .add("continue", adData.mIsDelivery ? "1" : "0")
                .build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("ri", "ad_startapk")
                .add("stat", st)
                .add("tm", String.valueOf(time))
                .add("t", "11")
                .add("ct", "tvdatareq")
                .build());
    }

    /**
     * Example: if startElapsed is 1000 and the current elapsed time is 4500, td is "3500". After
     * reset sets startElapsed to 0, td becomes the full elapsed uptime.
     */
    protected void postStartPingback() {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "ad_start")
                .add("block", adData.mPingbackBlock)
                .add("isact", adData.mEnableJump ? "1" : "0")
                .add("td", String.valueOf(SystemClock.elapsedRealtime() - StartScreenSaver.getInstance().startElapsed))
                .add("continue", adData.mIsDelivery ? "1" : "0")
                .build());
        PingBackCollectionFieldUtils.setIncomeSrc("others");
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "22")
                .add("bstp", "1")
                .add("rpage", "start")
                .add("ce", PingBackUtils.createEventId())
                .add("s2", "")
                .add("s3", "")
                .add("s4", "")
                .build());
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "21")
                .add("bstp", "1")
                .add("block", "ad_start")
                .add("ctp", adData.mPingbackCtp)
                .add("rpage", "start")
                .add("ce", PingBackUtils.createEventId())
                .build());
    }

    /**
     * Already-disposed subscriptions are skipped, so stopAd, hideAdViews and finishAd can each
     * call this without extra effect.
     */
    public void stopTimers() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (tipView != null) {
            tipView.stop();
        }
    }
}
