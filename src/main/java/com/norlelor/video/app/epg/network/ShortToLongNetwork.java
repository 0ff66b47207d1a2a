/*
 * Fetches short-to-long recommendation data for a channel over HTTP. A 500 ms timeout runs on the
 * main looper beside the request. fetchShortToLong sets idle to false, arms a timeout message,
 * builds the URL and parameters, and runs the request asynchronously. A response cancels the
 * pending timeout before onData; a failure reports onError. The shown code never sets idle back to
 * true, so each instance serves only its first fetch.
 */
package com.norlelor.video.app.epg.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.app.epg.home.data.ShortToLongData;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;

import io.reactivex.annotations.NonNull;

public class ShortToLongNetwork {

    private String url;
    /**
     * The identity hash in hex makes log lines from different instances easy to tell apart.
     */
    private String tag = "BarrageHttpUtil@"+Integer.toHexString(this.hashCode());
    private CallbackHandler timeoutHandler = null;
    /**
     * A guard that lets only one fetch start; fetchShortToLong returns at once when it is false.
     */
    private boolean idle = true;

    private ShortToLongNetwork buildUrl() {
        final String env = SecretManager.getInstance().getPropString("FETCH_DATA_SERVER");
        // The "FETCH_DATA_SERVER" property set to "staging" or "test" selects the internal host;
        // any other value, including null, selects the public host.
        String baseUrl = !TextUtils.equals(env, "staging") && !TextUtils.equals(env, "test") ? "https://api.tvservice.example" : "http://10.16.94.198";
        baseUrl = baseUrl + "/api/bi/uni/short2long";
        this.url = baseUrl;
        return this;
    }

    private void cancelTimeout() {
        // Message 0 is the only timeout message used, so removing it cancels the pending timeout.
        if(timeoutHandler != null && timeoutHandler.hasMessages(0)) {
            timeoutHandler.removeMessages(0);
        }
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        cancelTimeout();
    }

    public boolean isIdle() {
        return idle;
    }

    public void fetchShortToLong(String channelId, @NonNull ShortToLongCallback callback) {
        // Without this check, a second call would reset the timer and send another request under
        // the same handler.
        if(!idle) return;
        idle = false;
        if(timeoutHandler == null) {
            // The handler is created once and keeps the callback from the call that created it.
            timeoutHandler = new CallbackHandler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Message 0 after the delay means no response has cancelled it yet.
                    if(message != null && message.what == 0 && callback != null){
                        callback.onTimeout();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        cancelTimeout();
        // The timeout is armed before the request goes out, so a response can only cancel a timer
        // that already exists.
        timeoutHandler.sendEmptyMessageDelayed(0, 500);
        BaseRequest request = HttpFactory.get(buildUrl().getUrl())
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("ridBizArea", "r154/baseline_tv/short2long")
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("play_platform", "TV_IQIYI")
                .param("channel_id", channelId)
                .param("iqid", "")
				.param("osv", String.valueOf(DeviceUtils.getOsVer()))
                .param("gps", "")
				.param("network", DeviceUtils.getRequestNetworkParam())
				.param("devUa", DeviceUtils.getPlatModel())
                .param("firstBootTs", String.valueOf(DeviceUtils.getLifeStartTime()))
                .param("wifiMac", DeviceUtils.getMacAddr())
                .param("retNum", "5")
                .param("purchaseType", "0")
                .param("drmEnabled", String.valueOf(DeviceCheckManager.getInstance().getRetryCount()))
                .requestName("short_long2")
                .async(true);
        // passportId is sent only for a logged-in user, and vipType only when that user is also
        // VIP.
        if(GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            request.param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID());
            if(GetInterfaceTools.getIGalaAccountManager().isVip()) {
                request.param("vipType", GetInterfaceTools.getIGalaAccountManager().getRequestUserType());
            }
        }
        request.execute(new HttpCallBack<ShortToLongData>() {
            @Override
            public void onResponse(ShortToLongData barrageData) {
                // Cancelling first means a response within 500 ms stops onTimeout from being
                // delivered.
                cancelTimeout();
                if(callback != null) callback.onData(barrageData);
            }

            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                LogUtils.e(tag,error.toString());
                // The same callback null guard as on the success path, so a fetch without a
                // callback fails quietly after logging.
                if(callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public interface ShortToLongCallback {
        void onData(ShortToLongData shortToLongData);
        void onTimeout();
        void onError();
    }
}
