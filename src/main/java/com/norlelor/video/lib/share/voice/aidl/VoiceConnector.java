/*
 * Binds to a voice service over AIDL and tracks the binding with integer states: currentState is 0
 * idle, 1 binding or 2 connected, and targetState is 2 when a connection is wanted or 0 when it is
 * not. sendCommand starts a bind for a package and action. onServiceConnected stores the
 * interface, links a death recipient and registers callbackStub, through which the service queries
 * and drives the local VoiceHandler. Unbinding, binder death and bind failure return the connector
 * to idle and notify listeners with reason 0, 3 or 2. State is read and changed under the
 * connector's monitor.
 */
package com.norlelor.video.lib.share.voice.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlelor.video.voice.ConnectionCallback;
import com.norlelor.video.voice.VoiceHandler;
import com.norlelor.video.voice.VoiceService;
import com.norlelor.video.logging.Logger2;
import com.almefen.aidl.VoiceAction;
import com.almefen.aidl.VoiceAidlInterface;
import com.almefen.aidl.VoiceDirectiveCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceConnector implements VoiceService {

    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected, so remote calls copy it to a
     * local first.
     */
    private VoiceAidlInterface service;

    /**
     * Current link state: 0 idle, 1 bind requested, 2 connected.
     */
    private int currentState = 0;
    /**
     * Desired state: sendCommand sets 2 and disconnect sets 0. onServiceConnected unbinds at once
     * when it is 0, and onServiceDisconnected may rebind when it is 2.
     */
    private int targetState = 0;

    /**
     * Held weakly; once it is collected, sendCommand and disconnect return early and
     * getPackageNameOrEmpty yields an empty string.
     */
    private WeakReference<Context> contextRef;

    /**
     * Last values passed to sendCommand, reused when onServiceDisconnected rebinds.
     */
    private String packageName;
    private String action;

    /**
     * Target of callbackStub; until registerHandler sets it, the stub returns defaults or does
     * nothing.
     */
    private VoiceHandler callback;

    public VoiceConnector(Context context) {
        contextRef = new WeakReference(context);
    }

    /**
     * Resets to idle under the lock, then notifies listeners with reason 3 outside it.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger2.debugArgs("voice/VoiceAppConnector","binderDied()",describeState());
            synchronized (VoiceConnector.this) {
                Logger2.debugArgs("voice/VoiceAppConnector","binderDied(), setCurrentState died",describeState());
                if(currentState != 0) {
                    currentState = 0;
                }
            }
            notifyDisconnected(3);
        }
    };


    /**
     * Copy-on-write, so the notify loops iterate over a snapshot while listeners are added or
     * removed.
     */
    private List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Never null: returns an empty string before the first sendCommand.
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    /**
     * Binder callback handed to the service; each method forwards to the registered VoiceHandler
     * and returns null, an empty string or false, or does nothing, when none is set.
     */
    private final VoiceDirectiveCallback callbackStub = new VoiceDirectiveCallback.Stub()  {

        @Override
        public List<String> getSupportedActions() {
            if (callback != null) {
                return callback.getCommandList();
            }
            return null;
        }

        @Override
        public String getRegisterClientContext() {
            Logger2.debug("voice/VoiceAppConnector","IVoiceDirectiveCallback getRegisterClientContext");
            if (callback != null) {
                return callback.getName();
            }
            return "";
        }

        @Override
        public String getPackageName() {
            String result = null;
            if (callback != null) {
                result = callback.getHint();
            }
            // A non-empty hint wins; otherwise the context's package name is used, or an empty
            // string if the context is gone.
            return TextUtils.isEmpty(result) ? getPackageNameOrEmpty() : result;
        }

        @Override
        public boolean isEnabled() {
            if (callback != null) {
                return callback.isEnabled();
            }
            return false;
        }

        @Override
        public void onVoiceAction(VoiceAction action) {
            Logger2.debugArgs("voice/VoiceAppConnector","IVoiceDirectiveCallback dispatchAction :",action);
            if (callback != null) {
                callback.handleAction(action);
            }
        }

        @Override
        public void onDirectiveResult(String voiceInfo, int size, ParcelFileDescriptor infoDataFd) {
            Logger2.debugArgs("voice/VoiceAppConnector","IVoiceDirectiveCallback dispatchDirective :",voiceInfo);
            if (callback != null) {
                callback.handleData(voiceInfo, size, infoDataFd);
            } else if (infoDataFd != null) {
                try {
                    infoDataFd.close();
                } catch (IOException e) {
                    Logger2.errorWithThrowable("voice/VoiceAppConnector","onDirectiveResult close error",e);
                }
            }
        }
    };

    /**
     * Remote errors are only logged; the connection state is left as it is.
     */
    private void registerCallback() {
        try {
            if (service != null) {
                service.registerCallback(callbackStub);
            }
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("voice/VoiceAppConnector","registerCallback",e);
            e.printStackTrace();
        }
    }

    private void unregisterCallback() {
        try {
            if (service != null) {
                service.unregisterCallback(callbackStub);
            }
        } catch (RemoteException e) {
            Logger2.errorWithThrowable("voice/VoiceAppConnector","unregisterCallback",e);
            e.printStackTrace();
        }
    }


    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.debugArgs("voice/VoiceAppConnector","onServiceDisconnected(", name, ")", describeState());

            boolean needConnect = false;
            synchronized (VoiceConnector.this) {
                // Runs while service is still set; any remote error is logged.
                unregisterCallback();
                currentState = 0;
                Logger2.debugArgs("voice/VoiceAppConnector","onServiceDisconnected() , pingBinder = ", service.asBinder().pingBinder());
                // Rebinds only when a connection is still wanted and the binder answers
                // pingBinder. For example, targetState 2 with a live binder sets needConnect.
                if (targetState == 2 && service.asBinder().pingBinder()) {
                    needConnect = true;
                }
                service = null;
            }

            Logger2.debugArgs("voice/VoiceAppConnector","onServiceDisconnected() , needConnect = ", needConnect, describeState());
            // Reason 0 here, as opposed to 3 for binder death and 2 for a failed bind.
            notifyDisconnected(0);

            if (needConnect) {
                // Called outside the synchronized block; currentState is now 0, so sendCommand
                // starts a fresh bind with the saved package and action.
                sendCommand(packageName, action);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.debugArgs("voice/VoiceAppConnector","onServiceConnected(", name, ")", describeState());
            boolean needDisconnect;
            synchronized (VoiceConnector.this) {
                try {
                    // Binder death will then run deathRecipient; if linking fails, the failure is
                    // logged and the connection is still used.
                    service.linkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    Logger2.warn("voice/VoiceAppConnector","onServiceConnected() link death recipient error!", e);
                }
                // If disconnect ran while the bind was pending, targetState is 0 and this link is
                // torn down below, after listeners are told it connected.
                needDisconnect = targetState == 0;

                VoiceConnector.this.service = VoiceAidlInterface.Stub.asInterface(service);

                // Marked connected before registerCallback, so any isConnected check after this
                // block sees 2.
                currentState = 2;

                registerCallback();

            }

            Logger2.debugArgs("voice/VoiceAppConnector","onServiceConnected() mAuthSuccess=", describeState());


            notifyConnected();

            if (needDisconnect) {
                // Unlinks, unbinds and returns to idle; targetState stays 0.
                disconnect();
            }
        }
    };

    /**
     * Synchronized, so listener callbacks run while the connector's lock is held.
     */
    private synchronized void notifyConnected() {
        Logger2.debugArgs("voice/VoiceAppConnector","notifyConnected()", describeState());
        if (listeners != null) {
            for (ConnectionListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    private synchronized void notifyDisconnected(int reason) {
        Logger2.debugArgs("voice/VoiceAppConnector","notifyDisconnected()", describeState());
        if (listeners != null) {
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected(reason);
            }
        }
    }

    private synchronized boolean isIdle() {
        Logger2.debugArgs("voice/VoiceAppConnector","isIdle()", describeState());
        return currentState == 0;
    }

    private synchronized boolean isConnecting() {
        Logger2.debugArgs("voice/VoiceAppConnector","isConnecting()", describeState());
        return currentState == 1;
    }

    /**
     * Debug text for log lines; the hex hashCode tells instances apart.
     */
    private String describeState() {
        return " VoiceAppConnector@" + Integer.toHexString(hashCode()) + "{" +
                "mCurrentState=" + currentState +
                ", mTargetState=" + targetState +
                ", mListenerList=" + listeners +
                ", mService=" + service +
                "}";
    }

    @Override
    public void registerListener(ConnectionListener listener) {
        Logger2.debugArgs("voice/VoiceAppConnector","removeListener(", listener, ")", describeState());
        if (listeners != null) {
            Logger2.debugArgs("voice/VoiceAppConnector","removeListener ", listeners.remove(listener));
        }
    }

    @Override
    public void unregisterListener(ConnectionListener listener) {
        Logger2.debugArgs("voice/VoiceAppConnector","addListener(", listener, ")", describeState());
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
            Logger2.debug("voice/VoiceAppConnector","addListener success");
        }
        if (isConnected()) {
            notifyConnected();
        }
    }

    @Override
    public void setConnectionCallback(ConnectionCallback callback) {

    }


    /**
     * Saves the package and action, then binds only from idle: the state goes to 1, and goes back
     * to 0 with reason 2 sent to listeners if bindService returns false or throws. Once the
     * context check passes, targetState becomes 2, even after a failed bind.
     */
    @Override
    public final synchronized void sendCommand(String packageName, String action) {
        if( contextRef.get() == null) {
            Logger2.debug("voice/VoiceAppConnector","connect context is null");
            return;
        }
        Logger2.debugArgs("voice/VoiceAppConnector","connect() begin.", describeState());

        this.packageName = packageName;
        this.action = action;

        if (isIdle()) {
            currentState = 1;

            // setPackage limits resolution of the action to that package.
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            boolean success = false;

            try {
                // BIND_AUTO_CREATE creates the service if needed; the outcome arrives later
                // through serviceConnection.
                success = contextRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                Logger2.debugArgs("voice/VoiceAppConnector","connect() success = ", success);
            } catch (Exception e) {
                Logger2.debugWithThrowable("voice/VoiceAppConnector","connect() bind service error!", e);
            }

            if (!success) {
                currentState = 0;
                notifyDisconnected(2);
            }
        } else if (!isConnecting()) {
            isConnected();
        }

        targetState = 2;
        Logger2.debugArgs("voice/VoiceAppConnector","connect() end.", describeState());
    }

    /**
     * From state 1 or 2, unlinks the death recipient, unbinds and marks the connector idle. A
     * failing step is logged and does not stop the next one. Listeners are not notified here.
     * Setting targetState to 0 makes a later onServiceConnected unbind at once.
     */
    public final synchronized void disconnect() {
        if( contextRef.get() == null) {
            Logger2.debug("voice/VoiceAppConnector","disconnect context is null");
            return;
        }
        Logger2.debugArgs("voice/VoiceAppConnector","disconnect() begin.", describeState());

        // With states 0, 1 and 2, this holds exactly for 1 and 2.
        if (!isIdle() && (isConnecting() || isConnected())) {
            try {
                // service may still be null while binding; the resulting exception is caught and
                // the unbind below still runs.
                service.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                Logger2.debugWithThrowable("voice/VoiceAppConnector","disconnect() unlink death error!", e);
            }

            try {
                contextRef.get().unbindService(serviceConnection);
            } catch (Exception e) {
                Logger2.debugWithThrowable("voice/VoiceAppConnector","disconnect() unbind error!", e);
            }
            currentState = 0;
        }

        targetState = 0;

        Logger2.debugArgs("voice/VoiceAppConnector","disconnect() end.", describeState());
    }


    @Override
    public synchronized boolean isConnected() {
        Logger2.debugArgs("voice/VoiceAppConnector","isConnected()", describeState());
        return currentState == 2;
    }

    /**
     * Synchronous remote query; returns an empty string when not connected, when service is null
     * or when the call throws.
     */
    @Override
    public String getVoiceInfo(String action, String parm1, String parm2) {
        Logger2.debugArgs("voice/VoiceAppConnector","mVoiceBarService.getVoiceInfo() action = ", action, " ;parm1 = ", parm1, " ;parm2 = ", parm2, " ;mVoiceBarService = ", service);
        if (isConnected()) {
            // Local copy, so service being nulled by onServiceDisconnected cannot affect this
            // call.
            VoiceAidlInterface currentService = service;
            if (null != currentService) {
                try {
                    return currentService.getVoiceInfo(action, parm1, parm2);
                } catch (Exception e) {
                    Logger2.errorWithThrowable("voice/VoiceAppConnector","getVoiceInfo()  error!", e);
                    e.printStackTrace();
                    return "";
                }
            }
        }else {
            Logger2.error("voice/VoiceAppConnector","getVoiceInfo::isConnected==false.please check the ServiceConnection");
        }
        return "";
    }

    /**
     * Sends the three values through sendVoiceInfo and returns true only if the call completes
     * without throwing. It returns false when not connected, when service is null or on any
     * exception.
     */
    @Override
    public boolean checkPermission(String action, String parm1, String parm2) {
        Logger2.debugArgs("voice/VoiceAppConnector","mVoiceBarService.dispatchVoiceEvent() action = ", action, " ;parm1 = ", parm1, " ;parm2 = ", parm2, " ;mVoiceBarService = ", service);
        if (isConnected()) {
            VoiceAidlInterface currentService = service;
            if (null != currentService) {
                try {
                    currentService.sendVoiceInfo(action, parm1, parm2);
                    return true;
                } catch (Exception e) {
                    Logger2.errorWithThrowable("voice/VoiceAppConnector","dispatchVoiceEvent()  error!", e);
                    e.printStackTrace();
                    return false;
                }
            }
        }else {
            Logger2.error("voice/VoiceAppConnector","dispatchVoiceEvent::isConnected==false.please check the ServiceConnection");
        }
        return false;
    }

    @Override
    public void registerHandler(VoiceHandler handler) {
        // Replaces any earlier handler; callbackStub reads this field on each call.
        callback = handler;
    }

    /**
     * The voice package this connector binds to, as a list (empty before the first connect).
     */
    public List<String> getVoicePackageNames() {
        return packageName == null ? Collections.<String>emptyList() : Collections.singletonList(packageName);
    }

    private String getPackageNameOrEmpty() {
        if( contextRef.get() == null) {
            return "";
        }
        return contextRef.get().getPackageName();
    }
}
