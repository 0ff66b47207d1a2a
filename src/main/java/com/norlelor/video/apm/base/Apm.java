package com.norlelor.video.apm.base;

import android.app.Application;
import android.content.Context;

import com.norlelor.video.apm.domain.DomainProvider;
import com.norlelor.video.apm.domain.IApmDomainPrefix;
import com.norlelor.video.apm.inner.VisibleScene;
import com.norlelor.video.apm.reporter.ANRReporter;
import com.norlelor.video.apm.reporter.ApmReportParams;
import com.norlelor.video.apm.reporter.ApmReporter;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.apm.util.ApmLogger;
import com.norlelor.video.apm.util.CommonInternalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The APM entry: built with the report parameters and the plugins, init hands each plugin the
 * context, start/stop/destroy drive them all, and the send methods hand the saved reports on.
 */
public final class Apm implements PluginListener {
    private static final String TAG = "Apm";
    private static volatile Apm sInstance;

    private final Context context;
    private final ApmReportParams reportParams;
    private final List<Plugin> plugins;

    private Apm(Builder builder) {
        context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        reportParams = builder.reportParams;
        plugins = Collections.unmodifiableList(new ArrayList<Plugin>(builder.plugins));
    }

    public static final class Builder {
        private final Context context;
        private ApmReportParams reportParams;
        private final List<Plugin> plugins = new ArrayList<Plugin>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder reportParams(ApmReportParams params) {
            this.reportParams = params;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            if (plugin != null) {
                plugins.add(plugin);
            }
            return this;
        }

        public Apm build() {
            return new Apm(this);
        }
    }

    /** The initialised Apm, or null before init. */
    public static Apm with() {
        return sInstance;
    }

    public static void init(Apm apm) {
        sInstance = apm;
        if (apm.context instanceof Application) {
            VisibleScene.getInstance().register((Application) apm.context);
        }
        ApmReporter.getInstance().setContext(apm.context);
        for (Plugin plugin : apm.plugins) {
            plugin.init(apm.context, apm);
        }
    }

    public static void start() {
        Apm apm = sInstance;
        if (apm != null) {
            for (Plugin plugin : apm.plugins) {
                plugin.start();
            }
        }
    }

    public static void stop() {
        Apm apm = sInstance;
        if (apm != null) {
            for (Plugin plugin : apm.plugins) {
                plugin.stop();
            }
        }
    }

    public static void destroy() {
        Apm apm = sInstance;
        if (apm != null) {
            stop();
            for (Plugin plugin : apm.plugins) {
                plugin.destroy();
            }
            sInstance = null;
        }
    }

    public static void enableDebugLog(boolean enable) {
        ApmLogger.enabled = enable;
    }

    public static void setDomainPrefix(IApmDomainPrefix prefix) {
        DomainProvider.getInstance().init(prefix);
    }

    /** Reports the frame rate gathered so far by the trace plugin. */
    public static void reportFrameInfo() {
        Apm apm = sInstance;
        if (apm != null) {
            for (Plugin plugin : apm.plugins) {
                if (plugin instanceof TracePlugin) {
                    ((TracePlugin) plugin).report(true, 0);
                }
            }
        }
    }

    /** Sends the ANR reports saved earlier. */
    public static void sendANRInfo() {
        ANRReporter.getInstance().sendANRInfo();
    }

    public static void sendStartupInfo() {
        ApmReporter.getInstance().sendStartup();
    }

    /** The file the latest ANR is written to, or null before init. */
    public static String getAnrFileName() {
        Apm apm = sInstance;
        if (apm == null) {
            return null;
        }
        return CommonInternalUtils.getCrashDirectory(apm.context) + File.separator + "anr_last";
    }

    public Context getContext() {
        return context;
    }

    public ApmReportParams getReportParams() {
        return reportParams;
    }

    @Override
    public void onStart(Plugin plugin) {
        ApmLogger.info(TAG, "plugin started: " + plugin.getTag());
    }

    @Override
    public void onStop(Plugin plugin) {
        ApmLogger.info(TAG, "plugin stopped: " + plugin.getTag());
    }
}
