/*
 * Warms up the WebView in the background once the home screen has gone idle. After
 * setHomeActivityInitialized(true), tryInitWebView checks once a second on the main-looper
 * handler. When 10 seconds have passed since the last key event recorded by onUserKeyEvent, it
 * builds a SafeWebView, loads a common page URL and destroys it. The device check (high
 * performance and API 21 or newer) runs once in the constructor. If it fails, or the WebView is
 * already marked initialized, polling stops. The flags and lastActiveTime are shared by the entry
 * points and the handler's messages.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.d;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.webview.widget.SafeWebView;

public class WebViewPreInitManager {
    private static final String TAG = "WebViewPreInitManager";
    private static final int MSG_WHAT_WEBVIEW_PRELOAD = 0;
    /**
     * The idle time in milliseconds that must pass without a key event before the preload starts.
     */
    private static final int PRELOAD_DELAY = 10000;

    private static WebViewPreInitManager instance;
    private Handler handler;
    private boolean isProperDevice = false;
    private boolean isHomeActivityInitialized = false;
    private boolean isWebViewInitialized = false;
    /**
     * Holds -1 until the home screen is first reported, and after that holds the time of the last
     * user activity in milliseconds.
     */
    private long lastActiveTime;

    private WebViewPreInitManager() {
        // Computed only here, so the device check holds for the life of the singleton.
        isProperDevice = isHighPerformanceDevice() && isHighVersionDevice();
        LogUtils.i(TAG, "init WebViewPreInitManager, isProperDevice = ", isProperDevice,
                ", isHighPerformanceDevice = ", isHighPerformanceDevice(),
                ", isHighVersionDevice = ", isHighVersionDevice());

        // Posts to the main looper, so every preload runs on the main thread, where the WebView is
        // created.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_WEBVIEW_PRELOAD:
                        tryInitWebView();
                }
            }
        };

        lastActiveTime = -1;
    }

    public static synchronized WebViewPreInitManager getInstance() {
        if (instance == null) {
            instance = new WebViewPreInitManager();
        }
        return instance;
    }

    private void preloadWebView() {
        try {
            // 这里通过webview加载无用处的url，实现webview预加载
            SafeWebView webView = new SafeWebView(AppRuntimeEnv.get().getApplicationContext());
            LogUtils.i(TAG, "webview init finish, start load purchase url");
            webView.loadUrl(WebUtils.generateCommonPageUrl(1, null));
            LogUtils.i(TAG, "webview load url finish, start destroy webview");
            // The flag is set only after loadUrl returns. If construction or loading throws, it
            // stays false, and no new check is scheduled by this path.
            isWebViewInitialized = true;
            webView.destroy();
            LogUtils.i(TAG, "webview destroy finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备性能评估
     *
     * @return boolean
     */
    private boolean isHighPerformanceDevice() {
        return PerformanceUtils2.isHighPerformance();
    }

    /**
     * 系统版本不低于Android 5.0(API 21)
     *
     * @return boolean
     */
    private boolean isHighVersionDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void onUserKeyEvent(KeyEvent event) {
        // The idle clock restarts only while the home screen is up and no preload has happened.
        // For example, a key press at 5 s moves the earliest preload from 10 s to 15 s.
        if (isHomeActivityInitialized && !isWebViewInitialized) {
            // 当首页启动且webview未初始化时，刷新lastActiveTime为当前时间，当主页面10s内无交互时初始化webview
            lastActiveTime = System.currentTimeMillis();
        }
    }

    public void setHomeActivityInitialized(boolean isInit) {
        LogUtils.i(TAG, "setHomeActivityInitialized, ", isInit);
        isHomeActivityInitialized = isInit;
        if (isInit) {
            // 首页启动时,将最后一次用户操作修改为当前时间
            lastActiveTime = System.currentTimeMillis();
            tryInitWebView();
        }
    }

    public void setWebViewInitialized(boolean isInit) {
        // Setting this to true makes the next check cancel polling. Setting it back to false
        // allows another preload.
        isWebViewInitialized = isInit;
    }

    public void tryInitWebView() {
        if (!isProperDevice) {
            LogUtils.e(TAG, "tryInitWebView, not target device");
            handler.removeMessages(MSG_WHAT_WEBVIEW_PRELOAD);
            return;
        }

        if (isWebViewInitialized) {
            LogUtils.e(TAG, "tryInitWebView, webview has been initialized");
            handler.removeMessages(MSG_WHAT_WEBVIEW_PRELOAD);
            return;
        }

        // 设备需满足以下条件才能自动启动webview
        // 首页已初始化
        // 主页面10s内无交互
        // webview未初始化
        if (isHomeActivityInitialized && System.currentTimeMillis() - lastActiveTime >= PRELOAD_DELAY) {
            LogUtils.i(TAG, "start init webview");
            handler.removeMessages(MSG_WHAT_WEBVIEW_PRELOAD);
            preloadWebView();
        } else {
            // Otherwise it checks again one second later, including while the home screen is not
            // yet initialized.
            handler.sendEmptyMessageDelayed(MSG_WHAT_WEBVIEW_PRELOAD, 1000);
        }
    }
}
