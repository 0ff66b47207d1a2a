package com.norlelor.video.webview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.video.webview.core.WebSDKFunContract;
import com.norlelor.video.webview.utils.WebLog;
import com.norlelor.video.webview.utils.WebSDKConstants;

/**
 * A frame holding one WebView that loads a page, hands the page a JavaScript interface
 * (getJSInterfaceObject, under WebSDKConstants.JAVASCRIPTNAME) and shows the subclass's loading,
 * success and error views as the page reports its load.
 */
public abstract class AbsWebView extends FrameLayout {
    private static final String TAG = "AbsWebView";

    /** Load results that the page reports through the JS bridge. */
    public interface IWebViewLoad {
        void onWebViewLoadCompleted();

        void onWebViewLoadFailed(String errMsg);
    }

    /** Hands the page's load calls (IFunLoad) on to the view. */
    protected static class JsCallbackHandler implements WebSDKFunContract.IFunLoad {
        private final IWebViewLoad load;

        public JsCallbackHandler(IWebViewLoad load) {
            this.load = load;
        }

        @Override
        public void onLoadCompleted() {
            load.onWebViewLoadCompleted();
        }

        @Override
        public void onLoadFailed(String errCode) {
            load.onWebViewLoadFailed(errCode);
        }
    }

    protected Context mContext;
    protected WebView mWebView;
    private int type = WebSDKConstants.TYPE_INSIDE;

    public AbsWebView(Context context) {
        super(context);
        mContext = context;
    }

    public AbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AbsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    protected abstract boolean isDisplayLoading();

    protected abstract void initView();

    protected abstract Object getJSInterfaceObject();

    protected abstract View getLoadingView();

    protected abstract LinearLayout getProgressBarItem();

    protected abstract boolean isLoadDelayed();

    protected abstract void showErrorView(String errMsg);

    protected abstract void showSuccessView();

    /** Builds the web view with its JS interface; a second call does nothing. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        if (mWebView != null) {
            return;
        }
        initView();
        mWebView = new SafeWebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(getJSInterfaceObject(), WebSDKConstants.JAVASCRIPTNAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AbsWebView.this.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onLoadFailedPost(description);
            }
        });
        addView(mWebView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads url; inside means the page takes the keys (see handleJsKeyEvent). */
    public void show(final String url, boolean isInside) {
        init();
        type = isInside ? WebSDKConstants.TYPE_INSIDE : WebSDKConstants.TYPE_OUTSIDE;
        WebLog.d(TAG, "show url=" + url + " type=" + type);
        if (isLoadDelayed()) {
            post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        } else {
            mWebView.loadUrl(url);
        }
    }

    public int getType() {
        return type;
    }

    /** Shows the loading view while the page loads, when the subclass displays one. */
    public void startLoading() {
        if (!isDisplayLoading()) {
            return;
        }
        setVisible(getLoadingView(), true);
        setVisible(getProgressBarItem(), true);
    }

    /** The page reported its load: the loading view goes and the subclass shows success. */
    protected void showResult() {
        hideLoading();
        showSuccessView();
    }

    /** The load failed (possibly on a JS bridge thread): the error is shown on the main thread. */
    protected void onLoadFailedPost(final String errMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showErrorView(errMsg);
            }
        });
    }

    protected void onPageFinished() {
    }

    public void onHide() {
    }

    protected void setHVScrollBar(boolean isShow) {
        if (mWebView != null) {
            mWebView.setHorizontalScrollBarEnabled(isShow);
            mWebView.setVerticalScrollBarEnabled(isShow);
        }
    }

    /** Hands the arrow, enter and menu keys to the page's onKey* functions. */
    public boolean handleJsKeyEvent(KeyEvent keyEvent) {
        if (mWebView == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        String js;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                js = WebSDKConstants.JS_onKeyUp;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                js = WebSDKConstants.JS_onKeyDown;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                js = WebSDKConstants.JS_onKeyLeft;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                js = WebSDKConstants.JS_onKeyRight;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                js = WebSDKConstants.JS_onKeyEnter;
                break;
            case KeyEvent.KEYCODE_MENU:
                js = WebSDKConstants.JS_onKeyMenu;
                break;
            default:
                return false;
        }
        mWebView.loadUrl(js);
        return true;
    }

    private void hideLoading() {
        setVisible(getProgressBarItem(), false);
        setVisible(getLoadingView(), false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
