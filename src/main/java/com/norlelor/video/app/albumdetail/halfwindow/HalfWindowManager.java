/*
 * Runs at most one half-screen window at a time over the detail page: either a locally inflated
 * panel (rank list or description overlay) or a web page (login, bind, cashier, TVOD cashier,
 * presale cashier). The constructor subscribes to the context's event controller and maps each
 * event code to a window type, and showType opens that type only while windowType is WT_NONE. Each
 * web window first registers a local broadcast receiver. The receiver's onReceive re-dispatches
 * the result as a new event and then calls closeType, which clears showing, webWindow and
 * windowType through notifyClosed. Remote-control keys reach the local panels only through
 * dispatchKeyEvent, and the lifecycle callbacks pause or tear down whatever is open.
 */
package com.norlelor.video.app.albumdetail.halfwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.DetailLifecycle;
import com.norlelor.video.app.albumdetail.banner.DescriptionPanel;
import com.norlelor.video.app.albumdetail.banner.OverlayPanel;
import com.norlelor.video.app.albumdetail.banner.RankPanel;
import com.norlelor.video.app.albumdetail.utils.BuyPageUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.controller.LayoutMetrics;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

import java.util.HashMap;

/**
 * 半屏窗口管理者。
 */
public class HalfWindowManager implements DetailLifecycle {

    /**
     * Callback for the host: notifyOpened calls onStateChanged(type, true) after a window is
     * built, and notifyClosed calls onStateChanged(type, false). onPause calls onPausedAt only
     * while showing is true.
     */
    public interface WindowListener {
        public void onStateChanged(int type, boolean show);
        public void onPausedAt(int windowType);
    }

    private final String TAG = "DetailHalfWindowManager";

    /**
     * Payload carried by pay events 16 and 39 and presale event 36. showType casts it without a
     * null check, so album, buyType and buySource are read directly by the buy-page builders. pid
     * goes into the TVOD and presale page URL.
     */
    public static class CashierParams {
        public int buyType;
        public int buySource;
        public Album album;
        public String pid;
    }

    /**
     * Window type values. Only WT_NONE means idle, and showType uses it as its gate, so a new type
     * needs its own value plus a case in both showType and closeType.
     */
    public final static int WT_NONE = -1;// none dailog will be shown
    public final static int WT_OVERLAY = 0;// key line dailog
    public final static int WT_RANK_LIST = 1;// rank list dailog
    public final static int WT_SHOW_LOGIN = 3;// show login
    public final static int WT_SHOW_WECHAT_BIND = 4;// show wechat bind web page dailog(update remind detail)
    public final static int WT_SHOW_ORDER_LOGIN = 5;// show login(appointment detail)
    public static final int WT_SHOW_CASHIER_TVOD = 16;// show tvod cashier web page dailog (tvod purchase)
    public final static int WT_SHOW_ORDER_WECHAT_BIND = 6;// show wechat bind web page dailog(appointment detail)
    public static final int WT_SHOW_CASHIER_PRESALE = 8;  // show presale cashier web page dailog
    public static final int WT_SHOW_CASHIER = 2;// show cashier web page dailog

    private Context context;
    private Handler handler;
    private View rootView;
    private ViewGroup localViewRoot;
    private ViewGroup contentRoot;
    private EventListener dataListener;
    private EventListener albumListener;
    private EventListener payListener;
    private EventListener loginListener;
    private EventListener jumpListener;
    private EventListener bindListener;

    private WindowListener listener;
    /**
     * Type of the single open window. showType sets it before building so addHalfScreenChildView
     * can read it, and notifyClosed resets it only after notifying the listener.
     */
    private int windowType = WT_NONE;
    private OverlayPanel currentView;
    /**
     * Set by notifyOpened and cleared by notifyClosed, and also cleared by onPause when a web
     * window is dismissed. In that onPause case windowType keeps its value, so showType keeps
     * refusing new windows until closeType runs.
     */
    private boolean showing = false;
    private BroadcastReceiver loginReceiver;
    private IPingbackContext pingbackContext;
    private BroadcastReceiver cashierReceiver;
    private BroadcastReceiver bindWeChatReceiver;
    private BroadcastReceiver presaleReceiver;
    private LayoutMetrics marginConfig;

    /**
     * Payload of the last local window, read by addHalfScreenChildView to choose the rank chart.
     */
    private Object data;
    /**
     * Handle for the open web page, as returned by the web entry or buy-page helper. onPause
     * dismisses it, while notifyClosed and onDestroy only drop the reference.
     */
    private WebWindow webWindow;

    public HalfWindowManager(DetailHost host, View rootView) {
        // Bound to the main looper. The album listener posts through it so its window is always
        // built on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.context = host.getContext();
        this.pingbackContext = host.getPingbackContext();
        this.rootView = rootView;
        this.marginConfig = host.getLayoutMetrics();

        // wechat bind
        albumListener = new EventListener() {
            @Override
            public void onEvent(int eventCode, final Object object) {
                // The payload is final so the posted Runnable can capture it. The cast to Album
                // happens inside showType when it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showType(WT_SHOW_WECHAT_BIND, (Album)object);
                    }
                });
            }
        };
        // Event 15 carries an Album and opens WT_SHOW_WECHAT_BIND.
        EventManager.getInstance().getEventController(this.context).registerEventListener(15, albumListener);

        // pay
        payListener = new EventListener() {

            @Override
            public void onEvent(int eventCode, Object object) {
                // One listener is registered for both codes 16 and 39 and tells them apart here.
                // Any other code reaching it is ignored.
                if (eventCode == 16) {
                    showType(WT_SHOW_CASHIER, (CashierParams)object);
                } else if(eventCode == 39) {
                    showType(WT_SHOW_CASHIER_TVOD, (CashierParams)object);
                }
            }
        };
        EventManager.getInstance().getEventController(this.context).registerEventListener(16, this.payListener);
        EventManager.getInstance().getEventController(this.context).registerEventListener(39, this.payListener);

        // login
        loginListener = new EventListener() {
            @Override
            public void onEvent(int eventCode, Object object) {
                // The login event's payload is ignored, since showLoginWindow takes no data.
                showType(WT_SHOW_LOGIN, null);
            }

        };
        EventManager.getInstance().getEventController(this.context).registerEventListener(17, loginListener);

        // rank list
        dataListener = new EventListener() {
            @Override
            public void onEvent(int eventCode, Object object) {
                // Event 19 carries a ChartRankEntity. A null payload still works, because
                // addHalfScreenChildView then falls back to the "hot" chart.
                showType(WT_RANK_LIST, (ChartRankEntity)object);
            }
        };
        EventManager.getInstance().getEventController(this.context).registerEventListener(19, dataListener);

        // order
        jumpListener = new TypeForwardListener<Object>(WT_SHOW_ORDER_LOGIN);
        EventManager.getInstance().getEventController(this.context).registerEventListener(30, jumpListener);
        bindListener = new TypeForwardListener<Object>(WT_SHOW_ORDER_WECHAT_BIND);
        EventManager.getInstance().getEventController(this.context).registerEventListener(32, bindListener);

        // presale cashier
        TypeForwardListener<Object> cashierListener = new TypeForwardListener<Object>(WT_SHOW_CASHIER_PRESALE);
        EventManager.getInstance().getEventController(this.context).registerEventListener(36, cashierListener);
    }

    /**
     * @Description: 事件转发，收到事件后按构造时指定的类型显示
     */
    private class TypeForwardListener<T> implements EventListener {

        /**
         * Window type fixed at construction. The event code itself plays no part in choosing the
         * type.
         */
        private int type = WT_NONE;
        public TypeForwardListener(int type) {
            this.type = type;
        }

        @Override
        public void onEvent(int eventCode, Object object) {
            // Forwards the raw payload. Each showType branch performs its own cast for the type.
            showType(this.type, object);
        }
    };

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume(int windowType) {
        // Only a local panel is resumed. An open web window gets no call here.
        OverlayPanel view = this.currentView;
        if (view != null) {
            view.onResume();
        }
    }

    /**
     * 关闭当前半屏窗口(如果未显示则不处理)
     */
    public void resumeCurrentType() {
        // Despite the method name, this closes the window. It tests windowType rather than
        // showing, so it also resets a web window that onPause already dismissed.
        if (this.windowType != WT_NONE) {
            this.closeType(windowType);
        }
    }

    @Override
    public void onPause() {
        // The listener is notified before the web window is dismissed, while windowType still
        // names the paused window.
        if(listener != null && isShowing()) {
            listener.onPausedAt(windowType);
        }

        // Only the web window is dropped here. windowType and the window's receiver stay as they
        // are, so a later result broadcast still reaches closeType.
        if (this.webWindow != null) {
            this.webWindow.dismissWebWindow();// pause时关闭web窗口
            this.webWindow = null;
            showing = false;
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before closing. unregisterReceiver2 skips only null fields,
        // so a receiver left from an earlier window is passed again.
        unregisterReceiver2(this.cashierReceiver);
        unregisterReceiver2(this.loginReceiver);
        unregisterReceiver2(this.cashierReceiver);
        unregisterReceiver2(this.bindWeChatReceiver);
        unregisterReceiver2(this.presaleReceiver);

        // Closes only a window that is still showing. A web window already dismissed by onPause
        // has showing false, so no closed notification is sent for it.
        if (isShowing()) {
            this.closeType(this.windowType);
        }

        this.webWindow = null;
    }

    /**
     * @Description: 设置监听回调
     */
    public void setListener(WindowListener listener) {
        this.listener = listener;
    }

    /**
     * @Description: 根据指定的类型及数据显示界面
     * @param nextType 类型
     * @param data 相关数据
     */
    public void showType(final int nextType, Object data) {

        // 已有窗口显示时不再打开新的窗口
        if (this.windowType != WT_NONE) {
            // A second request is dropped, not queued. For example, with the rank list open
            // (windowType 1), login event 17 is only logged and ignored.
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "show error newType = ", nextType, " ,oldType = ", this.windowType);
            }
            return;
        }

        // Set before building, because addHalfScreenChildView selects the panel from windowType.
        this.windowType = nextType;

        // Each branch builds the window first and then calls notifyOpened, so the listener hears
        // about a window only after it exists.
        switch (nextType) {
            case WT_RANK_LIST:
            case WT_OVERLAY:
                // 展示本地界面
                this.showLocalWindow(data);
                this.notifyOpened(nextType);
                break;

            // 展示登陆专题(webview)
            case WT_SHOW_LOGIN:
                this.showLoginWindow();
                this.notifyOpened(nextType);
                break;

            // 展示update remind detail页面（webview）
            case WT_SHOW_WECHAT_BIND:
                this.showBindWeChatWindow((Album)data);
                this.notifyOpened(nextType);
                break;

            // 展示收银台(webview)
            case WT_SHOW_CASHIER:
                CashierParams params = (CashierParams)data;
                // The context must be an Activity, or this cast throws. Its launching Intent is
                // handed to the buy page.
                this.showCashierWindow(((Activity)this.context).getIntent(), params);
                this.notifyOpened(nextType);
                break;

            // 展示tvod收银台(webview)
            case WT_SHOW_CASHIER_TVOD:
                params = (CashierParams)data;
                this.showTvodCashier(((Activity)this.context), params);
                this.notifyOpened(nextType);
                break;

            // 展示登陆专题(appointment detail)(webview)
            case WT_SHOW_ORDER_LOGIN:
                this.showOrderLoginWindow();
                this.notifyOpened(nextType);
                break;

            // 展示update remind detail页面（webview）
            case WT_SHOW_ORDER_WECHAT_BIND:
                this.showOrderBindWindow((Album)data);
                this.notifyOpened(nextType);
                break;

            // pre-sale cashier
            case WT_SHOW_CASHIER_PRESALE:
                params = (CashierParams)data;
                this.showPresaleCashier(((Activity)this.context), params);
                this.notifyOpened(nextType);
                break;
        }
    }

    /**
     * @Description: 通知监听者窗口已打开
     */
    private void notifyOpened(int type) {
        // Marks the window as shown before the listener runs, so isShowing is already true inside
        // onStateChanged.
        this.showing = true;
        if (this.listener != null) {
            this.listener.onStateChanged(type, true);
        }
    }

    /**
     * 关闭指定类型的窗口
     */
    private void closeType(int nextType) {
        // Local types tear down their views. Web types do not dismiss the page; they only notify
        // and unregister the receiver that the matching show method registered.
        switch (nextType) {
            case WT_RANK_LIST:
            case WT_OVERLAY:
                this.hideWindow();
                this.notifyClosed(nextType);
                break;
            case WT_SHOW_LOGIN:
            case WT_SHOW_ORDER_LOGIN:
                this.notifyClosed(nextType);
                unregisterReceiver2(this.loginReceiver);
                break;
            case WT_SHOW_CASHIER:
            case WT_SHOW_CASHIER_TVOD:
                this.unregisterReceiver2(this.cashierReceiver);
                this.notifyClosed(nextType);
                break;
            case WT_SHOW_ORDER_WECHAT_BIND:// WT_SHOW_WECHAT_BIND与WT_SHOW_ORDER_WECHAT_BIND同
            case WT_SHOW_WECHAT_BIND:
                this.notifyClosed(nextType);
                this.unregisterReceiver2(this.bindWeChatReceiver);
                break;
            case WT_SHOW_CASHIER_PRESALE:
                this.notifyClosed(nextType);
                this.unregisterReceiver2(this.presaleReceiver);
                break;
        }
    }

    /**
     * @Description: 通知监听者窗口已关闭
     */
    private void notifyClosed(int type) {
        // webWindow is dropped without dismissing it. windowType is reset after the listener call,
        // so a showType made from inside onStateChanged(type, false) is still refused.
        this.showing = false;
        this.webWindow = null;
        if (this.listener != null) {
            this.listener.onStateChanged(type, false);
        }
        this.windowType = WT_NONE;
    }

    /**
     * @Description: 隐藏所有半屏的界面显示
     */
    private void hideWindow() {
        // Uses the views inflated by showLocalWindow, which always runs before a local type can be
        // closed.
        this.localViewRoot.setVisibility(View.GONE);
        this.contentRoot.removeAllViews();
        if (this.currentView != null) {
            this.currentView.hide();
            this.currentView = null;
        }
    }

    /**
     * @Description: 根据条件展示具体的页面
     */
    private void showLocalWindow(Object data) {
        // Stored before addHalfScreenChildView, which reads it.
        this.data = data;
        if (this.contentRoot == null) {
            // 首次加载
            this.localViewRoot = (ViewGroup) ((ViewStub)this.rootView.findViewById(R.id.half_screen_window)).inflate();
            this.contentRoot = (ViewGroup)this.localViewRoot.findViewById(R.id.detail_half_screen_content_root_view);

            // tab detail: move the half screen root into the activity content view
            if (DetailConfig.isOpenApiDetailDisabled((Activity)context)) {
                LogUtils.i(TAG, "tab detail");
                if (this.localViewRoot.getParent() != null) {
                    ViewParent parent = this.contentRoot.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentParent = (ViewGroup) parent.getParent();
                        parentParent.removeView(this.localViewRoot);
                        LogUtils.i(TAG, "tab detail remove mLocalViewRoot");
                        ViewGroup content = (ViewGroup) ((Activity)context).findViewById(android.R.id.content);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        content.addView(this.localViewRoot, params);
                        LogUtils.i(TAG, "tab detail remove mLocalViewRoot");
                    }
                }
            }
        } else if (this.contentRoot.getChildCount() > 0) {
            this.contentRoot.removeAllViews();
        }

        this.addHalfScreenChildView();
        //modify margin for half screen
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.localViewRoot.getLayoutParams();
        if(!DetailConfig.isOpenApiDetailDisabled((Activity)context)) {
            params.topMargin = ResourceUtil.getPx(marginConfig.getTopMargin());
        }
        params.leftMargin = ResourceUtil.getPx(marginConfig.getLeftMargin());
        this.localViewRoot.setLayoutParams(params);
        this.localViewRoot.setVisibility(View.VISIBLE);
        // The panel is told to show only after its root is visible.
        if (this.currentView != null) {
            this.currentView.show();
        }
    }

    /**
     * @Description: 添加半屏的页面显示
     */
    private void addHalfScreenChildView() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "addLocalHalfScreenChildView type = ", this.windowType);
        }
        // Only the two local types create a panel. showLocalWindow is the only caller, so
        // windowType is always one of them here.
        switch (this.windowType) {
            case WT_RANK_LIST:
                // For example, null data gives RankPanel("hot"), while a ChartRankEntity gives a
                // panel for its chart field.
                this.currentView = new RankPanel(this.data == null ? "hot" : ((ChartRankEntity)this.data).chart);
                break;
            case WT_OVERLAY:
                this.currentView = new DescriptionPanel(this.pingbackContext);
                break;
        }

        // The panel builds its view from the context, and it is added to contentRoot, which has
        // already been emptied.
        if (this.currentView != null && this.contentRoot != null) {
            View view = this.currentView.createView(this.context);
            this.contentRoot.addView(view);
        }
    }

    /**
     * 处理半屏窗口时的遥控器事件(当且仅当本地半屏窗口显示的时候可处理;当半屏窗口中逻辑没有处理遥控器事件时由Activity来处理。处理了返回true)
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are handled only while a local panel is open. For web windows or no window the
        // method returns false.
        if (this.windowType == WT_OVERLAY || this.windowType == WT_RANK_LIST) {// dispatchKeyEvent only work float
            // 有遥控器按键, 交由所有布局做监听处理
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "handleKeyEvent, handled.");
            }

            // The panel gets first chance at the key. An unhandled BACK ACTION_DOWN closes the
            // window and is consumed; the matching ACTION_UP arrives after windowType is WT_NONE,
            // so it returns false to the Activity.
            boolean handled = (this.currentView == null) ? false : this.currentView.handleKeyEvent(event);
            if (! handled) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    this.closeType(this.windowType);
                    handled = true;
                }
            }

            // 在逻辑中没有处理返回事件, 则让Activity来处理
            if (! handled) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "handleKeyEvent, unhandled.");
                }
            }

            return handled;
        } else { // float not shown
            return false;
        }
    }

    /**
     * @Description: 是否处于显示模式
     */
    public boolean isShowing() {
        return this.showing;
    }

    @SuppressWarnings("deprecation")
    /**
     * @Description: 展示登陆页面
     */
    private void showLoginWindow() {
        // The receiver is registered before the page opens, so the result broadcast is caught.
        // Request code 2 is the event code the receiver dispatches with the result Intent.
        this.loginReceiver = new HalfLoginReceiver(WT_SHOW_LOGIN, 2);
        this.registerReceiver2(this.loginReceiver, HalfLoginReceiver.HALF_LOGIN_ACTION);
        WebIntentParams webIntentParams = new WebIntentParams();
        // Login page 2002 is shared with showOrderLoginWindow, which differs only in pageSource,
        // s1 and request code 31.
        webIntentParams.businessParams = WebUtils.generateBusinessParams("wechatLogin", "pageSource", "watchLaterInDetail");
        HashMap<String, String> pageParams = new HashMap<String, String>();
        pageParams.put("s1", "watch_later");
        int loginPageId = 2002;
        webIntentParams.pageUrl = WebUtils.generateCommonPageUrl(loginPageId, pageParams);
        this.webWindow = GetInterfaceTools.getWebEntry().showHalfLoginWindow((Activity)this.context, webIntentParams);
    }

    @SuppressWarnings("unused")
    /**
     * @Description: 展示微信更新提醒页
     */
    private void showBindWeChatWindow(Album album) {
        // Request code 3 is dispatched with the bind result.
        this.bindWeChatReceiver = new HalfBindWeChatReceiver(WT_SHOW_WECHAT_BIND, 3);
        this.registerReceiver2(this.bindWeChatReceiver, HalfBindWeChatReceiver.HALF_BIND_WECHAT_ACTION);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageSource", "updateNotice");
        params.put("qpid", album.qpId);
        // bindType is 0 when logged in and 1 otherwise. displayName falls back to tvName when name
        // is empty.
        if (DetailTools.isLogin2((Activity)this.context)) {// 已登陆
            params.put("bindType", 0);
        } else {// 未登陆
            params.put("bindType", 1);
        }
        params.put("displayName", StringUtils.isEmpty(album.name) ? album.tvName : album.name);
        String businessParams = WebUtils.generateBusinessParams("bindWeChat", params);

        WebIntentParams webIntentParams = new WebIntentParams();
        webIntentParams.businessParams = businessParams;
        HashMap<String, String> pageParams = new HashMap<String, String>();
        pageParams.put("s1",  "update_notice_detail");
        int bindPageId = 2001;
        webIntentParams.pageUrl = WebUtils.generateCommonPageUrl(bindPageId, pageParams);
        this.webWindow = GetInterfaceTools.getWebEntry().showHalfBindWeChatWindow((Activity)this.context, webIntentParams);
    }

    /**
     * @Description: 展示收银台页面
     */
    private void showCashierWindow(Intent intent, CashierParams params) {
        // Request code 20. The receiver listens on HALF_CASHIER_ACTION, while the TVOD and presale
        // receivers use HALF_CASHIER_TVOD_ACTION.
        this.cashierReceiver = new HalfCashierReceiver(WT_SHOW_CASHIER, 20);
        this.registerReceiver2(this.cashierReceiver, HalfCashierReceiver.HALF_CASHIER_ACTION);
        this.webWindow = BuyPageUtils.startHalfBuyPage((Activity)this.context, intent, params.album, params.buyType, params.buySource);
    }

    /**
     * @Description: 展示登陆页面(appointment detail)
     */
    @SuppressWarnings("deprecation")
    private void showOrderLoginWindow() {
        // Stored in the same loginReceiver field as showLoginWindow, so closeType unregisters it
        // for both login types.
        this.loginReceiver = new HalfLoginReceiver(WT_SHOW_ORDER_LOGIN, 31);
        this.registerReceiver2(this.loginReceiver, HalfLoginReceiver.HALF_LOGIN_ACTION);
        WebIntentParams webIntentParams = new WebIntentParams();
        webIntentParams.businessParams = WebUtils.generateBusinessParams("wechatLogin", "pageSource", "order");
        HashMap<String, String> pageParams = new HashMap<String, String>();
        pageParams.put("s1", "order");
        int loginPageId = 2002;
        webIntentParams.pageUrl = WebUtils.generateCommonPageUrl(loginPageId, pageParams);
        this.webWindow = GetInterfaceTools.getWebEntry().showHalfLoginWindow((Activity)this.context, webIntentParams);
    }

    /**
     * @Description: 展示微信更新提醒页(appointment detail)
     */
    @SuppressWarnings("unused")
    private void showOrderBindWindow(Album album) {
        // Same receiver field as showBindWeChatWindow, with request code 33. Here bindType is
        // always 0, whatever the login state.
        this.bindWeChatReceiver = new HalfBindWeChatReceiver(WT_SHOW_ORDER_WECHAT_BIND, 33);
        this.registerReceiver2(this.bindWeChatReceiver, HalfBindWeChatReceiver.HALF_BIND_WECHAT_ACTION);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageSource", "order");
        params.put("qpid", album.qpId);
        params.put("bindType", 0);
        params.put("displayName", StringUtils.isEmpty(album.name) ? album.tvName : album.name);

        WebIntentParams webIntentParams = new WebIntentParams();
        String businessParams = WebUtils.generateBusinessParams("bindWeChat", params);
        webIntentParams.businessParams = businessParams;
        HashMap<String, String> pageParams = new HashMap<String, String>();
        pageParams.put("s1",  "order");
        int bindPageId = 2001;
        webIntentParams.pageUrl = WebUtils.generateCommonPageUrl(bindPageId, pageParams);
        this.webWindow = GetInterfaceTools.getWebEntry().showHalfBindWeChatWindow(this.context, webIntentParams);
    }

    /**
     * 加载tvod收银台web页面
     */
    private void loadTvodCashier(Activity activity, CashierParams params, String cashierType) {
        // Starts from the buy-page params and then replaces pageUrl with page 2006. "type" is
        // added only when cashierType is not blank, so TVOD (null) omits it and presale sends
        // "presale".
        WebIntentParams webIntentParams = BuyPageUtils.buildBuyParams(activity, activity.getIntent(), params.album, params.buyType, params.buySource);
        HashMap<String, String> pageParams = new HashMap<String, String>();
        if(!StringUtils.isTrimEmpty(cashierType)){
            pageParams.put("type", cashierType);
        }

        pageParams.put("pid", params.pid);
        pageParams.put("source", "ticketCloud");
        pageParams.put("fv", "944fd75f2cd57bc2");
        pageParams.put("fc", "aff503487c589066");
        webIntentParams.pageUrl = WebUtils.generateCommonPageUrl(2006, pageParams);
        this.webWindow = GetInterfaceTools.getWebEntry().showHalfCashierTvodWindow(this.context, webIntentParams);
    }

    /**
     * @Description: 展示Tvod收银台界面
     */
    private void showTvodCashier(Activity activity, CashierParams params) {
        // Request code 35. Stored in cashierReceiver, which closeType unregisters for
        // WT_SHOW_CASHIER_TVOD.
        this.cashierReceiver = new HalfCashierReceiver(WT_SHOW_CASHIER_TVOD, 35);
        this.registerReceiver2(this.cashierReceiver, HalfCashierReceiver.HALF_CASHIER_TVOD_ACTION);

        this.loadTvodCashier(activity, params, null);
    }

    /**
     * @Description: 展示预售收银台界面
     */
    private void showPresaleCashier(Activity activity, CashierParams params) {
        // Kept in presaleReceiver with request code 37, so closeType(WT_SHOW_CASHIER_PRESALE)
        // unregisters exactly this receiver.
        this.presaleReceiver = new HalfCashierReceiver(WT_SHOW_CASHIER_PRESALE, 37);
        this.registerReceiver2(this.presaleReceiver, HalfCashierReceiver.HALF_CASHIER_TVOD_ACTION);

        this.loadTvodCashier(activity, params, "presale");
    }

    /**
     * @Description: 登录完成界面
     */
    private class HalfLoginReceiver extends BroadcastReceiver {
        public final static String HALF_LOGIN_ACTION = "action_half_login_window";

        private int windowType;
        private int requestCode;
        public HalfLoginReceiver(int windowType, int requestCode) {
            this.windowType = windowType;
            this.requestCode = requestCode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-dispatches the whole result Intent under requestCode before closing. Any handler
            // that runs during dispatch still sees this window as open.
            EventManager.getInstance().getEventController(HalfWindowManager.this.context).dispatchEvent(this.requestCode, intent);
            HalfWindowManager.this.closeType(this.windowType);
        }
    }

    /**
     * @Description: 收银台完成界面
     */
    private class HalfCashierReceiver extends BroadcastReceiver {
        // 收银台,tvod收银台
        public final static String HALF_CASHIER_ACTION = "action_half_cashier_window";
        public final static String HALF_CASHIER_TVOD_ACTION = "action_half_cashier_tvod_window";

        private int windowType;
        private int requestCode;

        public HalfCashierReceiver(int windowType, int requestCode) {
            this.windowType = windowType;
            this.requestCode = requestCode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EventManager.getInstance().getEventController(HalfWindowManager.this.context).dispatchEvent(this.requestCode, intent);
            HalfWindowManager.this.closeType(this.windowType);
        }
    }

    /**
     * @Description: 绑定微信完成界面
     */
    private class HalfBindWeChatReceiver extends BroadcastReceiver {
        public final static String HALF_BIND_WECHAT_ACTION = "action_half_bind_wechat_window";

        private int windowType;
        private int requestCode;
        public HalfBindWeChatReceiver(int windowType, int requestCode) {
            this.windowType = windowType;
            this.requestCode = requestCode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the boolean extra is forwarded, and it defaults to false when the Intent lacks
            // it.
            boolean isBindWechatSuccess = intent.getBooleanExtra("isBindWechatSuccess", false);
            LogUtils.i(TAG, ">> mHalfBindWeChatReceiver isBindWechatSuccess isBindWechatSuccess = ", isBindWechatSuccess);
            EventManager.getInstance().getEventController(HalfWindowManager.this.context).dispatchEvent(this.requestCode, isBindWechatSuccess);
            HalfWindowManager.this.closeType(this.windowType);
        }
    }

    /**
     * @Description: 注册一个监听事件
     */
    private void registerReceiver2(BroadcastReceiver receiver, String action) {
        // A null receiver is skipped. Each registration uses a fresh IntentFilter matching one
        // action.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * @Description: 移除一个监听事件
     */
    private void unregisterReceiver2(BroadcastReceiver receiver) {
        // A null receiver is skipped, so windows never opened leave nothing to unregister.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
        }
    }
}
