package com.norlelor.video.lib.share.ifimpl.openplay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norlelor.video.widget.util.LogUtils;

/**
 * The open API's entry for other apps: a bound Messenger. Each message's data is a request bundle;
 * the command its codes name (OpenPlayManager) answers, off the main thread, and the result bundle
 * goes back to the message's replyTo with the same what.
 */
public class OpenApiService extends Service {
    private HandlerThread mThread;
    private Messenger mMessenger;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("openapi");
        mThread.start();
        mMessenger = new Messenger(new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message reply = Message.obtain(null, msg.what);
                reply.setData(OpenPlayManager.getInstance().process(msg.getData()));
                try {
                    if (msg.replyTo != null) msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    LogUtils.e("openplay/OpenApiService", "reply failed: ", e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        mThread.quit();
        super.onDestroy();
    }
}
