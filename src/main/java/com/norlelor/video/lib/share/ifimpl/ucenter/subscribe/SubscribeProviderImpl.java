package com.norlelor.video.lib.share.ifimpl.ucenter.subscribe;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.CheckBindWeChatIdResult;
import com.norlelor.tvapi.tv3.result.SubscribeStateResult;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.listener.SubscribeAccountListener;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.ISubscribeProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe.SubscribeStateObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The subscriptions through the TV API's subscription group (add, cancel, countAndState) with the
 * signed-in user's cookie. Every observer hears every state change (it checks the qpId itself).
 */
public class SubscribeProviderImpl implements ISubscribeProvider {
    private static final String WECHAT_ACCOUNT_ID = "<WECHAT_ACCOUNT_ID_1>";
    private static final List<SubscribeStateObserver> sObservers = new CopyOnWriteArrayList<>();
    private static final List<SubscribeAccountListener> sListeners = new CopyOnWriteArrayList<>();

    @Override
    public Object getInterface() {
        return this;
    }

    private static String authCookie() {
        return GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
    }

    @Override
    public void addSubscribe(IApiCallback<ApiResult> callback, String qpId) {
        ITVApi.subscribe().callAsync(callback, authCookie(), qpId);
    }

    @Override
    public void cancelSubscribe(IApiCallback<ApiResult> callback, String qpId) {
        ITVApi.unSubscribe().callAsync(callback, authCookie(), qpId);
    }

    /**
     * The answer holds, for each qpId asked, its count and state; each state is told to the
     * observers before the caller hears of the answer.
     */
    @Override
    public void requestSubscribeState(final IApiCallback<ApiResult> callback, final String... qpIds) {
        ITVApi.subscribeState().callAsync(new IApiCallback<SubscribeStateResult>() {
            @Override
            public void onSuccess(SubscribeStateResult result) {
                JSONObject data = result != null ? result.data : null;
                if (data != null) {
                    for (String qpId : qpIds) {
                        JSONObject item = data.getJSONObject(qpId);
                        if (item != null) {
                            notifySubscribeStateChanged(qpId, item.getIntValue("state"));
                        }
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onException(ApiException e) {
                callback.onException(e);
            }
        }, authCookie(), TextUtils.join(",", qpIds));
    }

    @Override
    public void addObserver(SubscribeStateObserver observer, String qpId) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(SubscribeStateObserver observer) {
        sObservers.remove(observer);
    }

    @Override
    public void notifySubscribeStateChanged(String qpId, int state) {
        for (SubscribeStateObserver observer : sObservers) {
            observer.onSubscribeStateChanged(qpId, state);
        }
    }

    @Override
    public void addSubScribeListener(SubscribeAccountListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    @Override
    public void removeSubscribeListener(SubscribeAccountListener listener) {
        sListeners.remove(listener);
    }

    @Override
    public void onLogin(String qpId, int bindWxType) {
        for (SubscribeAccountListener listener : sListeners) {
            listener.onLoginSuccess(bindWxType, qpId);
        }
    }

    @Override
    public void onBindSuccess(String qpId, int bindWxType, boolean isDeviceBind) {
        for (SubscribeAccountListener listener : sListeners) {
            listener.onBindSuccess(bindWxType, qpId, isDeviceBind);
        }
    }

    @Override
    public void checkWeChatBindStatusbyUid(BindWechatStatusCallback callback) {
        ITVApi.checkBindWeChatApi().callAsync(new BindCheck(callback), WECHAT_ACCOUNT_ID,
                GetInterfaceTools.getIGalaAccountManager().getUID());
    }

    @Override
    public void checkWeChatBindStatusbyDeviceId(BindWechatStatusCallback callback) {
        ITVApi.checkBindWeChatDeviceId().callAsync(new BindCheck(callback), WECHAT_ACCOUNT_ID,
                TVApiConfig.get().getPassportId());
    }

    /**
     * Bound is bind == 1; anything else, or no data, is not bound.
     */
    private static class BindCheck implements IApiCallback<CheckBindWeChatIdResult> {
        private final BindWechatStatusCallback callback;

        BindCheck(BindWechatStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(CheckBindWeChatIdResult result) {
            if (result != null && result.data != null && result.data.bind == 1) {
                callback.onBind();
            } else {
                callback.onNotBind();
            }
        }

        @Override
        public void onException(ApiException e) {
            callback.onException(e);
        }
    }
}
