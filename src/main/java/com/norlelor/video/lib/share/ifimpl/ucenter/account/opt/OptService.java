/*
 * Answers a start request carrying a "device_id" extra by getting a device fingerprint and
 * requesting an OPT key from the TV API with the auth cookie, fingerprint and device id. The
 * result is wrapped in an OptToken, serialized to JSON, encrypted and broadcast within this
 * package. The work runs off the main thread as two chained tasks on the OptExecutors executor.
 * FingerPrintTask stores the fingerprint and calls requestOpt, which queues OptRequestTask. Both
 * tasks reach the service only through weak references. The device id and fingerprint are volatile
 * fields, written and read from different threads.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.GenerateOptResult;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.data.OptToken;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.getkeepsafe.relinker.ReLinker;
import com.seccenter.Utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import tv.gitv.ptqy.security.fingerprint.FingerPrintManager;
import tv.gitv.ptqy.security.fingerprint.callback.FingerPrintCallBack;

public class OptService extends Service {

    /**
     * Written in onStartCommand on the main thread and read in requestOpt from the fingerprint
     * callback, hence volatile.
     */
    private volatile String thirdDeviceId;
    private volatile String fingerPrint;

    static {
        // Loads the native "fingerprint" library through ReLinker when the class is initialized,
        // so it is in place before FingerPrintTask calls FingerPrintManager.
        ReLinker.force().loadLibrary(AppRuntimeEnv.get().getApplicationContext(), "fingerprint");
    }

    /**
     * Encrypts with Utils.encryptData using this service as context; an empty result makes
     * sendToken skip the broadcast.
     */
    private String encryptToken(String tokenJsonStr) {
        return Utils.encryptData(this, tokenJsonStr);
    }

    /**
     * Snapshots the cookie, fingerprint and device id now and hands them to OptRequestTask, so the
     * task uses these values even if the fields change later; the cookie is masked as "***" in the
     * log.
     */
    private void requestOpt() {
        String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String dfp = fingerPrint;
        Log.i("OptService", " requestOpt info : " +
                "cookie=" + (TextUtils.isEmpty(cookie) ? "" : "***") + " \ndfp = " + dfp + " \nthirdDeviceId = " + thirdDeviceId);
        OptRequestTask task = new OptRequestTask(this, cookie, dfp, thirdDeviceId);
        Executor executor = OptExecutors.getExecutor();
        executor.execute(task);
    }

    private void sendTokenToThirdApp(String token) {
        // Receivers rely on this action together with the "token" extra holding the encrypted
        // JSON.
        Intent intent = new Intent("com.happy.wonderland.login");
        // the kids plugin (com.happy.wonderland) runs in this app's processes: the token stays in this package
        intent.setPackage(getPackageName());
        intent.putExtra("token", token);
        Log.d("OptService", "send token to third app!");
        sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding yields null.
        return null;
    }

    /**
     * Called from FingerPrintTask's success callback right before requestOpt reads the field.
     */
    protected void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    /**
     * First stage of the chain. Only a successful fingerprint continues to requestOpt; onFailed
     * just logs, and then no token is broadcast at all.
     */
    private static class FingerPrintTask implements Runnable {
        // 为了避免持有外部服务强引用，使用弱引用持有服务
        private WeakReference<OptService> serviceRef;

        protected FingerPrintTask(OptService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void run() {
            WeakReference<OptService> webReference = serviceRef;
            if (webReference == null) {
                return;
            }
            final OptService service = webReference.get();
            FingerPrintManager.getInstance().getFingerPrint(service, new FingerPrintCallBack() {
                @Override
                public void onFailed(String errorMsg) {
                    Log.e("OptService", "getFingerPrint onFailed:" + errorMsg);
                }

                @Override
                public void onSuccess(String fingerPrint) {
                    Log.d("OptService", "finger print = " + fingerPrint);
                    service.setFingerPrint(fingerPrint);
                    service.requestOpt();
                }
            });
        }
    }

    /**
     * Second stage: calls the OPT API synchronously on the executor thread with the captured
     * values and turns either callback into an OptToken broadcast.
     */
    private static class OptRequestTask implements Runnable {
        // 为了避免持有外部服务强引用，使用弱引用持有服务
        private WeakReference<OptService> serviceRef;
        private String authCookie;
        private String fingerPrintValue;
        private String thirdDeviceIdValue;

        protected OptRequestTask(OptService service,
                                 String authCookie, String fingerPrint,
                                 String thirdDeviceId) {
            this.serviceRef = new WeakReference<>(service);
            this.authCookie = authCookie;
            this.fingerPrintValue = fingerPrint;
            this.thirdDeviceIdValue = thirdDeviceId;
        }

        @Override
        public void run() {
            WeakReference<OptService> serviceReference = serviceRef;
            if (serviceReference == null) {
                return;
            }
            ITVApi.generateOptApi().callSync(
                    new IApiCallback<GenerateOptResult>() {
                        // Returns null when the service is gone, which sendToken treats the same
                        // as an empty encryption result.
                        private String getEncryptedToken(OptToken optToken) {
                            OptService service = serviceRef.get();
                            if (service == null) {
                                Log.e("OptService", "getEncyptedToken:The outer Service is died");
                                return null;
                            }
                            String tokenJsonStr = JSON.toJSONString(optToken);
                            String encyptedToken = service.encryptToken(tokenJsonStr);
                            Log.e("OptService", "getEncyptedToken  tokenJsonStr :" + (TextUtils.isEmpty(tokenJsonStr) ? "" : "***"));
                            Log.e("OptService", "getEncyptedToken  tokenEncrypted :" + (TextUtils.isEmpty(encyptedToken) ? "" : "***"));
                            return encyptedToken;
                        }

                        // Broadcasts only a non-empty encrypted token; otherwise it logs and sends
                        // nothing.
                        private void sendToken(OptService service, OptToken optToken) {
                            String encyptedToken = getEncryptedToken(optToken);
                            if (TextUtils.isEmpty(encyptedToken)) {
                                Log.e("OptService", "Why the encyptedToken is empty!");
                                return;
                            }
                            service.sendTokenToThirdApp(encyptedToken);
                        }

                        @Override
                        public void onSuccess(GenerateOptResult optResult) {
                            OptService service = serviceRef.get();
                            if (service == null) {
                                Log.e("OptService", "onSuccess:The outer Service is died");
                                return;
                            }
                            // Defaults to code -1 with a null token; only result code "A00000"
                            // switches to code 0 and the returned opt_key. For example, a result
                            // code of "A00001" still broadcasts OptToken(-1, null).
                            int code = -1;
                            String token = null;
                            String resultCode = optResult.code;
                            Log.d("OptService", "code = " + resultCode);
                            if ("A00000".equals(resultCode)) {
                                Log.d("OptService", "token = " + (TextUtils.isEmpty(optResult.data.opt_key) ? "" : "***"));
                                code = 0;
                                token = optResult.data.opt_key;
                            }
                            // Sent for failure codes as well, so a receiver always gets an answer
                            // and must check the code.
                            sendToken(service, new OptToken(code, token));
                        }

                        @Override
                        public void onException(ApiException e) {
                            OptService service = serviceRef.get();
                            if (service == null) {
                                Log.e("OptService", "onException:The outer Service is died");
                                return;
                            }
                            Log.e("OptService", "onException = " + e.getException().getMessage());
                            // API exceptions also yield a -1 token, built with the one-argument
                            // constructor.
                            sendToken(service, new OptToken(-1));
                        }
                    }, authCookie, fingerPrintValue, thirdDeviceIdValue);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing device id is only logged; the request still goes ahead with an empty or null
        // id.
        thirdDeviceId = intent.getStringExtra("device_id");
        Log.i("OptService", "mThirdDeviceId :" + thirdDeviceId);
        if (TextUtils.isEmpty(thirdDeviceId)) {
            Log.e("OptService", "Please check you device id");
        }
        FingerPrintTask task = new FingerPrintTask(this);
        Executor executor = OptExecutors.getExecutor();
        executor.execute(task);
        // START_NOT_STICKY means a killed process does not restart the service, so a pending
        // request is dropped and onStartCommand is never redelivered a null intent.
        return START_NOT_STICKY;
    }
}
