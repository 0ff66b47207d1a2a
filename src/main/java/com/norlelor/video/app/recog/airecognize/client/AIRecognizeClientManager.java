/*
 * Binds to a recognition service in another package and lets that service trigger recognitions
 * here through a callback. connectService binds. onServiceConnected then links a death recipient,
 * stores the service stub and registers recognizeCallback. When the service calls startRecognize,
 * the request is posted to the main thread and handed to the GlobalAIRecognizeApiImpl singleton.
 * mCurrentState and connectRequest are shared with the binder callbacks under this object's
 * monitor. That lets a disconnect requested while a bind is pending be applied once the connection
 * arrives, and lets an unexpected disconnect rebind while a connection is still wanted.
 */
package com.norlelor.video.app.recog.airecognize.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.norlelor.video.aidl.IAIRecognizeCallback;
import com.norlelor.video.aidl.IAIRecognizeService;
import com.norlelor.video.app.recog.airecognize.api.GlobalAIRecognizeApiImpl;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AIRecognizeClientManager {
    // 0 = idle, 1 = connecting, 2 = connected
    private int mCurrentState = 0;

    // 2 = connection requested, 0 = disconnection requested
    private int connectRequest = 0;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    private IAIRecognizeService service;
    /**
     * Binder callbacks arrive on binder threads, so recognition work is posted here to run on the
     * UI thread.
     */
    private MonitorHandler mainHandler = new MonitorHandler(Looper.getMainLooper());
    /**
     * Allows at most one recognition request to be queued on the main handler at a time.
     */
    private AtomicBoolean recognizing = new AtomicBoolean(false);
    /**
     * Only resets the state to idle; the service reference and connectRequest are left as they
     * are.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"binderDied()", AIRecognizeClientManager.this.describeState()});
            synchronized (AIRecognizeClientManager.this) {
                LogUtils.d("GlobalAIRecogClientManager", new Object[]{"binderDied(), setCurrentState died", AIRecognizeClientManager.this.describeState()});
                if (mCurrentState != 0) {
                    mCurrentState = 0;
                }
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            boolean needDisconnect = false;
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"onServiceConnected(", name, ")", describeState()});
            synchronized (AIRecognizeClientManager.this) {
                try {
                    // If linking fails, the error is logged and the connection is still set up.
                    binder.linkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    LogUtils.w("GlobalAIRecogClientManager", "onServiceConnected() link death recipient error!", e);
                }
                // Captured under the lock but acted on after the lock is left, once the service
                // has been stored so disconnectService can unlink from it.
                needDisconnect = connectRequest == 0;
                service = IAIRecognizeService.Stub.asInterface(binder);

                // The state and service are set before registering, because registerCallback does
                // nothing while service is null.
                mCurrentState = 2;
                registerCallback(recognizeCallback);
            }
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"onServiceConnected() mAuthSuccess=", describeState()});

            // A disconnect was requested while the bind was pending
            if (needDisconnect) {
                disconnectService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"onServiceDisconnected(", name, ")", describeState()});
            boolean needConnect = false;
            synchronized (AIRecognizeClientManager.this) {
                mCurrentState = 0;

                LogUtils.d("GlobalAIRecogClientManager", new Object[]{"onServiceDisconnected() , pingBinder = " , service.asBinder().pingBinder()});

                // Rebinds only when a connection is still wanted and the old binder still answers
                // a ping.
                if (connectRequest == 2 && service.asBinder().pingBinder()) {
                    needConnect = true;
                }
                // Must run before service is cleared, since unregisterCallback skips the call when
                // service is null.
                unregisterCallback(recognizeCallback);
                service = null;
            }
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"onServiceDisconnected() , needConnect = ", needConnect, describeState()});
            if (needConnect) {
                connectService();
            }
        }
    };
    /**
     * The remote service calls these methods on binder threads.
     */
    IAIRecognizeCallback recognizeCallback = new IAIRecognizeCallback.Stub() {
        @Override
        public void startRecognize(String imagePath, String curActivity) {
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"startRecognize path:", imagePath, ",curActivity:", curActivity});
            // Drops a request while another is pending. The flag is cleared once the posted
            // request has started a recognition or has been cancelled by the force dialog.
            if (recognizing.compareAndSet(false, true)) {
                startRecognizing(imagePath, curActivity);
            } else {
                LogUtils.d("GlobalAIRecogClientManager", "---- startRecognizing ----");
            }
        }

        @Override
        public boolean hide() {
            // Short-circuits, so the player-side manager is asked only when the singleton hid
            // nothing.
            return GlobalAIRecognizeApiImpl.getInstance().hide() || GetInterfaceTools.getPlayerProvider().getAIRecognizeManager().hide();
        }
    };
    private WeakReference<Context> contextRef;

    /**
     * Held weakly so this manager does not keep the context alive; once it is collected, connect
     * and disconnect only log.
     */
    public AIRecognizeClientManager(Context context) {
        this.contextRef = new WeakReference(context);
    }

    /**
     * From idle, this moves to connecting and binds, falling back to idle if the bind returns
     * false or throws. In the connecting or connected state it does not bind again. In every case
     * where the context is still available, it records that a connection is wanted; for example, a
     * failed bind leaves state 0 with request 2.
     */
    private synchronized void connectService() {
        if (this.contextRef.get() == null) {
            LogUtils.d("GlobalAIRecogClientManager", "connect context is null");
        } else {
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"connect() begin.", describeState()});
            if (isIdle()) {
                mCurrentState = 1;

                boolean success = false;

                Intent intent = new Intent("com.norlelor.video.assist.ACTION_AI_RECOGNIZE");
                intent.setPackage("com.norlelor.video.assist");
                try {
                    success = contextRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    LogUtils.d("GlobalAIRecogClientManager", new Object[]{"connect() success = ", success});
                } catch (Exception e) {
                    LogUtils.d("GlobalAIRecogClientManager", "connect() bind service error!", e);
                }
                if (!success) {
                    mCurrentState = 0;
                }
            } else if (!isConnecting()) {
                // The result is discarded; the call only logs the current state.
                isConnected();
            }
            connectRequest = 2;
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"connect() end.", describeState()});
        }
    }

    /**
     * In the connecting or connected state, this unlinks the death recipient, unbinds and returns
     * to idle. It always records that no connection is wanted, so a bind that is still pending is
     * undone when it arrives in onServiceConnected.
     */
    private synchronized void disconnectService() {
        if (this.contextRef.get() == null) {
            LogUtils.d("GlobalAIRecogClientManager", "disconnect context is null");
        } else {
            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"disconnect() begin.", describeState()});
            if (!isIdle()) {
                if (isConnecting() || isConnected()) {
                    try {
                        // Any exception here is logged and the unbind below still runs.
                        service.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (Exception e) {
                        LogUtils.d("GlobalAIRecogClientManager", "disconnect() unlink death error!", e);
                    }
                    try {
                        contextRef.get().unbindService(serviceConnection);
                    } catch (Exception e) {
                        LogUtils.d("GlobalAIRecogClientManager", "disconnect() unbind error!", e);
                    }
                    mCurrentState = 0;
                }
            }
            connectRequest = 0;

            LogUtils.d("GlobalAIRecogClientManager", new Object[]{"disconnect() end.", describeState()});

        }
    }

    private String describeState() {
        // Used only in log output.
        return " GlobalAIRecogClientManager@" + Integer.toHexString(hashCode()) + "{" + "mCurrentState=" + mCurrentState + ", mService=" + service + '}';
    }

    private synchronized boolean isConnecting() {
        LogUtils.d("GlobalAIRecogClientManager", new Object[]{"isConnecting()", describeState()});
        if (mCurrentState == 1) {
            return true;
        }
        return false;
    }

    private synchronized boolean isIdle() {
        LogUtils.d("GlobalAIRecogClientManager", new Object[]{"isIdle()", describeState()});
        if (mCurrentState == 0) {
            return true;
        }
        return false;
    }

    private void registerCallback(IAIRecognizeCallback callback) {
        if (service != null) {
            try {
                service.registerCallback(callback);
            } catch (RemoteException e){
                LogUtils.e("GlobalAIRecogClientManager", "registerCallback.RemoteException. e = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The request is posted to the main thread. The payload is set before the start call so the
     * new recognition carries it. The recognizing flag is cleared on both branches, so the next
     * request is accepted.
     */
    private void startRecognizing(final String path , final String mActivity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HomeUpgradeModuleUtil.isShowingForceDialog()) {
                    LogUtils.i("GlobalAIRecogClientManager", "startGlobalAIRecognize isShowingForceDialog, cancel");
                    recognizing.set(false);
                } else {
                    GlobalAIRecognizeApiImpl.getInstance().setPingbackParam(mActivity);

                    GlobalAIRecognizeApiImpl.getInstance().startGlobalAIRecognize(path);
                    recognizing.set(false);
                }
            }
        });
    }

    private void unregisterCallback(IAIRecognizeCallback callback) {
        if (service != null) {
            try {
                service.unregisterCallback(callback);
            } catch (RemoteException e){
                LogUtils.e("GlobalAIRecogClientManager", "unRegisterCallback.RemoteException. e = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The only public way to begin; a repeated call while connecting or connected does not bind
     * again.
     */
    public void start(){
        connectService();
    }

    public synchronized boolean isConnected() {
        LogUtils.d("GlobalAIRecogClientManager", new Object[]{"isConnected()", describeState()});
        if (mCurrentState == 2) {
            return true;
        }
        return false;
    }
}
