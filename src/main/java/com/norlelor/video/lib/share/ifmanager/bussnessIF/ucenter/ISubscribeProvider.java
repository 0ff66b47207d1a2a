package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.listener.SubscribeAccountListener;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe.SubscribeStateObserver;

/**
 * Album subscriptions (notice when an album comes online) of the signed-in user: subscribe,
 * cancel, ask the state, tell the observers of a change; and whether WeChat, which carries the
 * notice, is bound.
 */
public interface ISubscribeProvider extends IInterfaceWrapper {
    void addSubscribe(IApiCallback<ApiResult> callback, String qpId);

    void cancelSubscribe(IApiCallback<ApiResult> callback, String qpId);

    void requestSubscribeState(IApiCallback<ApiResult> callback, String... qpIds);

    void addObserver(SubscribeStateObserver observer, String qpId);

    void removeObserver(SubscribeStateObserver observer);

    void notifySubscribeStateChanged(String qpId, int state);

    void addSubScribeListener(SubscribeAccountListener listener);

    void removeSubscribeListener(SubscribeAccountListener listener);

    void onLogin(String qpId, int bindWxType);

    void onBindSuccess(String qpId, int bindWxType, boolean isDeviceBind);

    void checkWeChatBindStatusbyUid(BindWechatStatusCallback callback);

    void checkWeChatBindStatusbyDeviceId(BindWechatStatusCallback callback);
}
