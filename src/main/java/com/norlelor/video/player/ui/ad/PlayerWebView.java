/*
 * Shows H5 ad pages inside the player on top of AbsWebView. It can add its own black loading
 * overlay with a spinning image and an error text, and it relays page state to an H5LoadListener.
 * The JSON from init(JSONObject) and the listener from setOnH5StatusListenter are handed to the JS
 * handlers when getJSInterfaceObject runs, so both must be set before that. isNeedLoading(true)
 * builds the overlay once. startLoading spins the image, showErrorView and showSuccessView report
 * results, and onHide clears the error state and stops the spin. switchScreen rescales the overlay
 * by a ratio that is forced to 1 in fullscreen.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.webview.widget.AbsWebView;
import com.sccngitv.rzd.R;

public class PlayerWebView extends AbsWebView implements AbsWebView.IWebViewLoad
{
    private JsAlbumHandler jsAlbumHandler;
    private JsLoadingHandler jsLoadingHandler;
    private JsPlayerHandler jsPlayerHandler;
    private H5LoadListener h5StatusListener;
    private JSONObject jsonParams;
    private RelativeLayout loadingView;
    private LinearLayout progressBar;
    private ImageView loadingImage;
    private TextView errorTextView;
    private RotateAnimation loadingAnimation;
    /**
     * Controls several things: whether key events are handled at all, what isDisplayLoading
     * reports, and whether showSuccessView reports success even after an error.
     */
    private boolean needLoading;
    /**
     * Makes sure the overlay views are created only once, however many times isNeedLoading(true)
     * is called.
     */
    private boolean loadingAdded;
    /**
     * While this is null, showErrorView still notifies the listener but leaves the error text
     * hidden.
     */
    private String errorTxt = null;
    /**
     * Set by showErrorView and cleared only by onHide. When needLoading is false, it stops
     * showSuccessView from calling onH5Show.
     */
    private boolean errorShown;
    /**
     * Multiplies the base sizes of the loading image and the error text.
     */
    private float mRatio = 1.0f;

    public PlayerWebView(Context context)
    {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The JSON must be stored before init(), because getJSInterfaceObject builds JsAlbumHandler
     * from this field.
     */
    public void init(JSONObject paramsJson)
    {
        this.jsonParams = paramsJson;
        init();
    }

    @Override
    public String getTag() {
        // Adding hashCode gives each instance its own tag.
        return "Playerwebview" + hashCode();
    }

    @Override
    protected boolean isDisplayLoading()
    {
        return this.needLoading;
    }

    @Override
    protected void initView()
    {
    }

    /**
     * The checks run in order. If loading is off, every key returns false without reaching super.
     * Non-down actions go to super. Volume down-presses return false. Other down-presses go to the
     * JS handler first when the page type is 0, and fall back to super if the handler does not
     * consume them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        LogUtils.d("Player/UI/PlayerWebView", "dispatchKeyEvent() event=" + event);

        boolean ret = false;
        if (!this.needLoading) {
            LogUtils.d("Player/UI/PlayerWebView", "do not handle keyevent");
            ret = false;
        } else if (event.getAction() != KeyEvent.ACTION_DOWN)
        {
            ret = super.dispatchKeyEvent(event);
        }
        // volume keys are left to the system
        else if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            ret = false;
        }
        else if ((isInsideH5Type()) && (handleJsKeyEvent(event)))
        {
            ret = true;
            LogUtils.d("Player/UI/PlayerWebView", "dispatchKeyEvent() return true");
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    public boolean isInsideH5Type()
    {
        boolean ret = false;
        // Only type 0 counts as inside H5.
        int type = getType();
        LogUtils.d("Player/UI/PlayerWebView", "isInsideH5Type() tyep=" + type);
        if (type == 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Creates a new set of handlers on every call. Each handler gets the listener held at this
     * moment, so a later setOnH5StatusListenter call changes this view's field but not these
     * handlers.
     */
    @Override
    protected Object getJSInterfaceObject()
    {
        WebFunManager manager = new WebFunManager();
        manager.setFunLoad(new JsCallbackHandler(this));

        this.jsAlbumHandler = new JsAlbumHandler(this.jsonParams);
        manager.setFunBase(this.jsAlbumHandler);
        this.jsAlbumHandler.setListener(this.h5StatusListener);

        this.jsLoadingHandler = new JsLoadingHandler(this.mContext);
        manager.setFunUser(this.jsLoadingHandler);
        this.jsLoadingHandler.setListener(this.h5StatusListener);

        this.jsPlayerHandler = new JsPlayerHandler();
        manager.setFunNew(this.jsPlayerHandler);
        this.jsPlayerHandler.setListener(this.h5StatusListener);

        return manager;
    }

    @Override
    protected View getLoadingView()
    {
        LogUtils.d("Player/UI/PlayerWebView", "getLoadingView()" + this.loadingView);
        // Returns null until isNeedLoading(true) has built the overlay.
        return this.loadingView != null ? this.loadingView : null;
    }

    @Override
    protected LinearLayout getProgressBarItem()
    {
        LogUtils.d("Player/UI/PlayerWebView", "getProgressBarItem()" + this.progressBar);
        // Like the loading view, this is null until isNeedLoading(true) creates it.
        return this.progressBar != null ? this.progressBar : null;
    }

    @Override
    protected boolean isLoadDelayed()
    {
        return false;
    }

    /**
     * errMsg is not used. The text shown comes from errorTxt, and the listener's onError runs
     * whether or not any text was shown.
     */
    @Override
    protected void showErrorView(String errMsg)
    {
        LogUtils.d("Player/UI/PlayerWebView", "showErrorView()");
        this.errorShown = true;
        if ((this.errorTextView != null) && (this.errorTxt != null))
        {
            this.errorTextView.setText(this.errorTxt);
            this.errorTextView.setVisibility(View.VISIBLE);
        }

        if (this.h5StatusListener != null)
            this.h5StatusListener.onError();
    }

    @Override
    protected void setHVScrollBar(boolean isShow)
    {
        super.setHVScrollBar(isShow);
    }

    /**
     * Example: if dimen_70dp resolves to 70 px and ratio is 0.54, the image becomes (int)(70 ×
     * 0.54) = 37 px square, because the cast truncates 37.8.
     */
    public void switchScreen(boolean isFullScreen, float ratio)
    {
        if (isFullScreen) {
            this.mRatio = 1.0f;
        }
        else {
            this.mRatio = ratio;
        }
        LogUtils.d("Player/UI/PlayerWebView", "switchScreen() fullscreen" + isFullScreen + " mRatio:" + this.mRatio);
        if (this.loadingImage != null) {
            int imgSize = (int)(getResources().getDimensionPixelSize(R.dimen.dimen_70dp) * this.mRatio);
            // This cast is valid because loadingImage was added to the LinearLayout progressBar
            // with LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.loadingImage.getLayoutParams();
            params.width = imgSize;
            params.height = imgSize;
            this.loadingImage.setLayoutParams(params);
        }
        if (this.errorTextView != null) {
            int textSize = (int)(getResources().getDimensionPixelSize(R.dimen.dimen_32dp) * this.mRatio);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled value is taken as raw pixels.
            this.errorTextView.setTextSize(0, textSize);
        }
    }

    /**
     * Only stores the ratio. It affects sizes only if the overlay is built afterwards, and the
     * next switchScreen overwrites it.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    /**
     * The first true call builds the overlay and sizes it with the current mRatio. Later calls
     * only flip the flag; calling with false does not remove views that were already added.
     */
    public void isNeedLoading(boolean isNeedLoading) {
        LogUtils.d("Player/UI/PlayerWebView", "isNeedLoading():" + isNeedLoading);
        this.needLoading = isNeedLoading;
        if ((isNeedLoading) && (!this.loadingAdded)) {
            this.loadingAdded = true;
            setBackgroundColor(Color.parseColor("#FF000000"));
            this.loadingView = new RelativeLayout(this.mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Gravity 17 is Gravity.CENTER.
            params.gravity = 17;
            this.loadingView.setBackgroundColor(Color.parseColor("#FF000000"));
            addView(this.loadingView, params);

            this.progressBar = new LinearLayout(this.mContext);
            // -2 is WRAP_CONTENT, so the row is as wide as its content and one 70dp unit high.
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(-2, getResources().getDimensionPixelSize(R.dimen.dimen_70dp));
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
            progressParams.addRule(13);
            this.progressBar.setHorizontalGravity(0);
            this.progressBar.setLayoutParams(progressParams);
            this.progressBar.setVisibility(View.GONE);
            this.loadingView.addView(this.progressBar);

            this.loadingImage = new ImageView(this.mContext);
            int imgSize = (int)(getResources().getDimensionPixelSize(R.dimen.dimen_70dp) * this.mRatio);
            LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(imgSize, imgSize);
            this.loadingImage.setImageResource(R.drawable.player_ad_loading_global);
            // 16 is Gravity.CENTER_VERTICAL inside the horizontal row.
            loadingParams.gravity = 16;
            this.loadingImage.setLayoutParams(loadingParams);
            this.progressBar.addView(this.loadingImage);

            int textSize = (int)(getResources().getDimensionPixelSize(R.dimen.dimen_32dp) * this.mRatio);
            this.errorTextView = new TextView(this.mContext);
            FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.errorTextView.setGravity(17);
            this.errorTextView.setBackgroundColor(Color.parseColor("#FF000000"));
            int errorSize = (int)(getResources().getDimensionPixelSize(R.dimen.dimen_32dp) * this.mRatio);
            this.errorTextView.setTextSize(0, errorSize);
            this.errorTextView.setTextColor(getResources().getColor(R.color.ad_title));
            this.errorTextView.setLayoutParams(errorParams);
            this.errorTextView.setVisibility(View.GONE);
            LogUtils.d("Player/UI/PlayerWebView", "mRatio:" + this.mRatio + " isNeedLoading() imgSize:" + imgSize + " textSize:" + textSize + " errorSize:" + errorSize);
            // Added directly to this view after loadingView, so it fills the whole area above the
            // overlay. It starts hidden.
            addView(this.errorTextView);
        }
    }

    public void setOnH5StatusListenter(H5LoadListener listener)
    {
        this.h5StatusListener = listener;
    }

    @Override
    public void startLoading()
    {
        super.startLoading();
        LogUtils.d("Player/UI/PlayerWebView", "startLoading()");

        // progressBar is only non-null after isNeedLoading(true), which also creates loadingImage,
        // so the image is present here.
        if (this.progressBar != null) {
            if (this.loadingAnimation == null) {
                // Mode 1 is Animation.RELATIVE_TO_SELF, so the image rotates around its own
                // center. Each full turn takes 700 ms, and repeat count -1 repeats without end.
                this.loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

                this.loadingAnimation.setDuration(700L);
                this.loadingAnimation.setRepeatCount(-1);
                this.loadingAnimation.setInterpolator(new LinearInterpolator());
                this.loadingAnimation.setFillAfter(true);
            } else {
                // A reused animation is reset so the spin starts again from 0 degrees.
                this.loadingAnimation.reset();
            }
            this.loadingImage.setAnimation(this.loadingAnimation);
            this.loadingAnimation.startNow();
        }
    }

    /**
     * With loading on, success is always reported. With loading off, it is reported only if no
     * error has been shown since the last onHide.
     */
    @Override
    protected void showSuccessView()
    {
        LogUtils.d("Player/UI/PlayerWebView", "showSuccessView()");
        if (this.h5StatusListener != null)
            if (this.needLoading) {
                this.h5StatusListener.onH5Show();
            }
            else if (!this.errorShown)
                this.h5StatusListener.onH5Show();
    }

    @Override
    public void onWebViewLoadCompleted()
    {
        LogUtils.d("Player/UI/PlayerWebView", "onWebViewLoadCompleted()");
        showResult();
    }

    @Override
    public void onWebViewLoadFailed(String errMsg)
    {
        LogUtils.d("Player/UI/PlayerWebView", "onWebViewLoadFailed()");
        onLoadFailedPost(errMsg);
    }

    @Override
    protected void onPageFinished()
    {
        LogUtils.d("Player/UI/PlayerWebView", "onPageFinished()");
        this.h5StatusListener.onPageFinished();
    }

    /**
     * Clears any error text left from an earlier failure before the view becomes visible.
     */
    public void show() {
        LogUtils.d("Player/UI/PlayerWebView", "show()");
        setVisibility(View.VISIBLE);
        if (this.errorTextView != null)
            this.errorTextView.setVisibility(View.GONE);
    }

    @Override
    public void onHide() {
        LogUtils.d("Player/UI/PlayerWebView", "onHide()");
        setVisibility(View.GONE);

        this.errorShown = false;
        if (this.errorTextView != null) {
            this.errorTextView.setVisibility(View.GONE);
        }

        if (this.loadingAnimation != null)
            this.loadingAnimation.cancel();
    }

    @Override
    public void onDetachedFromWindow()
    {
        LogUtils.d("Player/UI/PlayerWebView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public boolean handleJsKeyEvent(KeyEvent keyEvent) {
        return super.handleJsKeyEvent(keyEvent);
    }

    /**
     * The text appears only on the next showErrorView call; an error already on screen keeps its
     * old text.
     */
    public void setErrorTxt(String txt) {
        this.errorTxt = txt;
    }
}
