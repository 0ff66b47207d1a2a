/*
 * Android service that sets up the IM connection on a background thread when started and relays
 * connection and message events to app-side listeners. A start command does one of three things.
 * With no stored config it stops. If already connected it only reports readiness. Otherwise it
 * initialises the connector, builds the sender and receiver with this service as listener,
 * registers listeners and starts a connect on a separate thread. That thread then starts pinging
 * and registers the broadcast receiver. Message, command, notice, error and signal events go to
 * the callbacks held by the static CallbackBinder. Socket events go to SocketBinder, and session
 * events go to SessionBinder. Each relay catches exceptions from the listener so they never reach
 * the caller.
 */
package com.dorrolia.hcim.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.EncryptedPacket;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCPing;
import com.dorrolia.hcim.core.im.HCReceiver;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.im.HCSender;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.SessionInfo;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.service.conn.ImConnectionCallback;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.HCDebug;
import com.dorrolia.hcim.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMService extends Service implements HCReceiver.OnReceiveListener,
        HCSender.MessageListener, Connector.ArcaneDataListener, Connector.ConnectorCallback, ConnState.ConnStateListener {

    /**
     * Static, so callbacks set through getBinder before the service is created are the same ones
     * onBind hands out and the relays read.
     */
    private static CallbackBinder binder = new CallbackBinder();

    /**
     * Volatile because onStartCommand sets it on the main thread while the executor task clears it
     * on another thread.
     */
    private volatile boolean starting;

    /**
     * Filled on first use from the SDK executor and reused after that.
     */
    private ExecutorService executor;

    private BroadcastCenter broadcastCenter;

    /**
     * Any earlier receiver is unregistered first, so repeated connects never leave two receivers
     * registered. Only screen-off and connectivity actions are added here. Registration errors are
     * logged and ignored.
     */
    private void registerImReceiver() {
        if (null != broadcastCenter) {
            unregisterImReceiver();
        }
        broadcastCenter = new BroadcastCenter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            registerReceiver(broadcastCenter, filter);
        } catch (Throwable ignore) {
            HCDebug.logException("[IMService] registerImReceiver", ignore);
        }
    }

    /**
     * Failures are logged and ignored. One such case is onDestroy running before any receiver was
     * registered.
     */
    private void unregisterImReceiver() {
        try {
            unregisterReceiver(broadcastCenter);
        } catch (Throwable ignore) {
            HCDebug.logException("[IMService] unregisterImReceiver", ignore);
        }
    }

    /**
     * The steps run in this order on one worker thread: socket connect, time init, ping task, then
     * receiver registration. So connectivity broadcasts are only received after the first connect
     * attempt.
     */
    private void connectServer() {
        try {
            // A new cached pool is created for each call, so the blocking connect runs apart from
            // the SDK executor that runs the start task.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    QuillHelper.info("[IMService], connectServer, connect on tread");
                    Connector.INSTANCE.connectSocket();
                    TimeUtils.init(IMService.this);
                    HCDebug.debug("[IMService] cached-thread connectServer over.");
                    HCPing.INSTANCE.startPingTask();
                    registerImReceiver();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Does nothing if the SDK is already initialised or the stored config cannot be filled.
     * Connection state is set up before Connector.init, which gets the configured service name and
     * debug flag.
     */
    private void initConnector() {
        if (!HCSDK.INSTANCE.hasInit()) {
            if (HCSDK.INSTANCE.fillStoreConfig(this)) {
                HCDebug.debug("[IMService] fillStoreConfig, fill successful, init connector...");
                HCConfig config = HCSDK.INSTANCE.getConfig();
                initConnState();
                Connector.INSTANCE.init(getApplicationContext(), config.getServiceName(), config.isDebuggerEnable());
            }
        }
    }

    private void initConnState() {
        ConnState.initConnState(getApplicationContext());
    }

    private ExecutorService getExecutorService() {
        if (null == executor) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    public static CallbackBinder getBinder() {
        return binder;
    }

    private void setConnectorListeners(Connector.ConnectorCallback connectorCb, Connector.ArcaneDataListener dataListener) {
        Connector.INSTANCE.setConnectorCallback(connectorCb);
        Connector.INSTANCE.setDataListener(dataListener);
    }


    /**
     * Only socket callbacks are told; unlike the error path, this neither changes connection state
     * nor restarts login.
     */
    @Override
    public void onConnectionClosed() {
        try {
            HCDebug.debug("[IMService], onSocketClosed.");
            SocketBinder.INSTANCE.notifySocketClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService], onSocketClosed over.");
    }

    /**
     * Connection state and the async login restart run outside the try, so they still happen if a
     * listener throws. If a socket callback throws, the session callbacks are skipped, because
     * both calls share the same try.
     */
    @Override
    public void onConnectionClosedOnError(Throwable error) {
        QuillHelper.info("[Exception] [IMService], onSocketClosedOnError: " + error.getMessage());
        HCDebug.logThrowable(error);
        ConnState.INSTANCE.onSocketClosedOnError();
        HCLogin.INSTANCE.asyncRestart();
        try {
            SocketBinder.INSTANCE.notifySocketClosedOnError(error);
            // 通知callback
            SessionBinder.INSTANCE.notifySessionError(ImConnectionCallback.Code.OTHER.setMessage(error.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService], onSocketClosedOnError over.");
    }

    /**
     * 自定义指令消息
     */
    @Override
    public boolean onSignal(SessionInfo session) {
        HCDebug.debug("[IMService] onSignalReceive.");
        try {
            CallbackBinder.SignalCallback signalCallback = binder.getSignalCallback();
            if (null != signalCallback) {
                signalCallback.onSignalReceived(session);
                HCDebug.debug("[IMService] onSignalReceive over.");
                return true;
            } else {
                HCDebug.error("[onSignalReceive] ImCallback is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onSignalReceive over.");
        return false;
    }

    @Override
    public boolean onCommand(BaseCommand command) {
        HCDebug.debug("[IMService] onCommandReceive.");
        try {
            CallbackBinder.CommandCallback commandCallback = binder.getCommandCallback();
            if (null != commandCallback) {
                boolean result = commandCallback.onCommandReceived(command);
                HCDebug.debug("[IMService] onCommandReceive over.");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onCommandReceive over.");
        return false;
    }

    @Override
    public boolean onNotice(BaseNotice notification) {
        HCDebug.debug("[IMService] onNoticeReceive.");
        try {
            CallbackBinder.CommandCallback commandCallback = binder.getCommandCallback();
            if (null != commandCallback) {
                boolean result = commandCallback.onNoticeReceived(notification);
                HCDebug.debug("[IMService] onNoticeReceive over.");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onNoticeReceive over.");
        return false;
    }

    @Override
    public void onError(BaseError error) {
        HCDebug.debug("[IMService] onErrorReceive.");
        try {
            CallbackBinder.CommandCallback commandCallback = binder.getCommandCallback();
            if (null != commandCallback) {
                commandCallback.onErrorReceived(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onErrorReceive over.");
    }

    @Override
    public List<BaseMessage> loadPendingMessages() {
        HCDebug.debug("[IMService] getSortedSendingMessages.");
        try {
            CallbackBinder.MessageCallback messageCallback = binder.getMessageCallback();
            if (null != messageCallback) {
                List<BaseMessage> list = messageCallback.getSortedSendingMessages();
                HCDebug.debug("[IMService] getSortedSendingMessages over.");
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] getSortedSendingMessages over.");
        return new ArrayList<>();
    }

    @Override
    public void onConnected() {
        try {
            HCDebug.error("[IMService], onSocketConnected.--- " + android.os.Process.myPid()
                    + " - " + android.os.Process.myTid());
            SocketBinder.INSTANCE.notifySocketConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService], onSocketConnected over.");
    }

    @Override
    public void onStatusChanged(BaseMessage notification) {
        HCDebug.debug("[IMService] onMessageSent.");
        try {
            CallbackBinder.MessageCallback messageCallback = binder.getMessageCallback();
            if (null != messageCallback) {
                messageCallback.onMessageSent(notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onMessageSent over.");
    }

    @Override
    public boolean onMessage(BaseMessage message) {
        HCDebug.debug("[IMService] onMessageReceive.");
        try {
            CallbackBinder.MessageCallback messageCallback = binder.getMessageCallback();
            if (null != messageCallback) {
                boolean result = messageCallback.onMessageReceived(message);
                HCDebug.debug("[IMService] onMessageReceive over.");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onMessageReceive over.");
        return false;
    }

    @Override
    public void onLogout() {
        try {
            HCDebug.debug("[IMService], onLogout.");
            SessionBinder.INSTANCE.notifySessionStopped();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService], onLogout over.");
    }

    @Override
    public void onLoginSuccess(ImLoginInfo im, TextBundle bundle) {
        try {
            HCDebug.debug("[IMService], onLoginSuccess.");
            SessionBinder.INSTANCE.notifySessionStarted(im, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService], onLoginSuccess over.");
    }

    @Override
    public void onMessageResponse(String ack) {
        HCDebug.debug("[IMService], onMessageACKReceive: " + ack);
    }

    @Override
    public void onLoginIncorrect() {
        try {
            HCDebug.debug("[IMService], onLoginIncorrect.");
            SessionBinder.INSTANCE.notifySessionError(ImConnectionCallback.Code.AUTH_FAILED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HCDebug.debug("[IMService], onLoginIncorrect over.");
    }

    @Override
    public void onArcaneReceived(int sender, EncryptedPacket body) {
        try {
            SocketBinder.INSTANCE.notifyDataReceived(sender, body.getPayload(), body.getIds());
        } catch (Exception e) {
            QuillHelper.info("[Exception] onDataReceived :" + e.toString());
            e.printStackTrace();
        }
        HCDebug.debug("[IMService] onDataReceived over.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        HCDebug.debug("[IMService] onCreate.");
    }

    @Override
    public void onDestroy() {
        unregisterImReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        HCDebug.debug("[IMService] onStartCommand. --- " + android.os.Process.myPid()
                + " - " + android.os.Process.myTid());
        // Guards against starting setup twice while a run is still in progress. The flag is
        // reset on every exit, so later start commands can run setup again.
        if (!starting) {
            starting = true;
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    HCDebug.debug("[IMService] onStartCommand start SingleThread. --- "
                            + android.os.Process.myPid() + " - " + android.os.Process.myTid());

                    // Without a stored config nothing is built. The flag is cleared so that a
                    // later start command can try again.
                    if (TextUtils.isEmpty(AppUtils.getStoredConfig(IMService.this))) {
                        HCDebug.debug("[IMService] onStartCommand, connector has not been initialized yet.");
                        starting = false;
                        return;
                    }

                    // When already connected, set-up is skipped and readiness is reported at once.
                    if (Connector.INSTANCE.isNexusConnected()) {
                        CallbackBinder.ReadyCallback readyCallback = binder.getReadyCallback();
                        if (null != readyCallback) {
                            readyCallback.onReady();
                        }
                        starting = false;
                        return;
                    }

                    try {
                        // Listeners are registered before connectServer, so events raised by the
                        // connect reach this service.
                        initConnector();
                        HCSender.INSTANCE.build(IMService.this);
                        HCReceiver.INSTANCE.build(IMService.this);
                        ConnState.INSTANCE.setConnStateListener(IMService.this);
                        setConnectorListeners(IMService.this, IMService.this);
                        // 尝试连接
                        connectServer();

                        // Readiness is reported as soon as the connect is scheduled, before the
                        // socket is actually connected, because the connect runs on its own
                        // thread.
                        CallbackBinder.ReadyCallback readyCallback = binder.getReadyCallback();
                        if (null != readyCallback) {
                            readyCallback.onReady();
                        }
                    } catch (Throwable ignore) {
                        HCDebug.logThrowable(ignore);
                    }

                    // The flag is cleared even after a logged failure, so the next start command
                    // retries set-up.
                    starting = false;
                    HCDebug.debug("[IMService] onStartCommand, init done.");
                }
            });
        }
        // The start mode returned is the default from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
