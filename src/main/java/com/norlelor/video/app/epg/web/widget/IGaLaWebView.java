package com.norlelor.video.app.epg.web.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.epg.web.g.WebEventFactory;
import com.norlelor.video.app.epg.web.h.ScreenModeListener;
import com.norlelor.video.app.epg.web.h.WebPageCallback;
import com.norlelor.video.app.epg.web.jsbridge.H5FunctionImpl;
import com.norlelor.video.app.epg.web.jsbridge.JsFunctionHandler;
import com.norlelor.video.app.epg.web.listener.IWebPageStatusListener;
import com.norlelor.video.app.epg.web.h.PlayerControl;
import com.norlelor.video.app.epg.web.tracker.WebLoadTracker;
import com.norlelor.video.app.epg.web.window.listener.WebWindowCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.webview.event.WebBaseEvent;
import com.norlelor.video.webview.jsbridge.BaseJsBridge;
import com.norlelor.video.webview.widget.AbsWebView;

/**
 * The app's web view: the common web page's and the floating web windows'. It loads the page in
 * AbsWebView's WebView and hands the page one JS object (AbsWebView's bridge name): the page's
 * native data and basics go to H5FunctionImpl, its jumps to other pages to JsFunctionHandler, its
 * player commands to the bound PlayerControl, its load results to this view. A window
 * player plays in the view's player container, over the page.
 */
public class IGaLaWebView extends AbsWebView implements AbsWebView.IWebViewLoad {
    private static final String TAG = "EPG/IGaLaWebView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PageBridge bridge = new PageBridge();
    private WebBaseEvent basicEvent;
    private WebViewDataImpl webViewData;
    private H5FunctionImpl nativeFunction;
    private JsFunctionHandler jumpFunction;
    private PlayerControl playerFunction;
    private IWebPageStatusListener pageStatusListener;
    private WebLoadTracker.LoadStateListener loadStateListener;
    private WebWindowCallback windowCallback;
    private boolean floatingMode;
    private FrameLayout playerContainer;
    private ProgressBarGlobal loadingView;
    private String shownUrl;

    public IGaLaWebView(Context context) {
        super(context);
    }

    public IGaLaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGaLaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds the web view for the page at url; its load event is the one the url calls for. */
    public void init(String url) {
        basicEvent = WebEventFactory.createEvent(url);
        init();
        basicEvent.setWebView(mWebView);
    }

    @Override
    protected void initView() {
        playerContainer = new FrameLayout(mContext);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBarGlobal(mContext);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The page's data (its params) and the native functions it calls; the window callback gets its messages. */
    public void bindCommonJsFunction(WebViewDataImpl data) {
        webViewData = data;
        nativeFunction = new H5FunctionImpl(mContext, data, basicEvent);
        nativeFunction.setListener(windowCallback);
        jumpFunction = new JsFunctionHandler(mContext, data, new WebPageCallback() {
            @Override
            public boolean canGoBackInner() {
                return mWebView != null && mWebView.canGoBack();
            }

            @Override
            public void goBackEvent() {
                goBackPage();
            }
        });
        jumpFunction.setListener(windowCallback);
    }

    public void bindPlayerJsFunction(PlayerControl function) {
        playerFunction = function;
    }

    public WebBaseEvent getBasicEvent() {
        return basicEvent;
    }

    /** The kind of the page's load event. */
    public String getEventType() {
        return basicEvent != null ? basicEvent.getClass().getSimpleName() : "";
    }

    public WebViewDataImpl getWebViewData() {
        return webViewData;
    }

    public void updateWebViewData(WebViewDataImpl data) {
        webViewData = data;
        if (nativeFunction != null) {
            nativeFunction.setWebViewData(data);
        }
        if (jumpFunction != null) {
            jumpFunction.setWebViewData(data);
        }
    }

    public void setIWebPageStatusListener(IWebPageStatusListener listener) {
        pageStatusListener = listener;
    }

    public void setLoadStateListener(WebLoadTracker.LoadStateListener listener) {
        loadStateListener = listener;
    }

    public void setIWindowCallback(WebWindowCallback callback) {
        windowCallback = callback;
        if (nativeFunction != null) {
            nativeFunction.setListener(callback);
        }
        if (jumpFunction != null) {
            jumpFunction.setListener(callback);
        }
    }

    /** A floating window's page: it shows no loading view of its own. */
    public void setIsFloatingMode(boolean floating) {
        floatingMode = floating;
    }

    public void setWindowBgDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    /** Where the page's window player plays. */
    public FrameLayout getPlayerContainer() {
        return playerContainer;
    }

    /** The window player's screen mode: full screen hides the page behind it, the window shows it again. */
    public ScreenModeListener getScreenCallback() {
        return new ScreenModeListener() {
            @Override
            public void onScreenModeChanged(ScreenMode screenMode) {
                if (mWebView != null) {
                    mWebView.setVisibility(screenMode == ScreenMode.FULLSCREEN ? View.INVISIBLE : View.VISIBLE);
                }
            }
        };
    }

    /** Loads url, the page taking the keys; a page after the first is a new page. */
    public void show(String url) {
        if (shownUrl != null && pageStatusListener != null) {
            pageStatusListener.onNewPage();
        }
        shownUrl = url;
        show(url, true);
    }

    public void showLoading() {
        startLoading();
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (nativeFunction != null) {
            nativeFunction.reset();
        }
        if (jumpFunction != null) {
            jumpFunction.reset();
        }
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
        }
    }

    /** The page takes the arrow, enter and menu keys; Back goes back a page while the page has one. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mWebView != null && mWebView.canGoBack()) {
            goBackPage();
            return true;
        }
        if (getType() == 0 && handleJsKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void goBackPage() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            if (pageStatusListener != null) {
                pageStatusListener.onGoBack();
            }
        }
    }

    @Override
    protected boolean isDisplayLoading() {
        return !floatingMode;
    }

    @Override
    protected Object getJSInterfaceObject() {
        return bridge;
    }

    @Override
    protected View getLoadingView() {
        return loadingView;
    }

    @Override
    protected LinearLayout getProgressBarItem() {
        return null;
    }

    @Override
    protected boolean isLoadDelayed() {
        return false;
    }

    @Override
    protected void showErrorView(String errMsg) {
        LogUtils.e(TAG, "page load failed: ", errMsg, ", url=", shownUrl);
    }

    @Override
    protected void showSuccessView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWebViewLoadCompleted() {
        showResult();
        if (loadStateListener != null) {
            loadStateListener.onLoadFinished();
        }
    }

    @Override
    public void onWebViewLoadFailed(String errMsg) {
        onLoadFailedPost(errMsg);
    }

    /** Runs a page's call on the main thread (the page calls on its JS thread). */
    private void runOnMain(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    /** The object the page calls (JS interface): each call handed to the function that does it. */
    public class PageBridge extends BaseJsBridge {
        // page basics and native data (H5FunctionImpl)
        @JavascriptInterface
        public void finish() {
            if (nativeFunction != null) {
                nativeFunction.finish();
            }
        }

        @JavascriptInterface
        public String getParams() {
            return nativeFunction != null ? nativeFunction.getParams() : "";
        }

        @JavascriptInterface
        public String getUserInfoParams(String info) {
            return nativeFunction != null ? nativeFunction.getUserInfoParams(info) : "";
        }

        @JavascriptInterface
        public String getSupportMethodList(String params) {
            return nativeFunction != null ? nativeFunction.getSupportMethodList(params) : null;
        }

        @JavascriptInterface
        public String getNativeData(String key, String params) {
            return nativeFunction != null ? nativeFunction.getNativeData(key, params) : "";
        }

        @JavascriptInterface
        public void putNativeData(String key, String value) {
            if (nativeFunction != null) {
                nativeFunction.putNativeData(key, value);
            }
        }

        @JavascriptInterface
        public void showToast(final String params) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (nativeFunction != null) {
                        nativeFunction.showToast(params);
                    }
                }
            });
        }

        @JavascriptInterface
        public void dismissWindow() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (nativeFunction != null) {
                        nativeFunction.dismissWindow();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onBindWechatSuccess(String params) {
            if (nativeFunction != null) {
                nativeFunction.onBindWechatSuccess(params);
            }
        }

        @JavascriptInterface
        public void onBindDeviceIdSuccess(String params) {
            if (nativeFunction != null) {
                nativeFunction.onBindDeviceIdSuccess(params);
            }
        }

        @JavascriptInterface
        public void notifyBindWeChatSuccessByWindow(String params) {
            if (nativeFunction != null) {
                nativeFunction.notifyBindWeChatSuccessByWindow(params);
            }
        }

        // the page's load results
        @JavascriptInterface
        public void onLoadCompleted() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onWebViewLoadCompleted();
                }
            });
        }

        @JavascriptInterface
        public void onLoadFailed(String errCode) {
            onWebViewLoadFailed(errCode);
        }

        // user events: the page's activity hears of a login and takes the page's result
        @JavascriptInterface
        public void onLoginSuccess(final String params) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (windowCallback != null) {
                        windowCallback.onH5Message("onLoginSuccess", params);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setActivityResult(String params, int resultCode) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).setResult(resultCode, new Intent().putExtra("result", params));
            }
        }

        @JavascriptInterface
        public void handleMessageToNative(final String message, final String params) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (windowCallback != null) {
                        windowCallback.onH5Message(message, params);
                    }
                }
            });
        }

        // jumps to other pages (JsFunctionHandler)
        @JavascriptInterface
        public boolean canGoBack() {
            return jumpFunction != null && jumpFunction.canGoBack();
        }

        @JavascriptInterface
        public void goBack() {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.goBack();
                }
            });
        }

        @JavascriptInterface
        public void downloadApp(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.downloadApp(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoActivation(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoActivation(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoAlbumList(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoAlbumList(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoCommonFullScreenWebPage(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoCommonFullScreenWebPage(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoCommonWeb(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoCommonWeb(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoDetailOrPlay(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoDetailOrPlay(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoFavorite() {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoFavorite();
                }
            });
        }

        @JavascriptInterface
        public void gotoHistory() {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoHistory();
                }
            });
        }

        @JavascriptInterface
        public void gotoKeyboardLoginPage(final String code) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoKeyboardLoginPage(code);
                }
            });
        }

        @JavascriptInterface
        public void gotoMemberPackage(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoMemberPackage(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoMoreDailyNews(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoMoreDailyNews(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoMyTab(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoMyTab(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoQRCodePushPlayer(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoQRCodePushPlayer(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoQRLoginPage(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoQRLoginPage(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoSearch() {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoSearch();
                }
            });
        }

        @JavascriptInterface
        public void gotoSearchResult(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoSearchResult(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoSubject(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoSubject(data);
                }
            });
        }

        @JavascriptInterface
        public void gotoVip() {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoVip();
                }
            });
        }

        @JavascriptInterface
        public void gotoVipTab(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.gotoVipTab(data);
                }
            });
        }

        @JavascriptInterface
        public void startMemberRightsPage(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.startMemberRightsPage(data);
                }
            });
        }

        @JavascriptInterface
        public void startPlayForLive(final String data) {
            jump(new Jump() {
                @Override
                public void to(JsFunctionHandler handler) {
                    handler.startPlayForLive(data);
                }
            });
        }

        // the window player (the page's activity)
        @JavascriptInterface
        public void startWindowPlay(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.startWindowPlay(params);
                }
            });
        }

        @JavascriptInterface
        public void onAlbumSelected(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.onAlbumSelected(params);
                }
            });
        }

        @JavascriptInterface
        public void switchPlay(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.switchPlay(params);
                }
            });
        }

        @JavascriptInterface
        public void switchScreenMode(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.switchScreenMode(params);
                }
            });
        }

        @JavascriptInterface
        public void pausePlayer(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.pausePlayer(params);
                }
            });
        }

        @JavascriptInterface
        public void resumePlayer(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.resumePlayer(params);
                }
            });
        }

        @JavascriptInterface
        public void releasePlayer(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.releasePlayer(params);
                }
            });
        }

        @JavascriptInterface
        public void checkLiveInfo(final String params) {
            play(new Play() {
                @Override
                public void on(PlayerControl player) {
                    player.checkLiveInfo(params);
                }
            });
        }
    }

    private interface Jump {
        void to(JsFunctionHandler handler);
    }

    private interface Play {
        void on(PlayerControl player);
    }

    private void jump(final Jump jump) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (jumpFunction != null) {
                    jump.to(jumpFunction);
                }
            }
        });
    }

    private void play(final Play play) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (playerFunction != null) {
                    play.on(playerFunction);
                }
            }
        });
    }
}
