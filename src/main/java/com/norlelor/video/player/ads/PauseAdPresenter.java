/*
 * Runs the pause-ad overlay. When the player reports an ad item of type 6 through onAdInfo, it
 * resets the per-ad state, wraps the item, sizes the view zone and starts loading the image, GIF,
 * QR code and audio; bindAdItem is a second entry that takes an item and a bitmap that are already
 * available. Loader callbacks store their results and call checkAndShow, which asks
 * PlayerViewController to show view type 21 once playback is paused or an interaction pause is
 * flagged, the screen is full, and the needed images exist. The IShowController methods show and
 * hide run doShow and doHide, and onAdHide sends pingbacks and clears all per-ad state. Event 3307
 * instead fades the view out while the main-looper handler releases decoded audio and later
 * reports dismissal.
 */
package com.norlelor.video.player.ads;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.AudioBuffer;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.audio.AudioPlayManager;
import com.norlelor.video.player.ui.ad.AdController;
import com.norlelor.video.player.ui.ad.AdLayoutCalculator;
import com.norlelor.video.player.ui.ad.AdPauseViewParams;
import com.norlelor.video.player.ui.ad.AdPresenter;
import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.player.ui.ad.H5LoadListener;
import com.norlelor.video.player.ui.ad.ImageLoadListener;
import com.norlelor.video.player.ui.ad.OverlayVisibilityListener;
import com.norlelor.video.player.ui.ad.QRImageListener;
import com.norlelor.video.player.ui.ad.WrapperAdItem;
import com.norlelor.video.player.utils.ImageSizeUtils;
import com.norlelor.video.player.utils.ViewAnimationUtils;
import com.norlelor.video.webview.data.BridgeParams;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import pl.droidsonroids.gif.GifDrawable;

/**
 * AdPresenter of pause ads.
 */
public class PauseAdPresenter implements AdPresenterBase, OverlapChecker, IShowController, AdPresenter {
    /**
     * Set PresenterCallback interface
     */
    public interface PresenterCallback {

        /**
         * Invoke when pause ad disappeared
         */
        void onDismissed();
    }

    /**
     * Message codes handled by PauseHandler: 1001 releases audio at the start of a fade, 1002 is
     * the delayed dismissal after the fade, and 1003 dismisses at once and cancels a pending 1002.
     */
    private static final int MESSAGE_RELEASE_AUDIO = 1001;
    private static final int MESSAGE_REMOVE_AD = 1002;
    private static final int MESSAGE_REMOVE_AD_IMMEDIATELY = 1003;
    /**
     * Upper bound in milliseconds on the fade-out and dismissal delay in dispatchAdEvent; a longer
     * audio duration is clamped, e.g. 3500 becomes 2000.
     */
    private static final int DURATION_AD_ENDING = 2000;

    private PresenterCallback callback;

    private GifDrawable gifDrawable;

    private WrapperAdItem adItem;

    private Bitmap adImage;
    private Bitmap qrBitmap;

    private PauseAdView pauseAdView;

    private AdLayoutCalculator adViewController;
    private int playerState;

    /**
     * 200 after a reset, 201 once the act-url GIF arrives, 202 after a type-100 load failure;
     * checkAndShow and doShow branch on it.
     */
    private int loadStatus = 200;

    /**
     * 300 after a reset, 301 after a type-101 image success, 302 after a type-101 failure; it is
     * only forwarded to AdController.setAdLayout.
     */
    private int displayStatus = 300;
    private Handler handler;

    /**
     * Set when loadContent starts a GIF load for the act url, forwarded to AdController calls, and
     * reset by onAdHide and onAdInfo.
     */
    private boolean actUrlLoading = false;
    /**
     * Passed to figurePauseAdZone by both getAdZone and bindAdItem, so both entries size the zone
     * the same way.
     */
    private float zoneScale = 0.84F;
    private IAdController.AdEventListener adEventListener;
    /**
     * Returned by isNeedShow; set by checkAndShow when content is ready, cleared by checkAndHide
     * and onAdHide.
     */
    private boolean needShow = false;
    /**
     * Set by bindAdItem and cleared by onAdInfo; lets checkAndShow and doShow go on even when
     * playerState is not 4.
     */
    private boolean commonInteractionPause = false;
    private boolean fullscreen = false;
    private boolean h5Shown;
    /**
     * Receives PauseAdView callbacks after doShow starts a GIF with strategy 401 (image render) or
     * 402 (web render).
     */
    private PauseAdView.PauseCallback gifAnimListener = new PauseAdView.PauseCallback() {
        @Override
        public void onFadeAnimationEnd(int strategy) {
            if (adItem == null) {
                LogUtils.d(logTag, "onGifScaleEnd return mAdItem is null");
                return;
            }
            // Strategy 402 maps to render type 4 and anything else to 2. After the GIF fade, the
            // view is swapped for the static image or the web page and reported with 501 or 502,
            // the same codes doShow uses for those views.
            AdController.getInstance().showFrontAd(adItem, strategy == 402 ? 4 : 2, 600, 500,
                adItem.isNeedQR(), actUrlLoading);
            if (strategy == 401) {
                pauseAdView.showPauseImg(adItem, adImage);
                onAdShow(501);
            } else if (strategy == 402) {
                pauseAdView.showPauseWeb(adItem);
                onAdShow(502);
            }
        }

        @Override
        public void onGifAnimationEnd(int strategy) {
            if (adItem == null) {
                LogUtils.d(logTag, "onGifAnimEnd return mAdItem is null");
                return;
            }
            // For the web strategy, the web view gets the same error text and page title that
            // loadContent sets when there is no act url.
            if (strategy == 402) {
                LogUtils.d(logTag, "onGifAnimEnd loadWebView url=" + adItem.getImageUrl());
                pauseAdView.getWebViewController().setErrorText(
                    pauseAdView.getContext().getResources().getString(R.string.loading_error));
                pauseAdView.getWebViewController().setPageTitle(adItem.getImageUrl());
            }
        }
    };

    private QRImageListener qrImageListener = new QRImageListener() {
        @Override
        public void onAdImageReady(AdItem item, Bitmap bitmap) {
            LogUtils.d(logTag, "OnPauseQRImageFetched(" + bitmap + ")");
            LogUtils.d(logTag, "setQRBitmap bitmap=" + bitmap + ",mAdItem=" + String.valueOf(adItem) + ", item=" + item);
            // Ids are compared so that a QR bitmap from an earlier item, arriving after onAdInfo
            // has replaced adItem, is dropped.
            if (adItem != null && item != null && adItem.getId() == item.getId()) {
                qrBitmap = bitmap;
                checkAndShow();
            }
        }
    };

    /**
     * Registered with adViewController in the constructor; request type 100 is the act-url GIF and
     * 101 the static image, as issued by loadContent.
     */
    ImageLoadListener imageListener = new ImageLoadListener() {
        @Override
        public void onGifLoaded(String url, GifDrawable gifImg, int requestType) {
            LogUtils.d(logTag, "onSuccess url=" + url);
            if (adItem == null) {
                return;
            }
            onObjLoaded(url);
            // A GIF success sends action 6 on top of the action-2 pingback from onObjLoaded, and
            // it sends them before the url is compared.
            sendAdPingback(adItem.getType(), adItem.getId(), adItem.getImageUrl(), 6);
            String actUrl = adItem.getActUrl();
            if (StringUtils.isEmpty(actUrl)) {
                return;
            }
            // Only a GIF whose url matches the current act url is kept, so a late GIF for a
            // previous item leaves the state unchanged.
            if (actUrl.equals(url)) {
                loadStatus = 201;
                gifDrawable = gifImg;
                checkAndShow();
                AdController.getInstance().setAdLayout(actUrlLoading, adItem.getRenderType(), loadStatus,
                    displayStatus);
            }
        }

        @Override
        public void onLoadFailed(Exception e, int type, int requestCode, String url) {
            LogUtils.d(logTag, "updateImageView onFailure," + e.toString() + " type=" + type);
            if (adItem == null) {
                return;
            }
            onAdError(url);
            // A GIF failure sets 202 so that checkAndShow and doShow fall back to the image or web
            // view; for render type 4 the web view is set up instead of calling checkAndShow.
            switch (type) {
                case 100: {
                    loadStatus = 202;
                    if (adItem.getRenderType() == 4) {
                        LogUtils.d(logTag, "load gif fail then loadWebView url=" + adItem.getImageUrl());
                        pauseAdView.getWebViewController().setErrorText(
                            pauseAdView.getContext().getResources().getString(R.string.loading_error));
                        pauseAdView.getWebViewController().setPageTitle(adItem.getImageUrl());
                    } else {
                        checkAndShow();
                    }
                    break;
                }
                // An image failure only marks displayStatus; no show is attempted.
                case 101: {
                    displayStatus = 302;
                }
                break;
                default:
                    break;
            }

            // Statuses are reported after every failure, including unlisted types that change
            // neither status.
            AdController.getInstance().setAdLayout(actUrlLoading, adItem.getRenderType(), loadStatus, displayStatus);
        }

        @Override
        public void onImageLoaded(String url, Bitmap bmp, int type, int requestCode) {
            LogUtils.d(logTag, "onSuccess url=" + url);
            if (adItem == null) {
                return;
            }
            onObjLoaded(url);
            String imgurl = adItem.getImageUrl();
            if (StringUtils.isEmpty(imgurl)) {
                return;
            }
            // The bitmap is stored for any request type whose url matches the image url, but
            // displayStatus changes only for type 101.
            if (imgurl.equals(url)) {
                if (type == 101) {
                    displayStatus = 301;
                }
                adImage = bmp;
                checkAndShow();
                AdController.getInstance().setAdLayout(actUrlLoading, adItem.getRenderType(), loadStatus, displayStatus);
            }
        }
    };


    /**
     * Handed out by getH5Listener; among these callbacks, only onH5Show changes state.
     */
    private H5LoadListener h5Listener = new H5LoadListener() {
        @Override
        public void onLoginSuccess(String adType, String globalVipInfo, String messageBody,
                      String uid, String pid, int code, boolean onSucess) {
            LogUtils.d(logTag, "onLoginSuccess");
        }

        @Override
        public void onPutNativeData(int code, BridgeParams params) {
            //place holder
        }

        @Override
        public void onActivityResult(String types, String adName, String adId, String ufrom, String cid, int code,
                      boolean onSucess) {
            LogUtils.d(logTag, "onLoginSuccess");
        }

        @Override
        public String onGetNativeData(int code, BridgeParams params) {
            return null;
        }

        @Override
        public void onH5Show() {
            LogUtils.d(logTag, "mOnH5LoadListener onH5Show");
            // Calls checkAndShow and sends the loaded pingback for the image url; h5Shown is not
            // among the conditions checkAndShow tests.
            if (adItem != null) {
                h5Shown = true;
                checkAndShow();
                onObjLoaded(adItem.getImageUrl());
            }
        }

        @Override
        public void onError() {
            LogUtils.d(logTag, "mOnH5LoadListener onError");
        }

        @Override
        public void onPageFinished() {
            //place holder
        }

        @Override
        public void onFinish() {
            LogUtils.d(logTag, "onFinish");
        }
    };

    /**
     * class PauseHandler
     */
    private class PauseHandler extends Handler {

        public PauseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Hands the decoded audio to playback as the fade begins and sends action 9.
                case MESSAGE_RELEASE_AUDIO:
                    //release buffer immediately.
                    releaseAudioBuffer();
                    if (adItem != null) {
                        sendAdPingback(adItem.getType(), adItem.getId(), "", 9);
                    }
                    break;
                // Sent delayed by dispatchAdEvent. Clearing fading makes isOverlapped and
                // isFadingOut false again before audio stops and the callback is told; then action
                // 10 is sent.
                case MESSAGE_REMOVE_AD:
                    fading = false;
                    //delay dismiss
                    stopAudioPlayback();
                    if (callback != null) {
                        callback.onDismissed();
                    }

                    if (adItem != null) {
                        sendAdPingback(adItem.getType(), adItem.getId(), "", 10);
                    }

                    break;
                // Sent by switchScreen when leaving fullscreen. Removing a pending 1002 keeps the
                // callback from being told a second time after a fade was cut short.
                case MESSAGE_REMOVE_AD_IMMEDIATELY:
                    fading = false;
                    //dismiss now.
                    stopAudioPlayback();
                    if (callback != null) {
                        callback.onDismissed();
                    }
                    removeMessages(MESSAGE_REMOVE_AD);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Installed by onAdInfo just before audio decoding starts.
     */
    class AudioBufferCallback implements UniPlayerSdk.OnAudioBufferListener {

        @Override
        public void onBufferReady(AudioBuffer data) {
            LogUtils.d("onBufferReady " + data.toString());
            if (adItem != null) {
                // A buffer is attached only when its url matches the current item's audio url, so
                // audio decoded for a replaced item is ignored.
                if (StringUtils.equals(adItem.getAudioResourceUrl(), data.getUrl())) {
                    LogUtils.d("is Current AudioBuffer");
                    adItem.setAudioBuffer(data);
                }
            }
        }
    }

    /**
     * The identity hash in the tag tells instances apart in the log.
     */
    private final String logTag = "Player/Lib/App/PauseAdPresenter@" + Integer.toHexString(hashCode());
    /**
     * Set in dispatchAdEvent and cleared on the main-looper handler, hence volatile; read by
     * isFadingOut and isOverlapped.
     */
    private volatile boolean fading = false;

    /**
     * Registers itself with PlayerViewController as the controller for view type 21. The handler
     * is bound to the main looper, so dismissal messages run on the UI thread whoever sends them.
     */
    PauseAdPresenter(PauseAdView pauseAdPanel, IMediaPlayer player) {
        this.pauseAdView = pauseAdPanel;
        playerState = 0;
        adViewController = new AdLayoutCalculator(this.pauseAdView.getContext());
        adViewController.setImgLoadListener2(imageListener);
        // register
        PlayerViewController.getInstance().registerView(21, this);
        handler = new PauseHandler(Looper.getMainLooper());
    }

    /**
     * Does not touch the view directly: it clears needShow and asks the controller to hide type
     * 21. Reason 601 comes from ad events and 602 from playback changes.
     */
    private void checkAndHide(int reason) {
        LogUtils.d(logTag,
            "checkAndHide(), mAdItem=" + adItem);

        needShow = false;
        PlayerViewController.getInstance().hideViewWithType(21, reason);
    }

    /**
     * Decides readiness only; the actual view choice happens later in doShow.
     */
    private void checkAndShow() {
        LogUtils.d(logTag, "checkAndShow(), mState=" + playerState +
            " mIsCommonInterationPause=" + commonInteractionPause +
            " mAdItem=" + adItem + " mIsfullscreen " + fullscreen);

        // Proceeds only when fullscreen and either playerState is 4 or commonInteractionPause is
        // set; e.g. fullscreen with state 3 and no interaction pause returns.
        if ((playerState != 4 && !commonInteractionPause) || !fullscreen) {
            return;
        }

        boolean hasImage = false;
        // For render type 2 with an act url and no GIF failure, both the GIF and the image are
        // needed. Otherwise the image is needed, plus the QR bitmap and QR item when isNeedQR.
        if (adItem.getRenderType() == 2) {
            if (!StringUtils.isEmpty(adItem.getActUrl())
                && loadStatus != 202) {
                if (gifDrawable != null && adImage != null) {
                    hasImage = true;
                }
            } else {
                if (adItem.isNeedQR()) {
                    if (qrBitmap != null && adImage != null && adItem.getQRItem() != null) {
                        hasImage = true;
                    }
                } else {
                    if (adImage != null) {
                        hasImage = true;
                    }
                }
            }
        } else {
            // Render type 4 is ready with no act url, after a GIF failure, or once the GIF is
            // loaded; web content is not waited for. Other render types never count as ready.
            if (adItem.getRenderType() == 4) {
                if (StringUtils.isEmpty(adItem.getActUrl())
                    || loadStatus == 202
                    || gifDrawable != null) {
                    hasImage = true;
                }
            }
        }

        if (hasImage) {
            needShow = true;
            PlayerViewController.getInstance().showViewOfType(21, 0);
        }
    }

    /**
     * The hide pingbacks and state reset run only if the view was shown; the view is hidden in
     * every case.
     */
    private void doHide(int reason) {
        LogUtils.d(logTag, "doHidemPauseAdView.isShown() = " + pauseAdView.isShown() + ")");

        if (pauseAdView.isShown()) {
            onAdHide(reason);
        }
        pauseAdView.hide();
    }

    /**
     * Uses the same gate and branches as checkAndShow, but the GIF path needs loadStatus to be
     * exactly 201. At 200 or 202 it falls back to the image, QR or web view. onAdShow gets 500 for
     * a GIF, 501 for an image and 502 for web.
     */
    private void doShow() {
        LogUtils.d(logTag,
            "doShow(), mAdItem=" + adItem +
                " mGifImg=" + gifDrawable + " mAdImg=" + adImage + " mQrImg" + qrBitmap);

        if (adItem == null || (playerState != 4 & !commonInteractionPause)) {
            return;
        }

        if (adItem.getRenderType() == 2) {
            if (!StringUtils.isEmpty(adItem.getActUrl())
                && loadStatus == 201) {
                pauseAdView.showPauseGif(adItem, adImage, gifDrawable,
                    401, gifAnimListener);
                onAdShow(500);
            } else {
                if (adItem.isNeedQR()) {
                    pauseAdView.showPauseWithQR(adItem, adImage, qrBitmap);
                    onAdShow(501);
                } else {
                    pauseAdView.showPauseImg(adItem, adImage);
                    onAdShow(501);
                }
            }
        } else {
            if (adItem.getRenderType() == 4) {
                if (!StringUtils.isEmpty(adItem.getActUrl())
                    && loadStatus == 201) {
                    pauseAdView.showPauseGif(adItem, adImage, gifDrawable,
                        402, gifAnimListener);
                    onAdShow(500);
                } else {
                    pauseAdView.showPauseWeb(adItem);
                    onAdShow(502);
                }

            }
        }
    }

    /**
     * Called from onAdInfo right after adItem is set. Loads are keyed by the item's hashCode; the
     * loading pingback for the image url goes first, then the one for the act url.
     */
    private void loadContent() {
        String url = adItem.getImageUrl();
        LogUtils.d(logTag, "loadUrl:" + url);

        onObjLoading(url);
        // Render type 4 with an act url loads only the GIF, and the web page is set up after the
        // GIF ends or fails; without an act url, the web view is set up at once.
        if (adItem.getRenderType() == 4) {
            LogUtils.d(logTag, "loadUrl: HTML=" + url);
            if (!StringUtils.isEmpty(adItem.getActUrl())) {
                LogUtils.d(logTag, "loadUrl: actUrl=" + adItem.getActUrl());
                actUrlLoading = true;
                adViewController.loadGif3(adItem.getActUrl(), 100,
                    adItem.hashCode());
                onObjLoading(adItem.getActUrl());
            } else {
                pauseAdView.getWebViewController().setErrorText(
                    pauseAdView.getContext().getResources().getString(R.string.loading_error));
                pauseAdView.getWebViewController().setPageTitle(url);
            }
        } else if (adItem.getRenderType() == 2) {
            if (!StringUtils.isEmpty(adItem.getActUrl())) {
                LogUtils.d(logTag, "loadUrl: actUrl=" + adItem.getActUrl());
                actUrlLoading = true;
                adViewController.loadGif3(adItem.getActUrl(), 100,
                    adItem.hashCode());
                onObjLoading(adItem.getActUrl());
            }
            // Render type 2 always requests the static image, with or without a GIF.
            adViewController.loadImg(url, 101,
                adItem.hashCode());
        }
    }

    /**
     * Sends action 5 for the failed url.
     */
    private void onAdError(String url) {
        LogUtils.d(logTag, "onAdError(" +
            adItem.getType() + "," + adItem.getId() + "," + url + ")");
        sendAdPingback(adItem.getType(), adItem.getId(), url, 5);
    }

    /**
     * needShow is cleared even when there is no item. In build type 1 with no image url, it
     * returns before any state is reset.
     */
    private void onAdHide(int reason) {
        needShow = false;

        if (adItem == null) {
            LogUtils.d(logTag, "onAdHide mAdItem == null");
            return;
        }

        if (StringUtils.isEmpty(adItem.getImageUrl())
            && Build.getBuildType() == 1) {
            LogUtils.d(logTag, "onAdHide mAdItem.getImageUrl() == null");
            return;
        }

        LogUtils.d(logTag, "onAdHide(" + adItem.getType()
            + "," + adItem.getId()
            + "," + adItem.getRenderType()
            + "," + adItem.getImageUrl() + ")");
        String url = adItem.getImageUrl();
        sendAdPingback(adItem.getType(), adItem.getId(), url, 4);
        // The reason from hide and the shown-view code (502 web, 501 image) are passed to
        // showFrontAd.
        if (adItem.getRenderType() == 4) {
            AdController.getInstance().showFrontAd(adItem, 4, reason,
                502, false, actUrlLoading);
        } else if (adItem.getRenderType() == 2) {
            AdController.getInstance().showFrontAd(adItem, 2, reason,
                501,
                adItem.isNeedQR(), actUrlLoading);
        }

        adImage = null;
        qrBitmap = null;
        gifDrawable = null;

        // After this, every loader callback still in flight for this item finds adItem null and
        // returns early.
        adItem = null;

        actUrlLoading = false;
        loadStatus = 200;
        displayStatus = 300;
        // Event 3300 tells the listener the ad is gone.
        if (adEventListener != null) {
            ArrayList<Integer> eventList = new ArrayList<>();
            eventList.add(3300);
            LogUtils.d(logTag, "startRequestEvent(" + eventList);
            adEventListener.onAdEvent(eventList);
        }
    }

    /**
     * Needs adItem set; every caller reaches it only after one is bound. For strategy 500 the
     * GIF's act url is pinged, otherwise the image url, then event 3304 is emitted.
     */
    private void onAdShow(int strategy) {
        if (StringUtils.isEmpty(adItem.getImageUrl())
            && Build.getBuildType() == 1) {
            LogUtils.d(logTag, "onAdShow AdItem.getImageUrl()) == null");
            return;
        }

        LogUtils.d(logTag, "onAdShow(" +
            adItem.getType() + "," + adItem.getId() + "," + adItem.getImageUrl() + ")");
        String url = strategy == 500 ? adItem.getActUrl() : adItem
            .getImageUrl();
        sendAdPingback(adItem.getType(), adItem.getId(), url, 3);
        if (adItem.getRenderType() == 4) {
            AdController.getInstance().showPauseQr(adItem, 4, strategy, false, actUrlLoading);
        } else if (adItem.getRenderType() == 2) {
            AdController data = AdController.getInstance();
            WrapperAdItem ad = adItem;
            data.showPauseQr(ad, 2, strategy, ad.isNeedQR(), actUrlLoading);
        }

        if (adEventListener != null) {
            ArrayList<Integer> eventList = new ArrayList<>();
            eventList.add(3304);
            adEventListener.onAdEvent(eventList);
        }
    }

    private void onObjLoaded(String url) {
        LogUtils.d(logTag, "onObjLoaded(" +
            adItem.getType() + "," + adItem.getId() + "," + url + ")");
        sendAdPingback(adItem.getType(), adItem.getId(), url, 2);
    }

    private void onObjLoading(String url) {
        LogUtils.d(logTag, "onObjLoading(" +
            adItem.getType() + "," + adItem.getId() + "," + url + ")");
        sendAdPingback(adItem.getType(), adItem.getId(), url, 1);
    }

    /**
     * Action codes used here: 1 loading, 2 loaded, 3 shown, 4 hidden, 5 error, 6 GIF success, 9
     * audio release, 10 delayed removal.
     */
    private void sendAdPingback(int adType, int adId, String url, int action) {
        AdManager.getInstance().sendAdPingback(adType, adId, url, action);
    }

    /**
     * Does nothing unless the item carries a buffer with byte data; otherwise it hands the buffer
     * to AudioPlayManager and tells AdController the player paused.
     */
    private void releaseAudioBuffer() {
        if (adItem != null && adItem.getAudioBuffer() != null
            && adItem.getAudioBuffer().getBuffer() != null) {
            AudioPlayManager.getInstance().loadAudioBuffer(adItem.getAudioBuffer());
            AdController.getInstance().onPlayerPause();
        }

    }

    private void stopAudioPlayback() {
        AudioPlayManager.getInstance().releaseLastAudio();
    }

    /**
     * Whether the audio of the current ad has been decoded.
     */
    public boolean isAudioReady() {
        // Without an audio url it returns false and leaves the tv id alone. Otherwise it needs a
        // positive length and a non-empty byte array, and sets the tv id to "1" or "0" on the way.
        if (adItem != null && !StringUtils.isEmpty(adItem.getAudioResourceUrl())) {
            if (adItem.getAudioBuffer() != null && adItem.getAudioBuffer().getLength() > 0
                && adItem.getAudioBuffer().getBuffer() != null && adItem.getAudioBuffer().getBuffer().length > 0) {
                AdController.getInstance().setTvId("1");
                return true;
            } else {
                AdController.getInstance().setTvId("0");
            }
        }
        return false;
    }

    /**
     * Whether the ad is fading out.
     */
    public boolean isFadingOut() {
        return fading;
    }

    /**
     * getH5Listener
     */
    public H5LoadListener getH5Listener() {
        return h5Listener;
    }

    /**
     * getAdZone
     */
    public AdPauseViewParams getAdZone() {
        // With no bound item, default params are returned rather than null.
        AdPauseViewParams info = new AdPauseViewParams();
        if (adItem != null) {
            info = adViewController.figurePauseAdZone(adItem.getImageWidthScale(), adItem.getImageHeightScale(),
                adItem.getImageWidth(), adItem.getImageHeight(), adItem.isNeedQR(), zoneScale);
        }
        return info;
    }

    /**
     * setOverlayVisibilityListener
     *
     * @param visibilityListener
     */
    public void setOverlayVisibilityListener(OverlayVisibilityListener visibilityListener) {
        pauseAdView.setOnOverlayVisibilityChangedListener(visibilityListener);
    }

    @Override
    public boolean isOverlapped() {
        return fading;
    }

    /**
     * Set callback for pause ad is dismissed
     * @param callback
     */
    public void setCallback(PresenterCallback callback) {
        this.callback = callback;
    }

    @Override
    public Rect getNeedRect() {
        return pauseAdView.getNeedRect();
    }

    /**
     * Bind ad model with UI.
     * @param ad
     * @param bitmap
     */
    public void bindAdItem(WrapperAdItem ad, Bitmap bitmap) {
        // adItem is assigned before it is used, so ad must not be null. The view is re-initialised
        // and hidden before the zone is sized. No content is loaded here, so readiness rests on
        // the bitmap passed in.
        adImage = bitmap;
        adItem = ad;
        AdPauseViewParams layoutInfo = adViewController.figurePauseAdZone(adItem.getImageWidthScale(),
            adItem.getImageHeightScale(), adItem.getImageWidth(), adItem.getImageHeight(),
            adItem.isNeedQR(), zoneScale);
        pauseAdView.init();
        pauseAdView.hide();
        //init zone
        pauseAdView.figureZone(layoutInfo);

        // Lets a show proceed without a pause reported by the player, though fullscreen and images
        // are still required.
        commonInteractionPause = true;
        checkAndShow();

    }

    @Override
    public boolean isOverlapping(Rect otherRect) {
        return AdUiUtils.isOverlapped(pauseAdView.getShowRect(), otherRect);
    }

    @Override
    public boolean dispatchAdEvent(int event) {
        // 3304 while shown hides with reason 601.
        if (pauseAdView.isShown() && 3304 == event) {
            checkAndHide(601);

            return true;
        } else if (pauseAdView.isShown() && 3307 == event) {
            if (adItem != null && adItem.getAudioBuffer() != null
                && adItem.getAudioBuffer().getLength() > 0 && adItem.getAudioBuffer().getDuration() > 0) {
                if (fading) {
                    LogUtils.d(logTag, "isFading");
                } else {
                    fading = true;
                    int duration = adItem.getAudioBuffer().getDuration();
                    LogUtils.d(logTag, "real duration = " + duration);
                    if (duration > DURATION_AD_ENDING) {
                        duration = DURATION_AD_ENDING;
                    }
                    // The animation sets the view to GONE when it ends, independently of the
                    // handler's dismissal message.
                    ViewAnimationUtils.fadeOut(pauseAdView, 1.0F, duration, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pauseAdView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //place holder
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            //place holder
                        }
                    });

                    //send message
                    handler.sendEmptyMessage(MESSAGE_RELEASE_AUDIO);
                    // Audio is released right away and dismissal follows after the fade length;
                    // e.g. a 1200 ms buffer fades for 1200 ms and MESSAGE_REMOVE_AD fires at 1200
                    // ms.
                    handler.sendEmptyMessageDelayed(MESSAGE_REMOVE_AD, duration);
                }

            } else {
                checkAndHide(601);
            }
            // Any 3307 is consumed while the view is shown, whichever branch ran.
            return true;
        }
        return false;
    }

    @Override
    public View getAdView() {
        return pauseAdView;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public int getHideDelayTime(int newType, int otherType) {
        return 0;
    }

    @Override
    public HashSet<Integer> getRegion(int type) {
        // Only regions 94, 95 and 96 that the need rect falls in are kept; if none match, all
        // three are returned.
        HashSet<Integer> regionSet = new HashSet<>();
        LogUtils.d(logTag, "getRegion mPauseAdView.isShown() = "
            + pauseAdView.isShown());
        Rect rect = pauseAdView.getNeedRect();
        LogUtils.d(logTag, "getRegion = "
            + rect.left + "/" + rect.right + "/" + rect.top + "/" + rect.bottom);
        for (Integer region : PlayerViewController.getInstance().getRegionsForRect(rect,
            ImageSizeUtils.getScreenWidth(), ImageSizeUtils.getScreenHeight())) {
            if ((region.intValue() == 95)
                || (region.intValue() == 96)
                || (region.intValue() == 94)) {
                LogUtils.d(logTag, "regin = " + region);
                regionSet.add(region);
            }
        }
        //add default
        if (regionSet.isEmpty()) {
            regionSet.add(95);
            regionSet.add(96);

            regionSet.add(94);
        }
        return regionSet;
    }

    @Override
    public List<Integer> getClickThroughAdType() {
        return null;
    }

    @Override
    public List<Integer> getShownAdType() {
        return null;
    }

    @Override
    public boolean handleTrunkAdEvent(int eventType, Object obj) {
        // For event 6 the payload is cast to Integer, so it must be one. A data-source type of 6,
        // or event 9, hides with reason 602.
        switch (eventType) {
            case 6:
                int datasourceType = (Integer) obj;
                if (datasourceType == 6) {
                    checkAndHide(602);
                    return true;
                }
                break;
            case 9:
                checkAndHide(602);
                return true;
        }
        return false;
    }

    @Override
    public void hide(int reason) {
        // A no-op when the view is not shown, so onAdHide does not run twice.
        if (pauseAdView.isShown()) {
            doHide(reason);
        }
    }

    @Override
    public boolean canShowTogetherWith(int type, int otherType) {
        return false;
    }

    @Override
    public void setAdEventListener(IAdController.AdEventListener listener) {
        adEventListener = listener;
    }

    @Override
    public void onAdInfo(IMediaPlayer player, int what, Object extra) {
        if (what == 100) {
            // This local shadows the field; the field is reached only through this.adItem below.
            AdItem adItem = (AdItem) extra;
            if (adItem != null && adItem.getType() == 6) {
                LogUtils.d(logTag, "onAdInfo(what=" + what + ", extra=" + extra + ")");

                // Every per-ad field is reset before the new item is wrapped, so statuses and
                // bitmaps from the last item cannot make checkAndShow pass early.
                commonInteractionPause = false;
                adImage = null;
                qrBitmap = null;
                gifDrawable = null;
                actUrlLoading = false;
                loadStatus = 200;
                displayStatus = 300;
                pauseAdView.init();
                this.adItem = new WrapperAdItem(adItem);
                // getAdZone is called after the field is replaced, so the zone uses the new item's
                // sizes.
                pauseAdView.figureZone(getAdZone());
                // With no image url, nothing loads and no QR task starts; audio may still be
                // decoded.
                if (!StringUtils.isEmpty(this.adItem.getImageUrl())) {
                    loadContent();
                    LogUtils.d(logTag, "mAdItem.isNeedQR() = " + this.adItem.isNeedQR());
                    AdItem.QRItem item = this.adItem.getQRItem();
                    if (this.adItem.isNeedQR() && item != null) {
                        String url = item.getUrl();
                        if (!StringUtils.isEmpty(url)) {
                            AdUiUtils.startQrImageTask(url, qrImageListener, this.adItem);
                        }
                    }
                }

                // The listener is set before decoding starts so the ready buffer can be matched
                // against the wrapper's audio url, which is copied explicitly.
                if (!StringUtils.isEmpty(adItem.getAudioResourceUrl())) {
                    this.adItem.setAudioResourceUrl(adItem.getAudioResourceUrl());
                    UniPlayerSdk.getInstance()
                        .setAudioBufferListener(new AudioBufferCallback());
                    UniPlayerSdk.getInstance()
                        .decodePauseAudioData(adItem.getAudioResourceUrl());
                }
            }
        }
    }

    @Override
    public String getAdInfo(IMediaPlayer player, int what, Object object) {
        return null;
    }

    @Override
    public void show(int reason, Bundle bundle) {
        // doShow runs only if the view is not already shown, which avoids duplicate show
        // pingbacks.
        if (!pauseAdView.isShown()) {
            doShow();
        }
    }

    @Override
    public void onPreparing(IMediaPlayer player, IMedia media) {
        // Playback callbacks store a state code; only the value 4 from onPaused is read, in
        // checkAndShow and doShow.
        playerState = 3;
    }

    @Override
    public void onStarted(IMediaPlayer player, IMedia media, boolean isPrepared) {
        playerState = 3;
        // Playback start, ad start and stopping all hide the overlay with reason 602.
        checkAndHide(602);
    }

    @Override
    public void onAdStarted(IMediaPlayer player, IMedia media, int duration, boolean isPrepared) {
        playerState = 7;
        checkAndHide(602);
    }

    @Override
    public void onPrepared(IMediaPlayer player, IMedia media) {
        playerState = 2;
    }

    @Override
    public boolean onError(IMediaPlayer player, IMedia media,
                        ISdkError error) {
        playerState = -1;
        return false;
    }

    @Override
    public void onCompleted(IMediaPlayer player, IMedia media) {
        playerState = 5;
    }

    @Override
    public void onStopping(IMediaPlayer player, IMedia media) {
        checkAndHide(602);
    }

    @Override
    public void onStopped(IMediaPlayer player, IMedia media) {
        playerState = 6;
    }

    @Override
    public void onPaused(IMediaPlayer player, IMedia media) {
        // Does not call checkAndShow itself; a show waits for the next loader callback or
        // bindAdItem.
        playerState = 4;
    }

    @Override
    public void onSleeped(IMediaPlayer player, IMedia media) {
        playerState = 9;
    }

    @Override
    public void onAdPaused(IMediaPlayer player, IMedia media) {
        ;
    }

    @Override
    public void onAdEnd(IMediaPlayer player, IMedia media, int type) {
        playerState = 8;
    }

    @Override
    public void onAdResumed(IMediaPlayer player, IMedia media) {
        ;
    }

    @Override
    public void onWakeuped(IMediaPlayer player, IMedia media) {
        playerState = 3;
    }

    @Override
    public int getPriority(int type) {
        return 7;
    }

    @Override
    public void switchScreen(boolean isFullScreen, float scale) {
        // Leaving fullscreen hides the view through the controller and queues an immediate
        // dismissal, even when nothing is shown.
        this.fullscreen = isFullScreen;
        if (!isFullScreen && pauseAdView.isShown()) {
            PlayerViewController.getInstance().hideView(21);
        }

        if (!isFullScreen) {
            if (handler != null) {
                handler.sendEmptyMessage(MESSAGE_REMOVE_AD_IMMEDIATELY);
            }
        }
    }

    @Override
    public void onShowReady(int type, Bundle bundle) {
        ;
    }

    @Override
    public void release() {
        ;
    }

    @Override
    public boolean isNeedShow(int type, Bundle bundle) {
        return needShow;
    }

    @Override
    public void requestNamingAd(int type, INamingAdDataProvider provider) {

    }

    @Override
    public boolean isNeedClear() {
        return false;
    }

    @Override
    public IShowController.ViewStatus getCurrentState() {

        return null;
    }
}
