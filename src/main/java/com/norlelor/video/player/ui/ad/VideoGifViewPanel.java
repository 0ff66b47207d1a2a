/*
 * Shows one image or GIF ad inside a video overlay, with an optional corner badge and an optional
 * interaction hint below it. setAdData queues the main image. For click-through type 6 with a
 * static-image click-through URL, it also queues a click-through image, and loadNextPending
 * fetches them one at a time through AdDownloadHelper. Loader callbacks are checked against the
 * current AdItem and posted as messages to PanelHandler. The message handlers cache each result
 * and, once nothing is left queued, size the views and set the drawable through setDrawable.
 * initView must run before setAdData, switchScreen, show or hide, since these use the views and
 * helpers it creates; reset clears cached content but keeps the view tree.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.ui.AdConfigSource;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VideoGifViewPanel {

    /**
     * Static, so every panel in the process hands out distinct ids; the frame's id is what the
     * hint's RelativeLayout.BELOW rule points to.
     */
    private static final AtomicInteger viewIdGenerator = new AtomicInteger(74899);
    private AdConfigSource adProfile;
    private AdLayoutCalculator layoutCalculator;
    private AdDownloadHelper gifLoader;
    private AdLayoutInfo layoutInfo;
    private VideoInRelativeLayout rootLayout;
    private VideoInFrameLayout videoFrame;
    private GifImageView gifView;
    private TextView adTagView;
    private TextView interactionHintView;
    /**
     * Applied to every computed size and margin; scaleX alone also drives the badge and hint sizes
     * and text.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Outer bounds of the panel in parent coordinates, recomputed by adjustViewSize and returned
     * as-is by getShowRect.
     */
    private Rect displayRect = new Rect();
    private AdItem mAdItem;
    /**
     * Holds the main content when the ad image loaded as a static bitmap, while gifDrawable holds
     * it when it loaded as a GIF. attachedBitmap is the click-through image, and having it is what
     * enables the interaction hint.
     */
    private Bitmap imageBitmap;
    private GifDrawable gifDrawable;
    private Bitmap attachedBitmap;
    // load types still to fetch: 10000 = ad image, 10001 = click-through image
    private final Queue<Integer> pendingQueue = new ConcurrentLinkedQueue<>();
    private AdVideoInPanelListener panelListener;
    /**
     * Starts as a timer with a null callback, so show and hide can notify it before
     * setStatusCallback is called.
     */
    private AdRefreshTimer statusTimer = new AdRefreshTimer(null);
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * panel must be created on a thread that has one; all view updates from load results run
     * there.
     */
    private Handler handler = new PanelHandler(this);
    private Context context;
    private boolean initialized;
    private boolean fullScreen;
    /**
     * Moves AdDownloadHelper results onto the handler. A result is dropped when its hash tag or
     * URL no longer matches mAdItem, so loads started for an earlier ad cannot replace the current
     * one.
     */
    private ImageLoadListener gifLoadListener = new ImageLoadListener() {

        @Override
        public void onLoadFailed(Exception e, int t, int hashCode, String url) {
            if ((mAdItem == null) || (hashCode != mAdItem.hashCode())) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(logTag, "onFailure() failed");
                }
            } else if (t == 10000) {
                handler.sendEmptyMessage(10);
                pendingQueue.clear();
            } else if (t == 10001) {
                handler.sendEmptyMessage(12);
            }
        }

        @Override
        public void onImageLoaded(String url, Bitmap bitmap, int t, int hashCode) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onSuccess() type = " + t);
            }
            if ((bitmap != null) && !StringUtils.isEmpty(url)
                    && (mAdItem != null) && (hashCode == mAdItem.hashCode())) {
                if (t == 10000) {
                    if (!StringUtils.isEmpty(mAdItem.getImageUrl())
                            && url.equals(mAdItem.getImageUrl())) {
                        Message message = Message.obtain();
                        message.what = 8;
                        message.obj = bitmap;
                        handler.sendMessage(message);
                    }
                } else if ((t == 10001) && (mAdItem.getClickThroughType() == 6)
                        && !StringUtils.isEmpty(mAdItem.getClickThroughUrl())
                        && url.equals(mAdItem.getClickThroughUrl())) {
                    Message message = Message.obtain();
                    message.what = 11;
                    message.obj = bitmap;
                    handler.sendMessage(message);
                }
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(logTag, "onSuccess() failed");
                }
            }
        }

        @Override
        public void onGifLoaded(String url, GifDrawable gifDrawable, int t) {
            if (StringUtils.isEmpty(url)
                    || (mAdItem == null) || StringUtils.isEmpty(mAdItem.getImageUrl())
                    || !url.equals(mAdItem.getImageUrl())) {
                return;
            }
            Message message = Message.obtain();
            message.what = 9;
            message.obj = gifDrawable;
            handler.sendMessage(message);
        }
    };
    private String logTag = "Player/VideoGifViewPannel@" + hashCode();

    /**
     * Static and holding only a weak reference, so queued messages do not keep a discarded panel
     * alive, and messages arriving after it is collected are ignored. Codes: 8 main bitmap, 9 main
     * GIF, 10 main load failed, 11 click-through bitmap, 12 click-through failed.
     */
    static class PanelHandler extends Handler {

        WeakReference<VideoGifViewPanel> panelRef;

        public PanelHandler(VideoGifViewPanel view) {
            panelRef = new WeakReference<VideoGifViewPanel>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoGifViewPanel panel = panelRef.get();
            if (LogUtils.mIsDebug) {
                LogUtils.d("Player/VideoGifViewPannel MyHandler", "handleMessage msg.what " + msg.what + " \uff0cpanel = " + panel);
            }
            if (panel == null) {
                return;
            }
            switch (msg.what) {
                case 8:
                    panel.onImageLoaded((Bitmap) msg.obj);
                    break;
                case 9:
                    panel.onGifLoaded((GifDrawable) msg.obj);
                    break;
                case 10:
                    panel.onAdEnded();
                    break;
                case 11:
                    panel.setAttachedBitmap((Bitmap) msg.obj);
                    break;
                case 12:
                    panel.showCachedContent();
                    break;
            }
        }

    }

    public VideoGifViewPanel(AdConfigSource adProfile) {
        this.adProfile = adProfile;
    }

    /**
     * Starts the first queued type, the main image before the click-through one, and removes it
     * from the queue right after starting. The main image load also sends pingback 1 for the ad.
     * Each call starts at most one load; onImageLoaded or onGifLoaded calls back here for the next
     * one when the previous result arrives.
     */
    private void loadNextPending() {
        if (pendingQueue.contains(10000)) {
            startLoad(getImageUrl(), 10000);
            if (mAdItem != null) {
                AdManager.getInstance().sendAdPingback(mAdItem.getType(),
                        mAdItem.getId(), mAdItem.getImageUrl(), 1);
            }
            pendingQueue.remove(10000);
        } else if (pendingQueue.contains(10001)) {
            startLoad(getClickThroughUrl(), 10001);
            pendingQueue.remove(10001);
        }
    }

    /**
     * Reached when the main image fails to load; hides the panel and sends pingback 5.
     */
    private void onAdEnded() {
        hide();
        if (mAdItem != null) {
            AdManager.getInstance().sendAdPingback(mAdItem.getType(),
                    mAdItem.getId(), mAdItem.getImageUrl(), 5);
        }
    }

    /**
     * Acts only when initView has run and an ad is set; otherwise the drawable is dropped. Layout
     * is computed first so the view has its final size before the drawable is attached. Badge and
     * hint are then refreshed for the new layout, and the listener is told the content is ready.
     * The root's visibility is not touched here and stays as show or hide left it.
     */
    private void setDrawable(Drawable drawable) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setDrawable mGifView = " + gifView + ", mAdItem = "
                    + mAdItem);
        }
        if (gifView != null && mAdItem != null) {
            AdLayoutInfo layoutInfo = computeLayoutInfo();
            if (layoutInfo == null) {
                return;
            }
            adjustViewSize(layoutInfo);
            gifView.setImageDrawable(drawable);
            gifView.setVisibility(View.VISIBLE);
            updateAdTagLayout();
            updateInteractionHintLayout();
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "ready to show( mAdVideoInPanelListener = " + panelListener);
            }
            if (panelListener != null) {
                panelListener.dataReadyToShow();
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setDrawable drawable = " + drawable);
        }
    }

    /**
     * While the click-through image is still queued, showing waits for it so the first layout
     * already includes the hint's height. A failure there comes back as message 12, which shows
     * this cached bitmap.
     */
    private void onImageLoaded(Bitmap bitmap) {
        imageBitmap = bitmap;
        if ((mAdItem == null) || !pendingQueue.contains(10001)) {
            showBitmap(imageBitmap);
        } else {
            loadNextPending();
        }
    }


    /**
     * Same ordering as onImageLoaded, for GIF content.
     */
    private void onGifLoaded(GifDrawable gifDrawable) {
        this.gifDrawable = gifDrawable;
        if (pendingQueue.contains(10001)) {
            loadNextPending();
        } else {
            showGif(this.gifDrawable);
        }
    }

    /**
     * Width, height and text size all use scaleX, so the badge keeps its proportions under
     * horizontal scaling. It is visible only when the ad asks for a badge.
     */
    private void updateAdTagLayout() {
        if ((mAdItem != null) && (adTagView != null)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adTagView.getLayoutParams();
            params.width = (int) (context.getResources().getDimensionPixelSize(R.dimen.dimen_33dp) * scaleX);
            params.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp) * scaleX);
            adTagView.setLayoutParams(params);
            adTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp) * scaleX);
            if (mAdItem.isNeedAdBadge()) {
                adTagView.setVisibility(View.VISIBLE);
            } else {
                adTagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mAdItem must be set. Its hashCode travels with the request and comes back in the callbacks,
     * where gifLoadListener compares it with the current item. getLogoType 2 loads the URL as a
     * GIF and 1 as a static image; any other result starts nothing.
     */
    private void startLoad(String url, int type) {
        int urlType = layoutCalculator.getLogoType(url);
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "startLoadUrl type = " + urlType);
        }
        if (urlType == 2) {
            gifLoader.loadGif(url, type, mAdItem.hashCode());
        } else if (urlType == 1) {
            gifLoader.loadImage(url, type, mAdItem.hashCode());
        }
    }

    /**
     * Must run after initView, because interactionHintView is used in both branches. The hint
     * shows only in full screen and only when isInteractionHintEnabled holds, which needs a loaded
     * click-through bitmap; its sizes and text follow scaleX.
     */
    private void updateInteractionHintLayout() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "updateInteractionHint mIsFullScreen =" + fullScreen);
        }
        if (isInteractionHintEnabled() && fullScreen) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) interactionHintView.getLayoutParams();
            params.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.dimen_33dp) * scaleX);
            params.topMargin = (int) (context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * scaleX);
            params.width = (int) (context.getResources().getDimensionPixelSize(R.dimen.dimen_156dp) * scaleX);
            interactionHintView.setLayoutParams(params);
            interactionHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp) * scaleX);
            interactionHintView.setVisibility(View.VISIBLE);
        } else {
            interactionHintView.setVisibility(View.GONE);
        }
    }

    /**
     * The image area gets the computed size times the scales. When the hint is enabled, the root
     * is also made tall enough to hold the hint and at least as wide as it. Example: width 120,
     * height 80, hint 156 by 46 px, both scales 1.5, margins left 10 and top 20 give a panel of
     * 156 by 126, root 234 by 189, image 180 by 120 and displayRect (15, 30, 249, 219). The root's
     * params are cast to FrameLayout.LayoutParams, so the parent passed to initView must supply
     * that type.
     */
    private void adjustViewSize(AdLayoutInfo layoutInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "adjustViewSize()");
        }
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) rootLayout
                .getLayoutParams();
        FrameLayout.LayoutParams contentLayout = (FrameLayout.LayoutParams) gifView
                .getLayoutParams();
        float panelWidth;
        float panelHeight;
        if (isInteractionHintEnabled()) {
            float actionTextWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_156dp);
            float hintHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_46dp);
            // Compares the unscaled width, rounded to an int, against the raw hint width in
            // pixels.
            if (Math.round(layoutInfo.getWidth()) < actionTextWidth) {
                panelWidth = actionTextWidth;
            } else {
                panelWidth = layoutInfo.getWidth();
            }
            panelHeight = hintHeight + layoutInfo.getHeight();
        } else {
            panelWidth = layoutInfo.getWidth();
            panelHeight = layoutInfo.getHeight();
        }
        frameLayoutParams.topMargin = Math.round(layoutInfo.getMarginTop() * scaleY);
        frameLayoutParams.leftMargin = Math.round(layoutInfo.getMarginLeft() * scaleX);
        contentLayout.width = Math.round(layoutInfo.getWidth() * scaleX);
        contentLayout.height = Math.round(layoutInfo.getHeight() * scaleY);
        videoFrame.setDimension(Math.round(layoutInfo.getWidth() * scaleX),
                Math.round(layoutInfo.getHeight() * scaleY));
        rootLayout
                .setDimension(Math.round(scaleX * panelWidth),
                        Math.round(scaleY * panelHeight));
        rootLayout.setLayoutParams(frameLayoutParams);
        displayRect = new Rect(frameLayoutParams.leftMargin,
                frameLayoutParams.topMargin,
                frameLayoutParams.leftMargin
                        + Math.round(panelWidth * scaleX),
                frameLayoutParams.topMargin
                        + Math.round(panelHeight * scaleY));
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "adjustViewSize() mDisplayRect =" + displayRect);
        }
        gifView.setLayoutParams(contentLayout);
    }

    /**
     * Handles message 12: the click-through image failed, so the main content is shown without
     * waiting further. A bitmap wins over a GIF if both are cached.
     */
    private void showCachedContent() {
        if (imageBitmap != null) {
            showBitmap(imageBitmap);
        } else if (gifDrawable != null) {
            showGif(gifDrawable);
        }
    }

    /**
     * Handles message 11. The bitmap is stored before showing so that isInteractionHintEnabled
     * sees it when setDrawable lays out the panel.
     */
    private void setAttachedBitmap(Bitmap bitmap) {
        attachedBitmap = bitmap;
        if (imageBitmap != null) {
            showBitmap(imageBitmap);
        } else if (gifDrawable != null) {
            showGif(gifDrawable);
        }
    }

    /**
     * Only click-through type 6 counts as interactive; a missing AdConfigSource counts as enabled.
     */
    private boolean isInteractionSupported(int type) {
        if (type == 6) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "checkSupportInteraction mAdProfile " + (adProfile != null ? adProfile.isEnableShow() : adProfile));
            }
            return ((adProfile == null) || adProfile.isEnableShow());
        }
        return false;
    }

    /**
     * Only URLs that getLogoType reports as type 1 pass, so a GIF or empty click-through URL never
     * queues the click-through load.
     */
    private boolean isImageUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            int type = layoutCalculator.getLogoType(url);
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "checkUrl( type = " +
                        type + ")");
            }
            return type == 1;
        }
        return false;
    }

    /**
     * Wraps the bitmap for setDrawable, then sends pingback 2 for the current ad.
     */
    private void showBitmap(Bitmap bitmap) {
        setDrawable(new BitmapDrawable(bitmap));
        if (mAdItem != null) {
            AdManager.getInstance().sendAdPingback(mAdItem.getType(),
                    mAdItem.getId(), mAdItem.getImageUrl(), 2);
        }
    }

    /**
     * Recomputes the layout from the ad's size and scale fields and caches it in layoutInfo, which
     * setScale reuses later. Returns null when no ad or calculator is present.
     */
    private AdLayoutInfo computeLayoutInfo() {
        if ((layoutCalculator != null) && (mAdItem != null)) {
            layoutInfo = layoutCalculator.figureAdMaxZone(mAdItem.getImageMaxWidthScale(),
                    mAdItem.getImageMaxHeightScale(), mAdItem.getImageXScale(),
                    mAdItem.getImageYScale(), mAdItem.getImageWidth(),
                    mAdItem.getImageHeight());
            return layoutInfo;
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when no ad is set, so callers can test the result
     * with StringUtils.isEmpty.
     */
    private String getClickThroughUrl() {
        if (mAdItem != null) {
            return mAdItem.getClickThroughUrl();
        }
        return "";
    }

    private String getImageUrl() {
        if (mAdItem != null) {
            return mAdItem.getImageUrl();
        }
        return "";
    }

    private void showGif(GifDrawable gifDrawable) {
        setDrawable(gifDrawable);
        if (mAdItem != null) {
            AdManager.getInstance().sendAdPingback(mAdItem.getType(),
                    mAdItem.getId(), mAdItem.getImageUrl(), 2);
        }
    }

    /**
     * Builds the hint text from three resource strings. First comes R.string.an with its first
     * character in gray. Then the bracketed action word plus R.string.jian, in one accent colour.
     * Last comes R.string.surprise with its first three characters in gray. The action word comes
     * from AdConfigSource and falls back to OK; once trimmed, a word of three or more characters
     * is cut to its first two, so "Press" becomes "Pr" and "OK" stays whole.
     */
    private SpannableStringBuilder buildActionText() {
        String txt = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (adProfile != null) {
            txt = adProfile.getCommonActionText();
        }
        if (StringUtils.isEmpty(txt)) {
            txt = "OK";
        }

        // Because txt falls back to OK above, this block runs for every input.
        if (!StringUtils.isEmpty(txt)) {
            String globalActionTextleft = txt.trim();
            if (globalActionTextleft.length() >= 3) {
                globalActionTextleft = globalActionTextleft.substring(0, 2)
                        .trim();
            }
            // build actions text
            SpannableString an = new SpannableString(context.getResources().getString(R.string.an));
            ForegroundColorSpan graySpan = new ForegroundColorSpan(0xffb2b2b2);
            // Flag 33 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. These span ranges need R.string.an to
            // have at least one character and R.string.surprise at least three, or setSpan throws.
            an.setSpan(graySpan, 0, 1, 33);
            String txtString = context.getResources().getString(R.string.left_bracket)
                    + globalActionTextleft
                    + context.getResources().getString(R.string.jian)
                    + context.getResources().getString(R.string.right_bracket);
            SpannableString bracketSpan = new SpannableString(txtString);
            ForegroundColorSpan actionStrSapn = new ForegroundColorSpan(0xffffb400);
            bracketSpan.setSpan(actionStrSapn, 0,
                    txtString.length(), 33);
            SpannableString surprise = new SpannableString(
                    context.getResources().getString(R.string.surprise));
            ForegroundColorSpan graySpan1 = new ForegroundColorSpan(0xffb2b2b2);
            surprise.setSpan(graySpan1, 0, 3, 33);
            builder.append(an);
            builder.append(bracketSpan);
            builder.append(surprise);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "initActionTxt() builder=" + builder.toString());
        }
        return builder;
    }

    /**
     * True only when the hint view exists, the ad has click-through type 6 and the click-through
     * bitmap has loaded. updateInteractionHintLayout adds the full-screen check, while
     * adjustViewSize reserves hint space without it.
     */
    private boolean isInteractionHintEnabled() {
        if (mAdItem == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "isEnableShowInteractionHint() mAdItem=" + mAdItem);
            }
            return false;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "isEnableShowInteractionHint() getClickThroughType=" + mAdItem.getClickThroughType() +
                    " mAttachedBitmap:" + attachedBitmap + " throughUrl:" + mAdItem.getClickThroughUrl());
        }
        return interactionHintView != null && mAdItem.getClickThroughType() == 6 && attachedBitmap != null;
    }

    public boolean isShowing() {
        return (rootLayout != null)
                && (rootLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Drops queued messages and detaches the load listener from both helpers, so late results are
     * not delivered to this panel; views are left in place. Both helpers are null-checked, so this
     * also works before initView.
     */
    public void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "release()");
        }
        handler.removeCallbacksAndMessages(null);
        gifLoadListener = null;
        if (layoutCalculator != null) {
            layoutCalculator.setImgLoadListener2(null);
        }
        if (gifLoader != null) {
            gifLoader.setImageLoadListener(null);
        }
    }

    /**
     * Does nothing before initView. mAdItem is kept, but with layoutInfo cleared, setScale will
     * not re-lay out until setDrawable computes a new layout.
     */
    public void reset() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "reset()");
        }
        if (!initialized) {
            return;
        }
        layoutCalculator.clearZone();
        // All pending load messages are removed, so no earlier result can arrive after a reset.
        handler.removeMessages(8);
        handler.removeMessages(9);
        handler.removeMessages(10);
        handler.removeMessages(11);
        handler.removeMessages(12);
        rootLayout.setVisibility(View.GONE);
        adTagView.setVisibility(View.GONE);
        gifView.setImageBitmap(null);
        gifView.setVisibility(View.GONE);
        interactionHintView.setVisibility(View.GONE);
        imageBitmap = null;
        attachedBitmap = null;
        gifDrawable = null;
        pendingQueue.clear();
        layoutInfo = null;
    }

    /**
     * item must be non-null. The queue is cleared first so leftovers from a previous ad are not
     * fetched. With an empty image URL nothing is queued or loaded, and the panel gets no content.
     */
    public void setAdData(AdItem item) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setAdData( item = " + item + ")");
        }
        pendingQueue.clear();
        mAdItem = item;
        if (mAdItem.getType() == 9) {
            mAdItem.setDuration(2147483); // effectively unlimited duration
        }
        int clickThroughType = mAdItem.getClickThroughType();
        if (!StringUtils.isEmpty(getImageUrl())) {
            pendingQueue.add(10000);
            // The click-through image is queued only for a static-image URL with an interactive
            // click-through type.
            if (isImageUrl(getClickThroughUrl()) && isInteractionSupported(clickThroughType)) {
                pendingQueue.add(10001);
            }
            loadNextPending();
        }
    }

    public void setPanelListener(AdVideoInPanelListener listener) {
        this.panelListener = listener;
    }

    /**
     * Replaces the timer; the default one from the field initializer has a null callback.
     */
    public void setStatusCallback(OverlayVisibilityListener callback) {
        statusTimer = new AdRefreshTimer(callback);
    }

    /**
     * Only changes visibility and notifies the timer; content must already have been set for
     * anything to appear.
     */
    public void show() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "show()");
        }
        rootLayout.setVisibility(View.VISIBLE);
        if (statusTimer != null) {
            statusTimer.onVisible();
        }
    }

    /**
     * Stores the mode for later layouts and re-evaluates the hint right away.
     */
    public void switchScreen(boolean isFullScreen) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "switchScreen isFullScreen = " + isFullScreen);
        }
        this.fullScreen = isFullScreen;
        updateInteractionHintLayout();
    }

    /**
     * The new scales always take effect at the next setDrawable. An already laid-out panel is
     * resized now only if a layout was cached after initView and an ad is set.
     */
    public void setScale(float w, float h) {
        scaleX = w;
        scaleY = h;
        if (initialized && rootLayout != null && layoutCalculator != null && mAdItem != null) {
            if (layoutInfo != null) {
                adjustViewSize(layoutInfo);
                updateAdTagLayout();
                updateInteractionHintLayout();
            }
        }
    }

    /**
     * Returns true only when a click-through bitmap is loaded and both the panel and the hint are
     * on screen according to View.isShown; it performs no action itself.
     */
    public boolean isInteractionClicked() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "clickInteractionAd()");
        }
        if ((attachedBitmap == null) || !rootLayout.isShown()
                || (interactionHintView == null)
                || !interactionHintView.isShown()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "clickInteractionAd() return false");
            }
            return false;
        }
        return true;
    }

    /**
     * With an ad set, returns the displayRect instance itself, so changes made by a caller alter
     * the stored rect until the next adjustViewSize. With no ad item it returns a new empty Rect.
     */
    public Rect getShowRect() {
        Rect rect = new Rect();
        if (mAdItem != null) {
            rect = displayRect;
        }
        LogUtils.d(logTag, "getShowRect() rect = " + rect);
        return rect;
    }

    public Bitmap getAttachedBitmap() {
        return attachedBitmap;
    }

    /**
     * Hides only the root; cached content stays, so show can bring it back.
     */
    public void hide() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "hide()");
        }
        rootLayout.setVisibility(View.GONE);
        if (statusTimer != null) {
            statusTimer.onGone();
        }
    }

    /**
     * Runs once per panel; later calls return at once, even with another parent. Builds the root,
     * a frame with a generated id, and inside the frame an image view filling it plus a
     * bottom-left badge. The hint is added to the root, placed below the frame and centred
     * horizontally. Every view starts GONE, and the loader and layout calculator are created last.
     */
    public void initView(Context context, ViewGroup parent) {
        if (initialized) {
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "initView()");
        }
        initialized = true;
        this.context = context;
        rootLayout = new VideoInRelativeLayout(context);
        parent.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        videoFrame = new VideoInFrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        videoFrame.setId(VideoGifViewPanel.viewIdGenerator.getAndIncrement());
        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(videoFrame, frameParams);
        gifView = new GifImageView(context);
        videoFrame.addView(gifView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the content to the frame size set by adjustViewSize, ignoring the
        // image's aspect ratio.
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView = new TextView(this.context);
        adTagView.setTextColor(Color.parseColor("#F1F1F1"));
        adTagView.setGravity(Gravity.CENTER);
        adTagView.setBackgroundColor(Color.parseColor("#BF000000"));
        adTagView.setText(this.context.getResources().getString(R.string.ad_tag_text));
        adTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                this.context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp));
        adTagView.setVisibility(View.GONE);
        FrameLayout.LayoutParams adTagParams = new FrameLayout.LayoutParams(this.context
                .getResources().getDimensionPixelSize(R.dimen.dimen_33dp), this.context
                .getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        adTagParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        videoFrame.addView(adTagView, adTagParams);
        interactionHintView = new TextView(this.context);
        RelativeLayout.LayoutParams interactionHintParams = new RelativeLayout.LayoutParams(
                this.context.getResources().getDimensionPixelSize(R.dimen.dimen_156dp),
                this.context.getResources().getDimensionPixelSize(R.dimen.dimen_33dp));
        interactionHintParams.topMargin = this.context.getResources().getDimensionPixelSize(
                R.dimen.dimen_12dp);
        interactionHintParams.addRule(RelativeLayout.BELOW, videoFrame.getId());
        interactionHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(interactionHintView, interactionHintParams);
        interactionHintView.setText(buildActionText());
        interactionHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        interactionHintView.setGravity(Gravity.CENTER);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor("#99000000"));
        normalDrawable.setCornerRadius(90F);
        interactionHintView.setBackgroundDrawable(normalDrawable);
        interactionHintView.setVisibility(View.GONE);
        gifLoader = new AdDownloadHelper();
        gifLoader.setImageLoadListener(gifLoadListener);
        rootLayout.setVisibility(View.GONE);
        layoutCalculator = new AdLayoutCalculator(context);
    }

}
