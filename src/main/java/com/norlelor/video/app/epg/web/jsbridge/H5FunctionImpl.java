/*
 * Serves calls that carry JSON strings by logging them, then passing them to WebBridgeHandler, the
 * listener, IQToast or the binding and pingback services. JsonUtils2 parses the parameters. A null
 * parse result is logged, and the call ends there except in onBindWechatSuccess. finish closes the
 * hosting Activity on its UI thread, and the device and WeChat binding paths can both end in it.
 * reset drops the listener and event so later calls reach neither.
 */
package com.norlelor.video.app.epg.web.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.web.h.NativeBridge;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.lib.share.ifmanager.freead.IFreeAdService.GiftCallback;
import com.norlelor.video.lib.share.pingback.WxBindPingback;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.lib.share.utils.WebDataUtils;
import com.norlelor.video.webview.event.WebBaseEvent;

public class H5FunctionImpl extends BaseJsBridge2 implements NativeBridge {

    private WebBaseEvent event;

    /**
     * Leaves context and event null, so finish only logs and getNativeData passes a null event.
     */
    public H5FunctionImpl(WebViewDataImpl webViewData) {
        this.webViewData = webViewData;
    }

    public H5FunctionImpl(Context context, WebViewDataImpl webViewData, WebBaseEvent event) {
        // Delegates so webViewData is assigned in one place.
        this(webViewData);
        this.context = context;
        this.event = event;
    }

    @Override
    public void reset() {
        super.reset();
        event = null;
    }

    /*----------------方法调用-------------*/

    @Override
    public void dismissWindow() {
        LogUtils.i("EPG/web/FunctionBase", "H5 dismissWindow");
        // The listener is null before setListener or after reset, and then the dismissal is
        // dropped.
        if (listener != null) {
            listener.onH5DismissWindow();
        }
    }

    @Override
    public void finish() {
        LogUtils.i("EPG/web/FunctionBase", "finish");
        // Only an Activity context can be finished; any other Context, or null, leaves only the
        // log lines.
        if (context instanceof Activity) {
            LogUtils.i("EPG/web/FunctionBase", "finish start");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ((Activity) context).finish();
                    }
                }
            });
            LogUtils.i("EPG/web/FunctionBase", "finish end");
        }
    }

    @Override
    public String getNativeData(String method, String paramJson) {
        LogUtils.i("EPG/web/FunctionBase", "H5 getNativeData method:", method);
        // Passes the event given at construction, which is null after reset or with the
        // one-argument constructor.
        return WebBridgeHandler.getNativeDataWithEvent(method, paramJson, event);
    }

    @Override
    public String getParams() {
        LogUtils.i("EPG/web/FunctionBase", "H5 getParams");
        // webViewData must be non-null here, and initUserJsonData runs before getJson on every
        // call.
        webViewData.initUserJsonData();
        return webViewData.getJson();
    }

    /**
     * 获取用户信息
     * @param info
     */
    @Override
    public String getUserInfoParams(String info) {
        LogUtils.i("EPG/web/FunctionBase", "H5 getUserInfoParams info:", info);
        // The info argument is only logged, and the result does not depend on it.
        return WebDataUtils.getUserInfoJson2();
    }

    @Override
    public void notifyBindWeChatSuccessByWindow(String paramJson) {
        LogUtils.i("EPG/web/FunctionBase", "notifyBindWeChatSuccessByWindow, paramJson = ", paramJson);
        if (listener != null) {
            listener.onH5Message("notifyBindWeChatSuccessByWindow", paramJson);
        }
    }

    /**
     * 设备绑定成功
     */
    @Override
    public void onBindDeviceIdSuccess(String paramJson) {
        LogUtils.i("EPG/web/FunctionBase", "onBindDeviceIdSuccess, paramJson = ", paramJson);
        JSONObject jsonObject = JsonUtils2.parseObject(paramJson);
        if (jsonObject != null) {
            try {
                WxBindPingback.postBindDeviceIdSuccess(jsonObject.getString("s1"));
                // Checks run in order, and missing keys read as false or 0:
                // {"notify_homepage":true} finishes, {"show_login":true} only logs, {"day":2}
                // takes the gift, and {"day":1} messages the listener then dismisses.
                if (jsonObject.getBooleanValue("notify_homepage")) {
                    LogUtils.i("EPG/web/FunctionBase", "onBindDeviceIdSuccess, notifyHomePage, finish");
                    finish();
                } else if (jsonObject.getBooleanValue("show_login")) {
                    LogUtils.i("EPG/web/FunctionBase", "onBindDeviceIdSuccess, window show, show login");
                } else {
                    if (jsonObject.getIntValue("day") == 2) {
                        // This branch sends no listener message and does not dismiss, so the
                        // window stays open.
                        GetInterfaceTools.getFreeAdManager().takeGift(new GiftCallback() {
                        }, 5000L);
                    } else {
                        if (listener != null) {
                            listener.onH5Message("onBindDeviceIdSuccess", paramJson);
                        }
                        // The listener gets the message before the dismiss callback.
                        dismissWindow();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionBase", "onBindDeviceIdSuccess, not valid data format!", e.toString());
            }
        } else {
            LogUtils.e("EPG/web/FunctionBase", "onBindDeviceIdSuccess, jsonObject is null!");
        }
    }

    /**
     * 微信绑定成功
     */
    @Override
    public void onBindWechatSuccess(String paramJson) {
        LogUtils.i("EPG/web/FunctionBase", "onBindWechatSuccess, paramJson = ", paramJson);
        JSONObject jsonObject = JsonUtils2.parseObject(paramJson);
        if (jsonObject != null) {
            try {
                // getInteger returns a boxed value, so a missing bindWxType fails when unboxed
                // with a NullPointerException, which is caught and logged below.
                int bindWxType = jsonObject.getInteger("bindWxType");
                String qpid = jsonObject.getString("qpid");
                String resultBindType = jsonObject.getString("resultBindType");
                // Calling equals on the literal lets a missing resultBindType count as not
                // "deviceid" instead of throwing.
                GetInterfaceTools.getISubscribeProvider().onBindSuccess(qpid, bindWxType, "deviceid".equals(resultBindType));
                WxBindPingback.postSubscribe(bindWxType, "deviceid".equals(resultBindType));
                // Sets one of two bound flags in the current pingback parameters and
                // re-initialises PingBack with them.
                if (!"deviceid".equals(resultBindType)) {
                    PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
                    params.sUidBound = "1";
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
                } else {
                    PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
                    params.sWXBound = "1";
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionBase", "onBindWechatSuccess, not valid data format!", e.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionBase", "onBindWechatSuccess, not valid data format!", e.toString());
            }
        } else {
            LogUtils.e("EPG/web/FunctionBase", "onBindWechatSuccess, jsonObject is null!");
        }
        // Runs whether or not parsing succeeded, so every call closes an Activity context.
        finish();
    }

    @Override
    public void putNativeData(String method, String json) {
        LogUtils.i("EPG/web/FunctionBase", "H5 putNativeData method:", method);
        // Unlike getNativeData, no event is passed on.
        WebBridgeHandler.putNativeData(method, json);
    }


    @Override
    public String getSupportMethodList(String paramJson) {
        // Always returns null, so callers get no method list.
        return null;
    }

    @Override
    public void showToast(String paramJson) {
        LogUtils.i("EPG/web/FunctionBase", "H5 showToast, paramJson = ", paramJson);
        JSONObject jsonObject = JsonUtils2.parseObject(paramJson);
        if (jsonObject == null) {
            LogUtils.e("EPG/web/FunctionBase", "showToast data error");
            return;
        }
        try {
            String text = jsonObject.getString("text");
            // getInteger returns a boxed value, so a missing duration or delay throws
            // NullPointerException on unboxing; the catch below logs it and no toast appears, as
            // with {"text":"hi"}.
            int duration = jsonObject.getInteger("duration");
            int delay = jsonObject.getInteger("delay");
            IQToast.showText(text, duration, delay);
        } catch (Exception e) {
            LogUtils.e("EPG/web/FunctionBase", "showToast, error! ", e.toString());
        }
    }
}
