/*
 * Runs the player module's startup when the process-wide application is created: onCreate hands
 * the application context from AppRuntimeEnv to initialize. The synchronous part registers the
 * player interface factory, initializes the open-play helper and registers the broadcast manager.
 * Heavier init tasks are posted through JM.postAsync. The optional broadcast and the hint listener
 * then run on the calling thread. The logged cost covers only the synchronous steps, because the
 * posted runnable is not awaited.
 */
package com.norlelor.video.app.player;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.norlelor.video.app.player.provider2.PlayerInitTasks;
import com.norlelor.video.app.player.provider2.PlayerServiceProvider;
import com.norlelor.video.app.player.landerel.LandeRelBroadcastHelper;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.OpenPlayBroadcastManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.InterfaceRegistry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.OpenPlayInterfaceProvider;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.InitTracer;

@Keep
public class PlayerApplication extends Application {
    private static final String TAG = "PlayerApplication";

    /**
     * Sends only when the helper allows it. It is reached only when FeatureFlags.isFeatureTwo() is
     * true.
     */
    private void sendLandeRelBroadcast() {
        if (LandeRelBroadcastHelper.shouldSendBroadcast()) {
            LandeRelBroadcastHelper.sendBroadcast();
        }
    }

    public void initialize(Context context) {
        // elapsedRealtime is monotonic, so the difference taken at the end is unaffected by
        // wall-clock changes.
        long start = SystemClock.elapsedRealtime();

        InitTracer.trace(PlayerApplication.class);

        // Registered on the calling thread before the background runnable is posted, so it happens
        // before any of the posted tasks run.
        InterfaceRegistry.getInstance().register("playerInterfaceFactory", new PlayerServiceProvider());
        OpenPlayInterfaceProvider provider = new OpenPlayInterfaceProvider();
        // The feature list comes from a build-config string that StringUtils.parseStringtoList
        // turns into a list; the broadcast actions below are parsed the same way.
        provider.getPlayerHelper().init(context, StringUtils.parseStringtoList(Project.getInstance().getBuild().getOpenapiFeatureList()));
        OpenPlayBroadcastManager.getInstance(context, StringUtils.parseStringtoList(Project.getInstance().getBuild().getBroadcastActions())).register();

        // Inside the runnable the order is fixed: the base player init task, then HCDN controller
        // init, then the active-state handler registration, then the optional tasks.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("PlayerApplication", ">>PlayerApplication so initialize begin");

                GetInterfaceTools.getIInit().execute(PlayerInitTasks.createPlayerInitTask());
                GetInterfaceTools.getPlayerProvider().getHCDNController().initialize();
                GetInterfaceTools.getPlayerProvider().getActiveStateChangeHandler().register();

                // The startup-ad and pre-init-player tasks are queued only when FunctionModeTool
                // reports support, and always after the base init task.
                if (FunctionModeTool.get().isSupportStartupAD())
                    GetInterfaceTools.getIInit().execute(PlayerInitTasks.createStartupAdTask());
                if (FunctionModeTool.get().isSupportPreInitPlayer())
                    GetInterfaceTools.getIInit().execute(PlayerInitTasks.createPreInitPlayerTask());

                LogUtils.d("PlayerApplication", "<<PlayerApplication so initialize end");
            }
        });

        if (FeatureFlags.isFeatureTwo())
        {
            sendLandeRelBroadcast();
        }

        ModuleApiProvider.getPointSystemApi().initHintListener();

        LogUtils.i("PlayerApplication", "<<Player application create end");

        long cost = SystemClock.elapsedRealtime() - start;
        LogUtils.d("PlayerApplication", "[start performance] " + "player app init cost " + cost + " ms");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("PlayerApplication", ">>Player application create start");

        // Passes the runtime environment's application context rather than this instance.
        initialize(AppRuntimeEnv.get().getApplicationContext());
    }
}
