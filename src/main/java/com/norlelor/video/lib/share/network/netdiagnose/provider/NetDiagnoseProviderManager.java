package com.norlelor.video.lib.share.network.netdiagnose.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Creates the diagnose for a failed play url and runs one diagnose at a time off the main thread.
 * While upload is enabled, a finished report is also written to the log that feedback uploads.
 */
public class NetDiagnoseProviderManager {
    private static final String TAG = "NetDiagnoseProviderManager";
    private static final NetDiagnoseProviderManager INSTANCE = new NetDiagnoseProviderManager();

    private NDBaseProvider current;
    private volatile boolean uploadEnabled = true;

    public static NetDiagnoseProviderManager getInstance() {
        return INSTANCE;
    }

    /** Null when the url names no host to check. */
    public PingNslookupProvider createProvider(ISdkError isdk, String url, String tvqid) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            LogUtils.w(TAG, "createProvider: no host in url ", url);
            return null;
        }
        return new PingNslookupProvider(isdk, host, tvqid);
    }

    public synchronized void runProvider(final NDBaseProvider provider, final NDBaseProvider.INetDiagnoseResultListener listener) {
        cancel();
        current = provider;
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                provider.run(new NDBaseProvider.INetDiagnoseResultListener() {
                    @Override
                    public void onReslut(String result) {
                        if (uploadEnabled) {
                            LogUtils.i(TAG, "net diagnose result:\r\n", result);
                        }
                        if (listener != null) {
                            listener.onReslut(result);
                        }
                    }
                });
            }
        });
    }

    public void start(NDBaseProvider provider) {
        if (provider == null) {
            LogUtils.w(TAG, "start: no provider");
            return;
        }
        runProvider(provider, null);
    }

    public void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
        }
    }

    public synchronized void clear() {
        cancel();
        current = null;
        uploadEnabled = true;
    }
}
