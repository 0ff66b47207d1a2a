/*
 * Holds the SDK-wide configuration, application context and shared thread pools, and starts the IM
 * stack. init stores the config and then queues the startup work on the shared executor: logging,
 * then initIm (host map, Quill, connector, login), then starting IMService. initPush is a shorter
 * path that only sets up the connector and starts the service. initConnector saves the config as
 * JSON, and fillStoreConfig can later rebuild it from that copy. Both executors are created on
 * first use and then kept, so the config in place at that moment decides which pool is used.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.http.EnvironmentHelper;
import com.dorrolia.hcim.manager.PingbackStore;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public enum HCSDK {
    INSTANCE;

    /**
     * Starts as a default instance rather than null, so hasInit and getConfig work before init;
     * hasInit stays false until a service name is present.
     */
    private HCConfig config = new HCConfig();

    private String sdkProcessName;
    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;
    private Context context;

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    /**
     * A null config keeps the current one. The config is assigned before getExecutor is first
     * called here, so a custom executor in it is used only if no pool has been created yet.
     */
    public static void init(final Context context, final HCConfig config) {
        if (config != null) {
            HCSDK.getInstance().config = config;
        }

        final HCSDK self = getInstance();
        self.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.logFormat("[HCSDK] init, ver: %s(%s)", "v4.0.12.8", "200903-1705");
                self.sdkProcessName = self.config.getCustomTag();

                EnvironmentHelper.initialize(context);
                Logger2.init(self.config.isDebuggerEnable(), CommonUtils.getProcessName(context));

                // The context is set on the worker thread, so getSDKContext can return null until
                // this task runs; HCSender.processMessage throws in that window.
                self.context = context;
                // Throwable is caught, so a failure in initIm or startImService is only logged and
                // init never reports it to its caller.
                try {
                    Logger2.debug("[HCSDK] init, config: " + self.config.toString());
                    self.initIm(context, self.config);
                    self.startImService(context);
                } catch (Throwable t) {
                    Logger2.exception("[HCSDK] init", t);
                }
            }
        });
    }

    /**
     * The config is saved first so fillStoreConfig can restore it later, for example in a process
     * where init was not called. Connection state and the pingback store are set up before the
     * connector is initialised.
     */
    private void initConnector(Context context, HCConfig config) {
        AppUtils.saveConfig(context, config.toString());
        ConnState.initConnState(context);
        PingbackStore.instance.init(context);
        Connector.INSTANCE.init(context, config.getServiceName(), config.isDebuggerEnable());
    }

    /**
     * The host map is saved before initConnector, and login is initialised last, after the
     * connector.
     */
    private void initIm(Context context, HCConfig config) {
        AppUtils.saveHostMap(context, config.getHostMap());
        QuillHelper.init(context);
        initConnector(context, config);
        HCLogin.init(context, config.getResource());
    }

    private void startImService(Context context) {
        Logger2.log("[HCSDK] start imservice: ", android.os.Process.myPid() + " - " + android.os.Process.myTid());
        try {
            Intent intent = new Intent(context, IMService.class);
            // A failure to start the service is caught and printed, not rethrown.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config is replaced whenever the saved JSON parses, even if it has no service name; in
     * that case the method still returns false. When nothing is stored, or parsing throws, the
     * current config is kept.
     */
    public boolean fillStoreConfig(Context context) {
        try {
            Logger2.debug("[HCSDK] try to fillStoreConfig");
            String ls = AppUtils.getSavedConfig(context);
            if (TextUtils.isEmpty(ls)) return false;
            JSONObject jo = new JSONObject(ls);
            this.config = HCConfig.fromJson(jo);
            Logger2.debug("[HCSDK] fillStoreConfig with sp.");
            return !TextUtils.isEmpty(this.config.getServiceName());
        } catch (Exception e) {
            Logger2.error("[HCSDK] fillStoreConfig, error: " + e.getMessage());
            return false;
        }
    }

    public HCConfig getConfig() {
        return config;
    }

    /**
     * Lazily created, synchronized so only one pool is built. A config executor, if present, wins
     * over the default cached pool.
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // A custom executor from the config takes priority. Otherwise a cached pool is built
            // whose threads are named kepler-standard-0, kepler-standard-1 and so on.
            if (config == null || config.getExecutor() == null) {
                executor = Executors.newCachedThreadPool(new ThreadFactory() {
                    private AtomicInteger counter = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Each new thread logs the pool's task, active and largest-size counts.
                        // The cast holds because newCachedThreadPool returns a ThreadPoolExecutor.
                        ThreadPoolExecutor tpe = (ThreadPoolExecutor) executor;
                        Logger2.error("[KEPLER_TP_STANDARD] tasks = " + tpe.getTaskCount() + ", actives = " + tpe.getActiveCount() + ", largest pool size =" + tpe.getLargestPoolSize());
                        return new Thread(r, "kepler-standard-" + counter.getAndIncrement());
                    }
                });
            } else {
                executor = config.getExecutor();
            }
        }
        return executor;
    }

    public Context getSDKContext() {
        return context;
    }

    /**
     * Lazily created like getExecutor, but synchronized so only one pool is built. The default is
     * a scheduled pool of 2 core threads.
     */
    public synchronized ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            if (config == null || config.getScheduledExecutor() == null) {
                // Two core threads. The cast on the next lines holds because a scheduled pool is a
                // ThreadPoolExecutor subclass.
                scheduledExecutor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
                    private AtomicInteger counter = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        ThreadPoolExecutor tpe = (ThreadPoolExecutor) scheduledExecutor;
                        Logger2.error("[KEPLER_TP_SCHEDULE] tasks = " + tpe.getTaskCount() + ", actives = " + tpe.getActiveCount() + ", largest pool size =" + tpe.getLargestPoolSize());
                        return new Thread(r, "kepler-scheduled-" + counter.getAndIncrement());
                    }
                });
            } else {
                scheduledExecutor = config.getScheduledExecutor();
            }
        }
        return scheduledExecutor;
    }

    /**
     * Becomes true once init, initPush's config or fillStoreConfig has supplied a non-empty
     * service name.
     */
    public boolean hasInit() {
        return !TextUtils.isEmpty(config.getServiceName());
    }

    /**
     * Unlike init, this sets the context on the calling thread and forces debug logging on. It
     * skips the host map, Quill and login setup, and reuses whatever config is already held.
     */
    public void initPush(Context context) {
        this.context = context;
        final HCSDK self = getInstance();
        self.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.init(true, CommonUtils.getProcessName(self.context));
                Logger2.logFormat("[HCSDK] initPush, ver: %s(%s)", "v4.0.12.8", "200903-1705");
                Logger2.debug("[HCSDK] initPush, config: " + self.config.toString());
                self.initConnector(self.context, self.config);
                self.startImService(self.context);
            }
        });
    }
}
