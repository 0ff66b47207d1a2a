/*
 * Sets up the APM monitoring library once per process from remote switches. init first resends an
 * ANR left pending by an earlier report, then reads four monitor flags. If any flag is on, it
 * builds an Apm instance with report parameters and trace and memory plugins that all deliver
 * detected issues to one shared IssueDispatcher. After a successful start it reports through
 * ApmReporter which monitors are active, along with the startup data. The flags stay in static
 * fields so isAnrEnabled can answer later, but only after init has set initialized.
 */
package com.norlelor.video.app.epg.apm;

import android.content.Context;

import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.apm.memory.MemoryPlugin;
import com.norlelor.video.apm.reporter.ApmReportParams;
import com.norlelor.video.apm.trace.TracePlugin;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.domain.DomainPrefixProvider;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

public class ApmHelper {
    /**
     * Set only after a successful start or when every monitor is off; if Apm.init or start throws,
     * it stays false and a later init call tries the whole setup again.
     */
    private static volatile boolean initialized = false;
    private static boolean frameTracerEnabled;
    private static boolean frameSimpleEnabled;
    private static boolean anrEnabled;
    private static boolean memoryEnabled;
    public static String getAnrFileName() {
        return Apm.getAnrFileName();
    }

    public static synchronized void init(Context context){
        if (initialized){
            LogUtils.i("Apm/ApmHelper", "apm module is aready inited!");
            return;
        }
        // 补发被上次anr打断的发送anr数据
        ApmReporter.reportPendingAnr();

        // Test builds always watch for ANRs, whatever the remote switch says.
        if (Project.getInstance().getBuild().isApkTest()){
            anrEnabled = true;
        }else{
            anrEnabled = GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isEnableAnrMonitor();
        }
        frameTracerEnabled = GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isEnableFpsMonitor();
        frameSimpleEnabled = GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isEnableFrameFrozenMonitor();
        memoryEnabled = GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().isEnableMemoryMonitor();

        // With nothing to monitor the helper still counts as initialized, so isAnrEnabled returns
        // false instead of throwing.
        if (!anrEnabled && !frameTracerEnabled && !frameSimpleEnabled && !memoryEnabled){
            LogUtils.i("Apm/ApmHelper", "apm module is invalid!");
            initialized = true;
            return;
        }

        IssueDispatcher issueDf = new IssueDispatcher();

        Apm.Builder builder = new Apm.Builder(context);
        builder.reportParams(
                new ApmReportParams.Builder()
                        .setPf("3")
                        .setP("31")
                        .setP1("312")
                        .setAppId("YOUR_APM_APP_ID")
                        .setV(AppClientUtils.getClientVersion())
                        .setU(DeviceUtils.getDeviceId())
                        .setMkey(Project.getInstance().getBuild().getVrsUUID())
                        .build()
        );

        if (anrEnabled || frameTracerEnabled || frameSimpleEnabled){
            // Frame tracing runs if either frame flag is set, and simple mode is chosen only when
            // the full tracer is off: fps off and frozen on gives simple mode, while both on gives
            // full mode. The tracer gets a 500 ms frozen-frame threshold and a 600000 ms time
            // slice.
            TracePlugin.InitParam initParam = new TracePlugin.InitParam()
                    .setEnableANRTracer(anrEnabled)
                    .setEnableFrameTracer(frameTracerEnabled || frameSimpleEnabled)
                    .setFrameSimpleMode(!frameTracerEnabled && frameSimpleEnabled)
                    .setFrameFrozenTimeMsThreshold(500)
                    .setFrameTimeSliceMs(600000)
                    .setIssueDetectListener(issueDf);
            builder.plugin(new TracePlugin(initParam));
        }
        if (memoryEnabled){
            MemoryPlugin.InitParam initParam = new MemoryPlugin.InitParam()
                    .setIssueDetectListener(issueDf)
                    .setReportRation(0.9f);
            builder.plugin(new MemoryPlugin(initParam));
        }
        Apm.enableDebugLog(false);
        Apm.setDomainPrefix(DomainPrefixProvider.getInstance());
        // Init and start must both succeed before the status and startup reports go out; an
        // exception is only logged.
        try{
            Apm.init(builder.build());
            Apm.start();
            initialized = true;
            ApmReporter.reportInitStatus(anrEnabled, frameTracerEnabled, frameSimpleEnabled, memoryEnabled);
            ApmReporter.reportStartup();
            LogUtils.i("Apm/ApmHelper", "apm module is inited!");
        }catch (Exception e){
            LogUtils.d("Apm/ApmHelper", "apm init failed, e = ", e);
        }
    }

    public static boolean isAnrEnabled(){
        // Callers must run init first, because an earlier call throws rather than returning a
        // default.
        if (!initialized){
            throw new IllegalStateException("apm module is not inited!");
        }
        return anrEnabled;
    }
}
