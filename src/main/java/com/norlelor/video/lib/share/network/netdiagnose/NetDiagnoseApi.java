/*
 * Static entry points that route network diagnosis through the NetDiagnoseProviderManager
 * singleton. diagnose builds a provider from the SDK error, URL and tvqid, runs it, and relays the
 * resulting text to an optional listener. startDiagnose, cancelDiagnose and clearDiagnose forward
 * straight to the manager's start, cancel and clear.
 */
package com.norlelor.video.lib.share.network.netdiagnose;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.network.netdiagnose.provider.NDBaseProvider;
import com.norlelor.video.lib.share.network.netdiagnose.provider.NetDiagnoseProviderManager;
import com.norlelor.video.lib.share.network.netdiagnose.provider.PingNslookupProvider;

public class NetDiagnoseApi {

    public interface DiagnoseResultListener {
        void onReslut(String result);
    }

    public static void diagnose(ISdkError isdk, String url, String tvqid, final DiagnoseResultListener listener) {
        PingNslookupProvider provider = NetDiagnoseProviderManager.getInstance().createProvider(isdk, url, tvqid);
        // When no provider can be built, a non-null listener still receives an empty string, so a
        // caller waiting for a result always gets an answer; with a null listener this path does
        // nothing.
        if (provider == null) {
            if (listener != null) {
                listener.onReslut("");
                return;
            }
            return;
        }
        NetDiagnoseProviderManager.getInstance().runProvider(provider, new NDBaseProvider.INetDiagnoseResultListener() {
            @Override
            public void onReslut(String result) {
                LogUtils.d("NetDiagnoseApi", ">>>>> net diagnose successs, start upload to Tracker");
                // Upload is switched off on the shared manager every time a result arrives, before
                // the listener is called.
                NetDiagnoseProviderManager.getInstance().setUploadEnabled(false);
                if (listener != null) {
                    listener.onReslut(result);
                }
            }
        });
    }

    public static void startDiagnose(ISdkError isdk, String url, String tvqid) {
        // Unlike diagnose, this passes the created provider to start without a null check and
        // attaches no listener.
        NetDiagnoseProviderManager.getInstance().start(NetDiagnoseProviderManager.getInstance().createProvider(isdk, url, tvqid));
    }

    public static void cancelDiagnose() {
        NetDiagnoseProviderManager.getInstance().cancel();
    }

    public static void clearDiagnose() {
        NetDiagnoseProviderManager.getInstance().clear();
    }
}
