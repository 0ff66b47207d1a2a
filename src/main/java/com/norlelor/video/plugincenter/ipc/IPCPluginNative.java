/*
 * Starts plugin boot services in separate processes and shuts them down again. From the host
 * process, launchPlugin resolves a service class name from the package name, starts and binds that
 * service with the IPCBean as an extra, and IpcServiceConnection caches the returned
 * AidlPlugService under that name. From any other process, it binds PluginBootHelperService and
 * forwards the bean through IPluginBootHelper, queueing the request until the connection arrives.
 * killPluginProcess looks for running ":plugin" processes and, for each one, either calls exit()
 * on the cached binder and then unbinds, stops and forgets the service, or sends the service a
 * QUIT action.
 */
package com.norlelor.video.plugincenter.ipc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.plugincenter.install.pm.PluginPackageManagerNative;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPCPluginNative {
    private static final String TAG = "IPCPluginNative";
    /**
     * Maps each service class name to the binder proxy received when that service connected;
     * killPluginProcess reads from it and removes entries.
     */
    private static ConcurrentMap<String, AidlPlugService> sAidlServices = new ConcurrentHashMap<>(8);
    /**
     * Keeps one connection object per service name, so unbindService passes the same object that
     * bindService registered.
     */
    private static ConcurrentMap<String, IpcServiceConnection> sIpcServiceConns = new ConcurrentHashMap<>(8);
    /**
     * Stores the application context used to bind each service, so unbind and stop go through that
     * same context.
     */
    private ConcurrentMap<String, Context> bindContext = new ConcurrentHashMap<>(8);
    private IPluginBootHelper iPluginBootHelper;
    /**
     * Holds start requests waiting for the boot helper to connect; copy-on-write iteration works
     * on a snapshot, so a request added while the queue is being drained does not throw.
     */
    private final CopyOnWriteArrayList<Runnable> pluginBootCallbacks = new CopyOnWriteArrayList<>();
    private ServiceConnection pluginBootServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            if (service != null) {
                IPCPluginNative.this.iPluginBootHelper = com.norlelor.video.plugincenter.ipc.IPluginBootHelper.Stub.asInterface(service);
                // Runs each queued start request once the helper is available, then empties the
                // queue.
                Iterator it = IPCPluginNative.this.pluginBootCallbacks.iterator();
                while (it.hasNext()) {
                    ((Runnable) it.next()).run();
                }
                IPCPluginNative.this.pluginBootCallbacks.clear();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            IPCPluginNative.this.iPluginBootHelper = null;
            // Drops any requests still queued, so launches waiting for a connection are not
            // retried.
            IPCPluginNative.this.pluginBootCallbacks.clear();
        }
    };

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance once.
     */
    private static final class InnerHolder {
        private static final IPCPluginNative INSTANCE = new IPCPluginNative();

        private InnerHolder() {
        }
    }

    class IpcServiceConnection implements ServiceConnection {
        private String ipcServiceName;

        public IpcServiceConnection(String ipcServiceName) {
            this.ipcServiceName = ipcServiceName;
        }

        public void onServiceConnected(ComponentName componentName, IBinder service) {
            if (service != null) {
                AidlPlugService aidlPluginService = com.norlelor.video.plugincenter.ipc.AidlPlugService.Stub.asInterface(service);
                // Keyed by the name given at construction, the same key killPluginProcess later
                // looks up.
                IPCPluginNative.sAidlServices.put(this.ipcServiceName, aidlPluginService);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            PluginDebugLog.runtimeLog(IPCPluginNative.TAG, "onServiceDisconnected");
            // The component class name equals the service name here, because the binding Intent
            // was built from Class.forName of that name.
            IPCPluginNative.sAidlServices.remove(name.getClassName());
        }
    }

    public interface IPluginProcessExitListener {
        void onExitFinished();
    }

    private ServiceConnection getConnection(String ipcServiceName) {
        // Creates a connection only the first time a name is seen; later calls return the stored
        // one.
        if (!sIpcServiceConns.containsKey(ipcServiceName)) {
            PluginDebugLog.runtimeLog(TAG, "getConnection new service connection!");
            sIpcServiceConns.put(ipcServiceName, new IpcServiceConnection(ipcServiceName));
        }
        return sIpcServiceConns.get(ipcServiceName);
    }

    private Context getBindContext(String ipcServiceName) {
        return this.bindContext.get(ipcServiceName);
    }

    public static IPCPluginNative getInstance() {
        return InnerHolder.INSTANCE;
    }

    private void startAndBindService(Context context, IPCBean cb) {
        if (context == null || cb == null || TextUtils.isEmpty(cb.pkgName)) {
            PluginDebugLog.runtimeLog(TAG, "startAndBindService context/bean/pkgName null return");
            return;
        }
        // PluginProcessDistributor picks the boot service class name for this package; an empty
        // result means nothing is started.
        String ipcServiceName = PluginProcessDistributor.getRemotePluginBootService(cb.pkgName);
        if (TextUtils.isEmpty(ipcServiceName)) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin startAndBindService return");
        } else {
            startAndBindService(context, ipcServiceName, cb);
        }
    }

    private void startAndBindService(Context context, String ipcServiceName, IPCBean cb) {
        if (context != null && !TextUtils.isEmpty(ipcServiceName) && cb != null) {
            boolean isHost = ProcessHelper.isHostProcess(context);
            // Only the host process starts and binds here; any other process returns without doing
            // anything.
            if (isHost) {
                this.bindContext.put(ipcServiceName, context.getApplicationContext());
                try {
                    // Loads the service class by name; if the name is unknown, a stack trace is
                    // printed and nothing is started or bound.
                    Intent intent = new Intent(context.getApplicationContext(), Class.forName(ipcServiceName));
                    intent.putExtra("ipc_bean", cb);
                    // Starting the service before binding keeps it running until stopService, even
                    // after it is unbound.
                    context.getApplicationContext().startService(intent);
                    context.getApplicationContext().bindService(intent, getConnection(ipcServiceName), 5);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private IPCPluginNative() {
    }

    /**
     * Releases the plugin package manager first, then walks the running processes and asks each
     * plugin process to quit.
     */
    public void killPluginProcess(Context context, final IPluginProcessExitListener listener) {
        if (context != null) {
            PluginPackageManagerNative.getInstance(context).release();
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
                if (appProcessInfos != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                        // For example, with package "a.b", the process "a.b:plugin2" matches while
                        // "a.b:remote1" does not.
                        if (appProcessInfo.processName != null && appProcessInfo.processName.startsWith(context.getPackageName() + ":plugin")) {
                            PluginDebugLog.runtimeLog(TAG, "try to stop running process:");
                            // The lookup uses the matched process name, so each process maps to
                            // its own service.
                            Class<?> ipcService = PluginProcessDistributor.getRemotePluginBootServiceByProcess(appProcessInfo.processName);
                            String ipcServiceName = ipcService != null ? ipcService.getName() : null;
                            if (!TextUtils.isEmpty(ipcServiceName)) {
                                // A cached binder allows a direct exit() call over IPC; without
                                // one, the service is reached by starting it with the QUIT action
                                // instead.
                                if (sAidlServices.get(ipcServiceName) != null) {
                                    killPluginProcess(ipcServiceName);
                                } else {
                                    PluginDebugLog.runtimeLog(TAG, "send quit intent to " + ipcServiceName);
                                    try {
                                        Intent intent = new Intent(context, Class.forName(ipcServiceName));
                                        intent.setAction("com.norlelor.video.plugin.ipc.action.QUIT");
                                        context.startService(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs right after the quit requests are sent, not after the processes have ended, and
        // also runs when context is null.
        if (listener != null) {
            listener.onExitFinished();
        }
    }

    /**
     * Does nothing unless a binder is cached for the name; after exit() it unbinds, stops and
     * forgets the service, and does so even when exit() throws RemoteException.
     */
    public void killPluginProcess(String ipcServiceName) {
        AidlPlugService aidlPlugService = sAidlServices.get(ipcServiceName);
        if (aidlPlugService != null) {
            PluginDebugLog.runtimeLog(TAG, "kill plugin process " + ipcServiceName);
            try {
                aidlPlugService.exit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            unBindService(ipcServiceName);
            stopService(ipcServiceName);
            sAidlServices.remove(ipcServiceName);
        }
    }

    public void unBindService(String ipcServiceName) {
        try {
            // getConnection creates a fresh connection if none was stored; unbinding a connection
            // that was never bound throws, and the surrounding catch absorbs that.
            ServiceConnection conn = getConnection(ipcServiceName);
            Context bindContext = getBindContext(ipcServiceName);
            if (!(bindContext == null || conn == null)) {
                bindContext.unbindService(conn);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopService(String ipcServiceName) {
        Context bindContext = getBindContext(ipcServiceName);
        // Needs the context recorded at bind time, so a service that was never bound from the host
        // is not stopped here.
        if (bindContext != null && !TextUtils.isEmpty(ipcServiceName)) {
            try {
                bindContext.stopService(new Intent(bindContext, Class.forName(ipcServiceName)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void tryToInitPluginBootHelper(Context context, Runnable bindCallback) {
        // While the helper is not connected, each call queues its callback and issues another
        // bindService with the same connection; once connected, the callback runs at once on the
        // calling thread.
        if (this.iPluginBootHelper == null) {
            // queued callbacks run once the boot helper service is connected
            if (bindCallback != null) {
                this.pluginBootCallbacks.add(bindCallback);
            }
            Intent intent = new Intent(context.getApplicationContext(), PluginBootHelperService.class);
            context.getApplicationContext().bindService(intent, this.pluginBootServiceConnection, 1);
        } else if (bindCallback != null) {
            bindCallback.run();
        }
    }

    public void launchPlugin(Context context, final IPCBean bean) {
        if (context == null || bean == null) {
            PluginDebugLog.runtimeLog(TAG, "startService context/bean/bean.pakName is null");
        } else if (ProcessHelper.isHostProcess(context)) {
            // Only the host path marks the bean as START; the other path forwards the bean with
            // what unchanged.
            bean.what = IPCBean.IPCDataEnum.START.ordinal();
            startAndBindService(context, bean);
        } else {
            tryToInitPluginBootHelper(context, new Runnable() {
                public void run() {
                    try {
                        // Checked again because a disconnect between queueing and running clears
                        // the helper.
                        if (IPCPluginNative.this.iPluginBootHelper != null) {
                            IPCPluginNative.this.iPluginBootHelper.startPlugin(bean);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
