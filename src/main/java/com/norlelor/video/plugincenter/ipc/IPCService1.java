/*
 * Runs in a plugin process as the host service that starts and stops plugins there. onCreate
 * records this service's process name in the IpcPlugin singleton and registers an exit callback
 * with PluginManager. Each start intent is then posted to a handler. For the quit action the
 * handler quits the process and stops the service; otherwise it hands a START IPCBean to IpcPlugin
 * for launching. Binding returns an AidlPlugService binder that lets a client exit the process or
 * ask whether a plugin is loaded. Subclasses change only getCurrentPluginProcess, so the same
 * logic serves each plugin process.
 */
package com.norlelor.video.plugincenter.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.plugincenter.sdk.PluginManager;

/**
 * 作为插件加载的proxy
 *
 */
public class IPCService1 extends Service {
    private static final String TAG = "IPCService1";

    /**
     * Start intents with this action stop the plugin process instead of launching anything; any
     * other action is read as a launch request.
     */
    public static final String INTENT_ACTION_QUIT = "com.norlelor.video.plugin.ipc.action.QUIT";

    private static final String PLUGIN_PROCESS1_SUFFIX = ":plugin1";
    private boolean hasAlreadyBounded = false;
    /**
     * Built when the service is constructed, so the handler attaches to the Looper of the
     * constructing thread, the main thread for a Service, and start intents are handled there in
     * arrival order.
     */
    private Handler handler = new IPCServiceHandler(this, this);

    private static class IPCServiceHandler extends Handler {

        private Context context;
        private IPCService1 service;

        private IPCServiceHandler(Context context, IPCService1 service) {
            this.context = context;
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // The message carries the raw start intent passed in by onStartCommand; a null object
            // is ignored.
            Intent startIntent = (Intent) msg.obj;
            if (startIntent == null) {
                return;
            }
            // 如果是退出插件
            if(INTENT_ACTION_QUIT.equals(startIntent.getAction())) {
                //执行quit的操作
                if (context != null && service != null) {
                    PluginDebugLog.runtimeLog(TAG, "action is quit, execute stop service!");
                    // Quit uses the process name of the concrete subclass, so for IPCService2 it
                    // quits the ':plugin2' process.
                    IpcPlugin.getInstance().quitProcess(service, service.getCurrentPluginProcess());
                    service.stopSelf();
                }
                //不再继续下面的逻辑
                return;
            }

            // Launch requests carry their data in the 'ipc_bean' Parcelable extra; an intent
            // without it is dropped.
            IPCBean ipcBean = startIntent.getParcelableExtra("ipc_bean");
            if(ipcBean == null) {
                return;
            }

            if (context != null) {
                // Only START is acted on; any other IPC enum value is ignored.
                switch (ipcBean.getCurrentIPCEnum()) {
                    case START:
                        IpcPlugin.getInstance().handleStartPlugin(context, ipcBean);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return initBind();
    }

    private IBinder initBind() {
        // A new binder object is created on every onBind call.
        return new AidlPlugService.Stub() {
            @Override
            public void exit() {
                IpcPlugin.getInstance().quitProcess(IPCService1.this, getCurrentPluginProcess());
            }

            @Override
            public boolean isPluginRunning(String mainActivityName) {
                return PluginManager.getInstance(IPCService1.this).isPluginLoadedAndInit(mainActivityName);
            }
        };
    }

    //每个进程的proxy service返回自己所属的进程名
    public String getCurrentPluginProcess() {
        // Example: for package name 'a.b' this yields 'a.b:plugin1', the same form that
        // MultiProcessServiceDistributor and PluginProcessDistributor build for the ':plugin1'
        // slot.
        return getPackageName() + PLUGIN_PROCESS1_SUFFIX;
    }

    @Override
    public void onCreate() {
        PluginDebugLog.runtimeLog(TAG, "onCreate >> currentProcess = " + getCurrentPluginProcess()
                + ", Service = " + this.getClass().getName());
        // Done in onCreate, which runs before any onStartCommand, so IpcPlugin.handleStartPlugin
        // already has the process name when the first launch message is handled.
        IpcPlugin.getInstance().setPluginProcessName(getCurrentPluginProcess());
        PluginManager pluginManager = PluginManager.getInstance(PluginEnv.getApplicationContext());
        pluginManager.setExitStuff(pluginExitStuff);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        PluginDebugLog.runtimeLog(TAG, "onDestroy >> service = " + this.getClass().getName());
        super.onDestroy();
    }

    /**
     * Registered with PluginManager in onCreate. When PluginManager reports an exit with a
     * non-empty package name, the service stops itself; an empty or null name is ignored.
     */
    private final PluginManager.IAppExitStuff pluginExitStuff = new PluginManager.IAppExitStuff() {
        @Override
        public void doExitStuff(String pkgName) {
            if (!TextUtils.isEmpty(pkgName)) {
                PluginDebugLog.runtimeLog(TAG, getCurrentPluginProcess() + " IAppExitStuff exit!");
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PluginDebugLog.runtimeLog(TAG, "onStartCommand >> currentProcess = " + getCurrentPluginProcess()
                + ", Service = " + this.getClass().getName() + ", intent = " + intent);
        Message msg = new Message();
        msg.obj = intent;

        // A null intent is only logged and never reaches the handler.
        if (intent == null) {
            super.onStartCommand(intent, flags, startId);
            PluginDebugLog.runtimeLog(TAG, "startPlugin but intent is null");
            return START_NOT_STICKY;
        }

        // The actual work is deferred to the handler rather than done inside onStartCommand.
        handler.sendMessage(msg);
        super.onStartCommand(intent, flags, startId);

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to deliver a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PluginDebugLog.runtimeLog(TAG, "onUnbind >> intent = " + intent);
        return super.onUnbind(intent);
    }
}
