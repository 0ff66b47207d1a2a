/*
 * Builds floating web windows over the current Activity in three preset sizes and shows them. A
 * public factory picks sizes, gravity and backgrounds for createWindow. createWindow inflates the
 * layout and ties the callback to the window. setupWindow then loads the page into the embedded
 * web view and shows the window on the Activity's decor view. The callback receives its window and
 * request code before the page loads, so its handlers can store and read window data from the
 * first page message.
 */
package com.norlelor.video.app.epg.web.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.web.window.listener.WebWindowCallback;
import com.norlelor.video.app.epg.web.widget.IGaLaWebView;
import com.norlelor.video.app.epg.web.window.callback.BaseWebWindowCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.WebDataUtils;
import com.sccngitv.rzd.R;

public class WebWindowManager {
    /**
     * With isFromWindow, the popup takes the main page size and the web view inside it gets the
     * preview size, placed by mainPageGravity over windowBackground. Otherwise the popup itself is
     * the preview size and windowBackground is never applied. In the half-screen preset the popup
     * is 1128 by 1080 and the web view is 942 by 1080, both after ResourceUtil.getPx.
     */
    private static WebWindow createWebWindow(Context context, int previewWidth, int previewHeight, boolean isFromWindow, int mainPageWidth, int mainPageHeight, int mainPageGravity, Drawable windowBackground) {
        WebWindow webWindow;
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.epg_floating_webview, null);
        if (isFromWindow) {
            setViewBackground(contentView, windowBackground);
            View webview = contentView.findViewById(R.id.epg_webview);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
            layoutParams.gravity = mainPageGravity;
            webview.setLayoutParams(layoutParams);
            webWindow = new WebWindow(contentView, mainPageWidth, mainPageHeight, true);
        } else {
            webWindow = new WebWindow(contentView, previewWidth, previewHeight, true);
        }
        return webWindow;
    }

    private static void initWebView(IGaLaWebView webview, WebIntentModel model, WebWindowCallback iCallback, int mainPageWidth, int mainPageHeigth, Drawable webViewBackgroundColor) {
        if (webview == null) {
            LogUtils.e("WebWindowManager", "IGaLaWebView is null, cancel init WebView");
            return;
        }
        WebInfo webInfo = new WebInfo(model);
        String webUrl = webInfo.getPageUrl();
        // When the model's page URL is empty, a URL chosen from the current page type is used
        // instead.
        String pageUrl = StringUtils.isEmpty(webUrl) ? WebDataUtils.getUrlByPageType(webInfo.getCurrentPageType()) : webUrl;
        webview.setIsFloatingMode(true);
        webview.setWindowBgDrawable(webViewBackgroundColor);
        webview.setIWindowCallback(iCallback);
        webview.init(pageUrl);
        // The shared web view data is merged with the page info, and then the window size is
        // added. createWindow passes the preview size here, so the full-screen preset reports 1280
        // by 720 even when its popup is 1920 by 1080.
        WebViewDataImpl params = WebDataUtils.buildPurchaseData(GetInterfaceTools.getWebJsonParmsProvider().getWebViewData(), webInfo);
        params.put("window_width", mainPageWidth);
        params.put("window_height", mainPageHeigth);
        webview.bindCommonJsFunction(params);
        webview.show(pageUrl);
    }

    /**
     * From KitKat on, the platform's attach flag is used. Older versions treat a present window
     * token as attached. A null view counts as not attached.
     */
    private static boolean isViewAttached(View tempView) {
        if (tempView == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return tempView.isAttachedToWindow();
        }

        return tempView.getWindowToken() != null;
    }

    private static void setViewBackground(View root, Drawable background) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(background);
        } else {
            root.setBackgroundDrawable(background);
        }
    }

    /**
     * Does nothing if the context has no Activity. From Android P on, the attach check and the
     * show are posted to the decor view's queue, so the window can appear after createWindow has
     * returned. Older versions run them at once. In both cases, an unattached decor view only logs
     * an error and the window stays hidden.
     */
    private static void showWindow(final Context context, final WebWindow webWindow, final int showGravity, final int x, final int y) {
        Activity tempActivity = GalaContextCompatHelper.toActivity(context);
        if (tempActivity == null) {
            return;
        }
        final View decorView = tempActivity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (!WebWindowManager.isViewAttached(decorView)) {
                        LogUtils.e("WebWindowManager", "Not attach to window, failed to show");
                    } else if (webWindow != null) {
                        webWindow.showAtLocation(decorView, showGravity, x, y);
                        LogUtils.i("WebWindowManager", "webwindow init finish, show");
                    }
                }
            });
        } else if (!isViewAttached(decorView)) {
            LogUtils.e("WebWindowManager", "Not attach to window, failed to show");
        } else {
            webWindow.showAtLocation(decorView, showGravity, x, y);
            LogUtils.i("WebWindowManager", "webwindow init finish, show");
        }
    }

    public static WebWindow createFullScreenWindow(Context context, WebIntentModel model, BaseWebWindowCallback webWindowCallback, boolean isWindowWidget) {
        // Full-screen preset with a 1280 by 720 web view. With isWindowWidget it sits inside a
        // 1920 by 1080 popup. Without it, the popup itself is 1280 by 720 and the first background
        // is not applied.
        return createWindow(context, model, ResourceUtil.getPx(1280), ResourceUtil.getPx(720), 17, 0, 0, new ColorDrawable(-671088640), new ColorDrawable(-14342875), webWindowCallback, isWindowWidget, ResourceUtil.getPx(1920), ResourceUtil.getPx(1080), 17);
    }

    public static WebWindow createCarnivalWindow(Context context, WebIntentModel model, BaseWebWindowCallback webWindowCallback) {
        // Carnival preset, always in widget mode: a 1080 by 1080 web view inside a 1350 by 1080
        // popup, with the carnival background drawable behind it.
        return createWindow(context, model, ResourceUtil.getPx(1080), ResourceUtil.getPx(1080), 5, 0, 0, ResourceUtil.getDrawable(R.drawable.share_half_screen_carnival_window_bg), new ColorDrawable(0), webWindowCallback, true, ResourceUtil.getPx(1350), ResourceUtil.getPx(1080), 5);
    }

    public static WebWindow createHalfScreenWindow(Context context, WebIntentModel model, BaseWebWindowCallback webWindowCallback) {
        return createWindow(context, model, ResourceUtil.getPx(942), ResourceUtil.getPx(1080), 5, 0, 0, ResourceUtil.getDrawable(R.drawable.share_half_screen_window_bg), new ColorDrawable(0), webWindowCallback, true, ResourceUtil.getPx(1128), ResourceUtil.getPx(1080), 5);
    }

    /**
     * Returns null without building anything when the context resolves to no Activity. Otherwise
     * it returns the window, which on Android P and later may not be shown yet at return.
     */
    private static WebWindow createWindow(Context context, WebIntentModel model, int previewWidth, int previewHeight, int showGravity, int x, int y, Drawable windowBackground, Drawable webViewBackground, BaseWebWindowCallback webWindowCallback, boolean isWindowWidget, int mainPageWidth, int mainPageHeight, int mainPageGravity) {
        if (GalaContextCompatHelper.toActivity(context) == null) {
            return null;
        }
        WebWindow webWindow = createWebWindow(context, previewWidth, previewHeight, isWindowWidget, mainPageWidth, mainPageHeight, mainPageGravity, windowBackground);
        webWindow.setOnDismissListener(webWindowCallback);
        // The window must be set on the callback before setRequestCode, because setRequestCode
        // stores into the window and does nothing while the window is null.
        if (webWindowCallback != null) {
            webWindowCallback.setWebWindow(webWindow);
            webWindowCallback.setRequestCode(model.getRequestCode());
        }
        setupWindow(context, model, webWindow, webWindowCallback, showGravity, x, y, previewWidth, previewHeight, webViewBackground);
        return webWindow;
    }

    private static void setupWindow(Context context, WebIntentModel model, WebWindow webWindow, WebWindowCallback callback, int showGravity, int x, int y, int width, int height, Drawable webViewBackground) {
        // The layout's epg_webview view is cast to IGaLaWebView. The key and click listeners are
        // set on it, so the back key and clicks reach the callback.
        IGaLaWebView galaWebView = (IGaLaWebView) webWindow.getContentView().findViewById(R.id.epg_webview);
        initWebView(galaWebView, model, callback, width, height, webViewBackground);
        galaWebView.setOnKeyListener(callback);
        galaWebView.setOnClickListener(callback);
        showWindow(context, webWindow, showGravity, x, y);
    }
}
