/*
 * Sets up the multiscreen SDK and handles videos pushed from a phone. init makes sure the manager
 * is initialized and then installs a single static listener. For each pushed video, the listener
 * marks the income source as "phone". When the app is not on top, it re-initializes pingback with
 * an enter mode taken from the session. It then hands the video to PushPlayDispatcher.
 */
package com.norlelor.video.app.epg.multiscreen;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.push.player.PlayerController.VideoListener;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenManager;

import java.util.List;

public class MultiScreenInitializer {
    /*投屏回调*/
    private static VideoListener pushCallback = new VideoListener() {
        @Override
        public  void onVideoEvent(BasePushVideo mBaseVideo) {
            // The current income source is saved as the previous one before it is overwritten, so
            // the earlier value is not lost.
            PingBackCollectionFieldUtils.setPreIncomeSrc(PingBackCollectionFieldUtils.getIncomeSrc());
            PingBackCollectionFieldUtils.setIncomeSrc("phone");
            // Pingback is re-initialized only when the app is not already showing, which records
            // that the push launched it.
            if (!isAppOnTop(AppRuntimeEnv.get().getApplicationContext())) {
                PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
                // A session starting with "dlna" gives enter mode "8"; any other session,
                // including an empty one, gives "7".
                if (!StringUtils.isEmpty(mBaseVideo.session) && mBaseVideo.session.startsWith("dlna")) {
                    params.sEnterMode = "8";
                } else params.sEnterMode = "7";
                PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
            }
            // Dispatch happens whether or not the app was on top.
            PushPlayDispatcher.dispatch(mBaseVideo);
        }
    };

    /**
     * Finds the running process whose name equals the package name, then checks whether the top
     * task's top activity package contains that name. Returns false when there is no match or when
     * anything throws.
     */
    private static boolean isAppOnTop(Context context) {
        String mPkgName = "";

        try{
            // 获取包名
            mPkgName = context.getPackageName();
            // 依据前台进程进行包名判断
            List<ActivityManager.RunningAppProcessInfo> procs = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : procs) {
                String pkgName = info.processName;
                if (mPkgName.equals(pkgName)) {
                    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                    if (!tasks.isEmpty()) {
                        ComponentName topActivity = tasks.get(0).topActivity;
                        LogUtils.i("tvmultiscreen/base", "topPkgName = ", topActivity.getPackageName(), ", mPkgName = ", mPkgName);
                        // This is a substring check, so any package name that contains this app's
                        // package name also counts as on top.
                        if (topActivity.getPackageName().contains(mPkgName)) {
                            return true;
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * 投屏进程初始化
     */
    public static void init(Context context) {
        //sdk初始化
        MultiScreenManager manager = MultiScreenManager.getInstance();
        // Initialization comes before the listener is set, so the manager is ready before it can
        // deliver push events.
        manager.ensureInitialized();
        manager.setDeviceStateListener(pushCallback);
    }
}
