/*
 * Shows a rounded hint bar at the bottom right of a player container telling the viewer that a key
 * press opens the current ad's click-through content, and opens that content on request, either as
 * a web page through WebViewController or as a full-size jump image. setAdItem clears the previous
 * item first, then show() routes by click-through type; the image type loads its bitmap
 * asynchronously and only shows the hint once the handler receives it as message 1001. Visibility
 * is gated by isEnableShow, which combines ad config, full-screen state, the external visible
 * flag, the touch flag and the paster type. When the build type is not 0, the hint is first laid
 * out invisibly, its margins are computed after layout and message 104 then reveals it. jumpState
 * records progress: -1 before any action, 201 after a jump starts, 202 once the page is shown, 200
 * after a reset or hide.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.PlayerEventListener;
import com.norlelor.video.player.ui.ad.AdController;
import com.norlelor.video.player.ui.ad.PauseAdWebView;
import com.norlelor.video.player.ui.ad.H5LoadListener;
import com.norlelor.video.player.ui.ad.WebViewController;
import com.norlelor.video.webview.data.BridgeParams;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class RightClickHintPanel implements GuideView, VisibilityListener {
    private final String logTag = "Player/UI/RightClickHintPanel@" + Integer.toHexString(hashCode());
    private LinearLayout hintLayout;
    private RelativeLayout parentLayout;
    private TextView hintText;
    private AdItem adItem;
    private Bitmap jumpBitmap;
    private ImageView jumpImageView;
    private Context context;
    private WebViewController webViewController;
    private AdConfigSource adConfigSource;
    private SparseArray<WeakReference<View>> contentViews;
    private Rect otherContentRect;
    /**
     * Single two-element buffer reused by getOffsetInGroup, so each call overwrites the result of
     * the previous one.
     */
    private int[] offsetBuffer;
    /**
     * Scale applied to the computed right and bottom margins in doAdjustMargin; set by
     * switchScreen.
     */
    private float zoomRatio = 1f;
    /**
     * Hint progress returned by getHintState: -1 initially, 201 after jumpToH52, 202 when the page
     * reports it is shown, 200 after resetTipState or hide.
     */
    private int jumpState = -1;
    private boolean fullScreen;
    /**
     * A negative value, or one above 100, makes doAdjustMargin fall back to the default
     * bottom-right placement instead of scaling the parent size.
     */
    private float marginProportionLeft = -1f;
    private float marginProportionTop = -1f;
    private int contentMode = 1;
    private boolean rightClickHintVisible = true;
    /**
     * Starts false, so isEnableShow refuses to show the hint until setTouchable(true) is called.
     */
    private boolean canShow;

    private PlayerEventListener stateChangeListener;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the panel; the image callback and web view callbacks post here rather than touching views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            LogUtils.d(logTag, "handleMessage:" + what);
            switch (what) {
                case 101: // H5 page shown
                    jumpState = 202;
                    break;
                case 102: // H5 page finished
                    resetTipState();
                    break;
                case 104: // margin adjusted, hint may become visible
                    // Visibility is checked again on delivery because the state may have changed
                    // between doAdjustMargin posting 104 and it arriving.
                    if (hintLayout != null && isEnableShow()) {
                        hintLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 105: // H5 page loaded
                    // Once the click-through page has loaded, the underlying ad is hidden through
                    // AdController.
                    AdController.getInstance().hideAd(adItem);
                    break;
                case 1001: // jump image loaded
                    // A bitmap loaded for an earlier item can still land here after setAdItem, so
                    // it is kept only if it was requested for the current item's url.
                    String loadedUrl = msg.getData().getString("url");
                    if (adItem == null || loadedUrl == null
                            || !loadedUrl.equals(adItem.getClickThroughUrl())) {
                        break;
                    }
                    jumpBitmap = (Bitmap) msg.obj;
                    if (jumpBitmap != null) {
                        showHint2();
                    }
                    break;
                case 1002: // jump image failed
                    // Clearing the bitmap means the next show() for an image item starts a new
                    // load instead of reusing a stale image.
                    jumpBitmap = null;
                    break;
            }
        }
    };

    /**
     * Receives web view events and forwards the relevant ones as handler messages, so state
     * changes happen on the handler's thread.
     */
    private H5LoadListener webViewCallback = new H5LoadListener() {
        @Override
        public void onH5Show() {
            LogUtils.d(logTag, "onH5Show()");
            handler.sendEmptyMessage(101);
        }

        @Override
        public void onPutNativeData(int position, BridgeParams mainParams) {
        }

        @Override
        public String onGetNativeData(int key, BridgeParams mainParams) {
            LogUtils.d(logTag, "getFromClientData()" + key);
            // No native data is offered to the page; every key gets an empty string.
            return "";
        }

        @Override
        public void onError() {
            handler.sendEmptyMessage(103);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(102);
        }

        @Override
        public void onLoginSuccess(String on_album_id, String from_source, String date_docheck, String date_istennis, String date_isplaying, int position, boolean is_vip) {
            LogUtils.d(logTag, "onLoginSuccess()");
        }

        @Override
        public void onActivityResult(String on_album_id, String on_tvqid, String on_screentype,
                                     String on_listcontent, String on_live_pid, int price, boolean is_vip) {
            LogUtils.d(logTag, "onPurchaseSuccess()");
        }

        @Override
        public void onPageFinished() {
            LogUtils.d(logTag, "onPageFinished()");
            handler.sendEmptyMessage(105);
        }
    };

    /**
     * One-shot listener: it unregisters itself before adjusting, because doAdjustMargin calls
     * setLayoutParams, which triggers another layout pass and would otherwise re-run the
     * adjustment repeatedly.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            removeLayoutListener();

            doAdjustMargin();
        }
    };

    /**
     * Instantiates a new right click hint panel.
     *
     * @param context the context
     * @param adConfigSource the ad profile
     * @param parentLayout the container layout
     */
    public RightClickHintPanel(Context context, AdConfigSource adConfigSource, RelativeLayout parentLayout) {
        this.context = context;
        this.adConfigSource = adConfigSource;
        this.parentLayout = parentLayout;
        // All views are built here, so the panel is usable only when a non-null parent layout is
        // given.
        initView();
    }

    /**
     * Usable only with an item and config present, the jump hint enabled in config, no QR
     * requirement and an item type other than 10; click-through type 16 then always qualifies,
     * every other type needs a non-empty click-through url.
     */
    private boolean isEnableUse() {
        if (adItem == null || adConfigSource == null) {
            return false;
        }
        if ( (!adConfigSource.isEnableShowJumpHint()) || (adItem.isNeedQR()) || (adItem.getType() == 10)) {
            return false;
        }
        if (adItem.getClickThroughType() == 16){
            return true;
        }
        String url = adItem.getClickThroughUrl();
        return !StringUtils.isEmpty(url);
    }

    private GradientDrawable createHintBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E61E1E1E"));
        drawable.setCornerRadius(90);
        return drawable;
    }

    private String getLoadingErrorText() {
        return context.getResources().getString(R.string.loading_error);
    }

    /**
     * The hintLayout null check keeps a second call from adding duplicate children to the parent.
     */
    private void initView() {
        LogUtils.d(logTag, "init()");
        if (parentLayout == null) {
            return;
        }
        if (hintLayout == null) {
            // Add right click hint.
            hintLayout = new LinearLayout(context);
            // The hint is 53dp tall and pinned to the bottom-right corner with 40dp margins;
            // doAdjustMargin later rewrites the right and bottom margins to move it.
            RelativeLayout.LayoutParams rightClickLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_53dp));
            rightClickLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightClickLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightClickLayoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_40dp);
            rightClickLayoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_40dp);
            hintLayout.setBackgroundDrawable(createHintBackground());
            // Starts GONE; it becomes visible only through showHint2 or message 104.
            hintLayout.setVisibility(View.GONE);
            // Children are added through ViewZOrderManager with tags so their stacking among other
            // ad views is managed centrally rather than by insertion order.
            ViewZOrderManager.getInstance().addChild(parentLayout, hintLayout,
                    "zorder_tag_ad_righttip", "zorder_type_ad", rightClickLayoutParams);
            initHintTextView();
            jumpImageView = new ImageView(context);
            // The jump image fills the parent and is stretched with FIT_XY, so the bitmap covers
            // the whole player area regardless of its aspect ratio.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            jumpImageView.setVisibility(View.GONE);
            jumpImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewZOrderManager.getInstance().addChild(parentLayout, jumpImageView,
                    "zorder_tag_ad_jump_img", "zorder_type_ad", layoutParams);
            webViewController = new PauseAdWebView(parentLayout, context, webViewCallback);

            LogUtils.d(logTag, "init()");
        }
    }

    private void initHintTextView() {
        hintText = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_28dp);
        layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_28dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimensionPixelSize(context,R.dimen.dimen_23dp));
        hintLayout.addView(hintText, layoutParams);
    }

    /**
     * True for type 2 items delivered as type 4 or 11; isEnableShow suppresses the hint for these.
     */
    private boolean isMiddleOriginPaster(){
        if(adItem == null)
        {
            return false;
        }
        return adItem.getType() == 2
                && (adItem.getAdDeliverType() == 4 || adItem.getAdDeliverType() == 11);
    }

    /**
     * Only configures the web view controller and marks state 201; if the controller is null the
     * state stays unchanged.
     */
    private void jumpToH52(String url){
        LogUtils.d(logTag, "jumpToH5() url:" + url + ",mWebViewController = " + webViewController
                + ",mAdProfile = " + adConfigSource);
        if (webViewController != null) {
            webViewController.setPlayerUi(adConfigSource);
            webViewController.setErrorText(getLoadingErrorText());
            webViewController.setPageTitle(url);
            jumpState = 201;
        }
    }

    /**
     * Loads asynchronously and never touches views here: success and failure are posted to the
     * handler as 1001 and 1002.
     */
    private void loadJumpImage(final String urlOrig){
        ImageRequest imageRequest = new ImageRequest(urlOrig);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, new IImageCallback() {
            @Override
            public void onFailure(ImageRequest imagerequest, Exception exception) {
                LogUtils.d(logTag, "updateImageView onFailure" + exception.toString());
                handler.sendEmptyMessage(1002);
            }

            @Override
            public void onSuccess(ImageRequest imagerequest, Bitmap bitmap) {
                String url = imagerequest.getUrl();
                LogUtils.d(logTag, "createJumpImg() bitmap=" + bitmap + ", url=" + url + ", urlOrig=" + urlOrig);
                // A result for a different url than requested, or an empty bitmap, is dropped
                // without posting anything, so neither 1001 nor 1002 arrives in that case.
                if (bitmap == null || StringUtils.isEmpty(urlOrig) || (!urlOrig.equals(url))) {
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 1001;
                msg.obj = bitmap;
                // The requested url travels with the bitmap so the handler can discard it if the
                // ad item changed meanwhile.
                msg.getData().putString("url", urlOrig);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Uses the API matching the platform level, since the older remove method is the only one
     * available before Jelly Bean.
     */
    private void removeLayoutListener()
    {
        if(hintLayout == null)
        {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            hintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        else
        {
            hintLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Builds the hint text from three coloured spans: a leading string with only its first
     * character tinted, a bracketed key label in the highlight colour, and a trailing
     * click-through string.
     */
    private void setHintStyle2() {
        LogUtils.d(logTag, "setHintStyle()");
        LogUtils.d(logTag, "mAdItem" + adItem);
        if (adItem == null) {
            return;
        }
        String showText = "";
        // Delivery types 4 and 11 read the original click-through text from config; all others
        // read the normal one, and an empty result falls back to a string resource.
        if (adItem.getAdDeliverType() == 4
                || adItem.getAdDeliverType() == 11) {
            showText = adConfigSource.getShowOriginalClickThroughAdText();
        } else {
            showText = adConfigSource.getShowClickThroughAdText();
        }
        if (StringUtils.isEmpty(showText)) {
            showText = ResourceUtils.getString(context, R.string.you);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String maxText = showText.trim();
        // Key labels of three or more characters are cut to the first two after trimming: "OK!"
        // becomes "OK", while a two-character label is kept whole.
        if (maxText.length() >= 3) {
            maxText = maxText.substring(0, 2).trim();
        }
        SpannableString s8 = new SpannableString(context.getResources().getString(R.string.an));
        s8.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.right_click_hint_normal_color)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String mid = context.getResources().getString(R.string.left_bracket) + maxText +
                context.getResources().getString(R.string.jian) + context.getResources().getString(R.string.right_bracket);
        SpannableString s3 = new SpannableString(mid);
        s3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.high_light_color)), 0,
                mid.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString s9 = new SpannableString(context.getResources().getString(R.string.click_through));
        s9.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.right_click_hint_normal_color)), 0,
                s9.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s8).append(s3).append(s9);
        hintText.setText(builder);
        LogUtils.d(logTag, "initJumpHintView() builder=" + builder);
    }

    /**
     * Does nothing unless isEnableShow passes; otherwise the ad is stopped through AdController
     * before the hint appears.
     */
    private void showHint2() {
        if (isEnableShow()) {
            AdController.getInstance().stopAd(adItem);
            setHintStyle2();
            if (com.norlelor.sdk.player.Build.getBuildType() == 0) {
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the view measured and laid out, so it gets a
                // non-zero width that doAdjustMargin needs, without being seen at its old
                // position.
                hintLayout.setVisibility(View.INVISIBLE);

                adjustMargin(true);
            }
            LogUtils.d(logTag, "showHint()");
        }
    }

    /**
     * Triggered when the viewer acts on the hint: types 1, 2 and 16 open the click-through page,
     * type 6 shows the loaded jump image; in both branches the listener gets onAdStatus first.
     */
    @Override
    public void reportExposure() {
        LogUtils.d(logTag, "clickRedirection()");
        if (adItem == null || adItem.isNeedQR()) {
            return;
        }
        int type = adItem.getClickThroughType();
        LogUtils.d(logTag, "clickRedirection() type = " + type);
        if ((type == 1 || type == 2 || type == 16) && webViewController != null) {
            if (stateChangeListener != null) {
                stateChangeListener.onAdStatus(adItem.getType(), adItem.getId(), adItem.getClickThroughUrl());
            }
            jumpToH52(adItem.getClickThroughUrl());
            AdController.getInstance().startPreAd(adItem);
        } else if (type == 6 && jumpImageView != null && jumpBitmap != null) {
            if (stateChangeListener != null) {
                stateChangeListener.onAdStatus(adItem.getType(), adItem.getId(), adItem.getClickThroughUrl());
            }
            jumpImageView.setImageBitmap(jumpBitmap);
            jumpImageView.setVisibility(View.VISIBLE);
            AdController.getInstance().startPreAd(adItem);
            // The ad is hidden right away for images, while for web pages hiding waits for message
            // 105 when the page finishes loading.
            AdController.getInstance().hideAd(adItem);
        }
    }

    @Override
    public void resetTipState() {
        LogUtils.d(logTag, "hideJumpImg() mAdItem:" + adItem);
        if (adItem == null) {
            return;
        }

        int type = adItem.getClickThroughType();
        jumpState = 200;
        LogUtils.d(logTag, "hideJumpImg() type = " + type);
        if ((type == 1) || (type == 2) || (type == 16)){
            LogUtils.d(logTag, "hideJumpImg() hide webview:");
            // The listener is told about the close only when the web view was actually showing, so
            // repeated resets do not repeat the event.
            if (webViewController != null &&  webViewController.isWebViewShow()) {
                LogUtils.d(logTag, "hideJumpImg() mWebViewController:" + webViewController + " mWebViewController.isWebViewShow()" + webViewController.isWebViewShow());
                if (stateChangeListener != null && adItem != null) {
                    LogUtils.d(logTag, "hideJumpImg() mAdStateChangeListener.onClickThroughAdHide");
                    stateChangeListener.onAdEventWithData(adItem.getType(), adItem.getId(), adItem.getClickThroughUrl(), null);
                }
                webViewController.hide();
            }
        } else if (type == 6) {
            LogUtils.d(logTag, "hideJumpImg() IMAGE");
            // isShown also requires every ancestor to be visible, so the image is cleared only
            // when it is really on screen.
            if ((jumpImageView != null) && (jumpImageView.isShown())) {
                jumpImageView.setVisibility(View.GONE);
                jumpImageView.setImageBitmap(null);
                LogUtils.d(logTag, "hideJumpImg() type == AdTypes.AdClickThroughType.IMAGE");
                if (stateChangeListener != null && adItem != null) {
                    LogUtils.d(logTag, "hideJumpImg() mAdStateChangeListener.onClickThroughAdHide");
                    stateChangeListener.onAdEventWithData(adItem.getType(), adItem.getId(), adItem.getClickThroughUrl(),null);
                }
            }
        }
    }

    /**
     * Views are held weakly so a removed mask or tag view can be collected; ids that are not found
     * in the parent are skipped.
     */
    private void addContentView(int id)
    {
        final View v = parentLayout.findViewById(id);
        if(v != null)
        {
            contentViews.put(id, new WeakReference<View>(v));
        }
    }

    /**
     * forceAdjust matters only when the hint has no width yet: true waits for the next layout pass
     * through the global layout listener, false gives up and relies on a later call.
     */
    private void adjustMargin(boolean forceAdjust)
    {
        LogUtils.d(logTag, "adjustMargin, forceAdjust : " + forceAdjust);
        if(com.norlelor.sdk.player.Build.getBuildType() == 0)
        {
            return;
        }

        if(hintLayout == null && (!isEnableShow()))
        {
            return;
        }

        if(handler != null)
        {
            // Drops any pending reveal so the hint is not shown with margins that are about to
            // change.
            handler.removeMessages(104);
        }

        int width = hintLayout.getWidth();

        if(width <= 0)
        {
            if(forceAdjust)
            {
                removeLayoutListener();
                hintLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
        else
        {
            doAdjustMargin();
        }
    }

    /**
     * Returns the union of the bounds, in parent coordinates, of the mask view and, in content
     * mode 1, the tag and jump views; the view list is built once on first call.
     */
    private Rect getOtherContentRect()
    {
        if(contentViews == null)
        {
            contentViews = new SparseArray<WeakReference<View>>();

            addContentView(AdViewIds.maskViewId.get());

            if(1 == contentMode)
            {
                addContentView(AdViewIds.tagViewId.get());
                addContentView(AdViewIds.jumpViewId.get());
            }
        }

        int left = -1, top = -1, right = -1, bottom = -1;
        boolean first = true;

        for(int i = 0; i < contentViews.size(); i++)
        {
            final WeakReference<View> refView = contentViews.valueAt(i);
            View view = null;
            if(refView != null)
            {
                view = refView.get();
            }
            // Missing, hidden or zero-sized views are left out, so they never block the hint.
            if(view == null || (!view.isShown()) || (view.getWidth() <= 0) || (view.getHeight() <= 0))
            {
                continue;
            }

            int[] pos = getOffsetInGroup(parentLayout, view);

            final int vLeft = pos[0];
            final int vTop = pos[1];
            int vRight = vLeft + view.getWidth();
            int vBottom = vTop + view.getHeight();
            LogUtils.d(logTag, "getOtherContentRect, view=" + view + ", left=" + vLeft + ", top=" + vTop
                    + ", right=" + vRight + ", bottom=" + vBottom
                    + ", width=" + (vRight - vLeft) + ", height=" + (vBottom - vTop)
            );

            if(first)
            {
                left = vLeft;
                top = vTop;
                right = vRight;
                bottom = vBottom;

                first = false;
                continue;
            }

            // Union of rectangles: for views at (0,0,100,50) and (80,20,200,90) the result is
            // (0,0,200,90).
            left = Math.min(left, vLeft);
            top = Math.min(top, vTop);
            right = Math.max(right, vRight);
            bottom = Math.max(bottom, vBottom);
        }

        LogUtils.d(logTag, "getOtherContentRect, whole left=" + left + ", top=" + top
                + ", right=" + right + ", bottom=" + bottom
                + ", width=" + (right - left) + ", height=" + (bottom - top)
        );

        // With no qualifying views the rect stays (-1,-1,-1,-1), whose zero width makes
        // doAdjustMargin skip the overlap test.
        if(otherContentRect == null)
        {
            otherContentRect = new Rect();
        }
        otherContentRect.set(left, top, right, bottom);
        return otherContentRect;
    }

    /**
     * Computes where the hint's left and top edges should be, moves it below the other ad content
     * if they overlap, then converts to right and bottom margins and posts 104 to reveal it.
     */
    private void doAdjustMargin()
    {
        LogUtils.d(logTag, "doAdjustMargin");
        if (adItem == null || hintLayout == null)
        {
            return;
        }

        if(!isEnableShow())
        {
            return;
        }

        final int parentWidth = parentLayout.getWidth();
        final int parentHeight = parentLayout.getHeight();
        final int width = hintLayout.getWidth();
        final int height = hintLayout.getHeight();
        // Largest left and top offsets that keep the hint fully inside the parent.
        final int xRangeMax = parentWidth - width;
        final int yRangeMax = parentHeight - height;
        float adjustMarginLeft = 0;
        float adjustMarginTop = 0;

        // Default placement: with parent width 1920, hint width 300 and the 40dp dimension at 60
        // px, left is 1620 - 60 = 1560, giving a right margin of 60 before scaling.
        if((marginProportionLeft < 0) || (marginProportionLeft > 100))
        {
            adjustMarginLeft = xRangeMax - ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_40dp);
        }
        else
        {
            // A proportion is multiplied by the parent width and capped: with proportion 0.5,
            // width 1920 and hint 300, left is min(1620, 960) = 960 and the right margin becomes
            // 660.
            adjustMarginLeft = Math.min(xRangeMax, parentWidth * marginProportionLeft);
        }
        if((marginProportionTop < 0) || (marginProportionTop > 100))
        {
            adjustMarginTop = yRangeMax - ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_40dp);
        }
        else
        {
            adjustMarginTop = Math.min(yRangeMax, parentHeight * marginProportionTop);
        }

        Rect rect = getOtherContentRect();
        int otherWidth = rect.right - rect.left;
        int otherHeight = rect.bottom - rect.top;
        if(rect != null && otherWidth > 0 && otherHeight > 0)
        {
            final int otherCenterX = (rect.left + rect.right) / 2;
            final int otherCenterY = (rect.top + rect.bottom) / 2;
            final int centerX = (int)(adjustMarginLeft + width / 2);
            final int centerY = (int)(adjustMarginTop + height / 2);

            LogUtils.d(logTag, "doAdjustMargin, other Left=" + rect.left + ", other Top=" + rect.top
                        + ", other width=" + otherWidth + ", other height=" + otherHeight
                        + ", otherCenterX=" + otherCenterX + ", otherCenterY=" + otherCenterY
                        + ", centerX=" + centerX + ", centerY=" + centerY
            );
            // Two rectangles overlap when their centres are closer than half their combined size
            // on both axes; only then is the hint shifted.
            if(Math.abs(centerX - otherCenterX) < (width / 2 + otherWidth / 2)
                    && Math.abs(centerY - otherCenterY) < (height / 2 + otherHeight / 2))
            {
                LogUtils.d(logTag, "doAdjustMargin, cross with other content!");
                // The hint's top is placed at the other content's bottom edge: with parent height
                // 1080, hint height 80 and rect bottom 900, the bottom margin becomes 100 before
                // scaling.
                adjustMarginTop = rect.bottom;
            }
        }

        LogUtils.d(logTag, "doAdjustMargin, mRatio=" + zoomRatio + ", parentWidth=" + parentWidth + ", parentHeight=" + parentHeight
                + ", width=" + width + ", height=" + height
                + ", adjustMarginLeft=" + adjustMarginLeft + ", adjustMarginTop=" + adjustMarginTop
        );

        float ratio = zoomRatio;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) hintLayout.getLayoutParams();
        // The layout is anchored to the parent's right and bottom, so left and top positions are
        // turned into right and bottom margins and then scaled by zoomRatio.
        lp.rightMargin = (int) ((parentWidth - adjustMarginLeft - width) * ratio);
        lp.bottomMargin = (int) ((parentHeight - adjustMarginTop - height) * ratio);
        hintLayout.setLayoutParams(lp);

        if (handler != null) {
            handler.sendEmptyMessage(104);
        }
    }

    /**
     * Requires all of: a usable item, full screen, the external visible flag, the touch flag, and
     * an item that is not a middle origin paster.
     */
    private boolean isEnableShow() {
        LogUtils.d(logTag, "enableShow: enableUse = ", isEnableUse(), " mIsFullScreen = ",
                fullScreen, " mRightClickHintVisible = ", rightClickHintVisible,
                " isMiddleOrginPaster = ", isMiddleOriginPaster(), " mIsCanShow = ",
                canShow);
        return isEnableUse() && fullScreen && rightClickHintVisible
                && (!isMiddleOriginPaster()) && canShow;
    }

    /**
     * Sums the left and top of the view and each ancestor up to group, giving the view's position
     * in group's coordinates; view must be a descendant of group because the walk stops only on
     * reaching it.
     */
    public int[] getOffsetInGroup(ViewGroup group, View view)
    {
        if (offsetBuffer == null)
        {
            offsetBuffer = new int[2];
        }

        if (view == null)
        {
            // A null view returns the buffer unchanged, holding whatever the previous call left in
            // it.
            return offsetBuffer;
        }

        offsetBuffer[0] = view.getLeft();
        offsetBuffer[1] = view.getTop();

        ViewGroup parent = (ViewGroup) view.getParent();
        while (parent != group)
        {
            offsetBuffer[0] += parent.getLeft();
            offsetBuffer[1] += parent.getTop();
            parent = (ViewGroup) parent.getParent();
        }

        return offsetBuffer;
    }

    /**
     * Set ad ui state listener.
     *
     * @param listener the listener
     */
    public void setStateChangeListener(PlayerEventListener listener){
        stateChangeListener = listener;
    }

    @Override
    public void onAdEnd() {

    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
    }

    @Override
    public void setVideoRatio(int videoRatio) {
    }

    /**
     * Reports which layer is active: 200 when nothing is open, 100 for a web view shown inside H5,
     * 101 for a web view shown otherwise, 102 for a visible jump image.
     */
    @Override
    public int getZOrder() {
        if (adItem == null) {
            return 200;
        }
        int show = 200;
        int type = adItem.getClickThroughType();
        if ((type == 1) || (type == 2) || (type == 16)){
            if (webViewController != null && webViewController.isWebViewShow()) {
                if (webViewController.isInsideH5()) {
                    show = 100;
                } else {
                    show = 101;
                }
            }
        } else if ((type == 6) && (jumpImageView != null) && (jumpImageView.isShown())) {
            show = 102;
            LogUtils.d(logTag, "isJumpImgShow() show=" + show);
        }
        LogUtils.d(logTag, "isJumpImgShow() show=" + show);
        return show;
    }

    @Override
    public void setTouchable(boolean hint) {
        // Sets the flag that isEnableShow requires; it does not change the current visibility by
        // itself.
        canShow = hint;
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        // Key events go to the web view controller whenever one exists, whether or not a page is
        // open.
        if (webViewController != null) {
            return webViewController.handleKeyEvent(event);
        }
        return false;
    }

    /**
     * Cancels any pending layout adjustment and reveal, hides every view, and forgets the item and
     * bitmap, so a later show() needs a new setAdItem and reloads the image.
     */
    @Override
    public void hide() {
        LogUtils.d(logTag, "hide()");

        removeLayoutListener();

        if(handler != null)
        {
            handler.removeMessages(104);
        }

        if (hintLayout != null) {
            hintLayout.setVisibility(View.GONE);
            if (jumpImageView != null) {
                jumpImageView.setImageBitmap(null);
                jumpImageView.setVisibility(View.GONE);
            }
            webViewController.hide();
        }
        jumpBitmap = null;
        adItem = null;
        jumpState = 200;
    }

    @Override
    public int getHintState() {
        return jumpState;
    }

    @Override
    public void setAdItem(AdItem item)
    {
        resetTipState();
        hide();
        adItem = item;
    }

    @Override
    public void makeInvisible() {
        if (hintLayout != null) {
            hintLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ignored on build type 0; turning it on re-runs show(), turning it off hides the bar right
     * away.
     */
    @Override
    public void setRightClickHintVisible(boolean enable) {
        LogUtils.d(logTag, "setRightClickHintVisible, visible=" + enable);
        if(com.norlelor.sdk.player.Build.getBuildType() == 0)
        {
            return;
        }
        rightClickHintVisible = enable;
        if (rightClickHintVisible) {
            show();
        } else if (hintLayout != null) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightClickHintMarginProportion(float proportionX, float proportionY) {
        LogUtils.d(logTag, "setRightClickHintMarginProportion, marginL=" + proportionX
                + ", marginT=" + proportionY
        );

        if(com.norlelor.sdk.player.Build.getBuildType() == 0)
        {
            return;
        }

        this.marginProportionLeft = proportionX;
        this.marginProportionTop = proportionY;

        adjustMargin(false);
    }

    /**
     * Types 1, 2 and 16 show the hint right away; type 6 first needs the jump bitmap, so an
     * unloaded image triggers a load and the hint appears when message 1001 arrives; other types
     * show nothing.
     */
    @Override
    public void show() {
        LogUtils.d(logTag, "show()");
        if (adItem == null || hintLayout == null) {
            return;
        }
        switch (adItem.getClickThroughType()) {
            case 1:
            case 2:
            case 16:
                showHint2();
                break;
            case 6:
                if (jumpBitmap == null) {
                    loadJumpImage(adItem.getClickThroughUrl());
                } else {
                    showHint2();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void switchScreen(boolean isFullScreen, float ratio) {
        // Both values are stored before show(), since isEnableShow reads fullScreen and
        // doAdjustMargin reads zoomRatio.
        LogUtils.d(logTag, "switchScreen, isFullScreen=" + isFullScreen + ", zoomRatio=" + ratio);
        fullScreen = isFullScreen;
        zoomRatio = ratio;
        if (isFullScreen) {
            show();
        } else {
            makeInvisible();
        }
        if (webViewController != null) {
            webViewController.switchScreen(isFullScreen, ratio);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        LogUtils.d(logTag, "onVisibilityChanged, visibility = " + visibility);

        // When the container becomes visible the margins are recomputed, though only if the hint
        // already has a measured width.
        if(visibility == View.VISIBLE)
        {
            adjustMargin(false);
        }
    }
}
