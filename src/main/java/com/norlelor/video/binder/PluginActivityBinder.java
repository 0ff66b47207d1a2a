/*
 * Stands in for a plugin activity and decides at attach time where callbacks go. If the plugin
 * loader has already finished, it builds an ActivityBinder for the named class and forwards each
 * callback to it. Otherwise it runs the base ActivityLifeCycle behaviour and starts a load under a
 * running monitor, then calls postLifeCycle once the load succeeds. pluginLoaded is assigned only
 * in attach, so the branch chosen there holds for every later callback on this object.
 */
package com.norlelor.video.binder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.androidN.ILifeCycle;
import com.norlelor.video.lifecycle.ActivityLifeCycle;
import com.norlelor.video.plugincenter.jar.helper.HomeMonitorManager;
import com.norlelor.video.plugincenter.start.HostPluginStarter;
import com.norlelor.video.plugincenter.start.PluginCallback;

public class PluginActivityBinder extends ActivityLifeCycle implements ILifeCycle {
    /**
     * Class name handed to ActivityBinder; it also decides which load type is requested.
     */
    private String activityName;
    private ActivityBinder pluginBinder;
    /**
     * Set only in attach. When it is true, pluginBinder was created in the same step.
     */
    private boolean pluginLoaded = false;

    public PluginActivityBinder(String activityName) {
        this.activityName = activityName;
    }

    private boolean isPluginReady() {
        return HostPluginStarter.getInstance().isPluginLoadComplete();
    }

    private void startPluginLoad() {
        final String type;
        // Only the home proxy activity loads with type "home"; any other name uses "loading". The
        // same type goes to both the monitor and the loader.
        if ("com.norlelor.video.app.epg.home.HomeActivityProxy".equals(activityName)) {
            type = "home";
        } else {
            type = "loading";
        }
        // The monitor started here is ended on load failure, on load success, and in onDestroy.
        // end can therefore run twice, for example after a success followed by destruction.
        HomeMonitorManager.getInstance().start(mContext, type);
        HostPluginStarter.getInstance().loadPlugin(mContext, new PluginCallback() {
            @Override
            public void onPluginLoadFailure() {
                PluginDebugLog.runtimeLog("PluginActivityBinder", "loadPlugin fail.");
                HomeMonitorManager.getInstance().end();
            }

            @Override
            public void onPluginLoadSuccess() {
                PluginDebugLog.runtimeLog("PluginActivityBinder", "loadPlugin success.");
                HomeMonitorManager.getInstance().end();
                // Only the success path calls postLifeCycle; a failed load just ends the monitor.
                PluginActivityBinder.this.postLifeCycle();
            }
        }, type);
    }

    @Override
    public void attach(Activity mContextHost, FrameLayout mRootViewHost) {
        // The host activity and root view are stored in both branches, because startPluginLoad
        // needs mContext.
        mContext = mContextHost;
        mRootView = mRootViewHost;
        pluginLoaded = isPluginReady();
        if (pluginLoaded) {
            pluginBinder = new ActivityBinder(activityName);
            pluginBinder.attach(mContextHost, mRootViewHost);
        } else {
            // The base attach runs only when the plugin is not ready, and before the load is
            // requested.
            super.attach(mContextHost, mRootViewHost);
            startPluginLoad();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (pluginLoaded) {
            return pluginBinder.dispatchKeyEvent(event);
        } else {
            // While nothing is loaded, key events report true (handled) instead of being passed
            // anywhere. The touch callbacks below do the same.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pluginLoaded) {
            return pluginBinder.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public void finish() {
        // Before the plugin is loaded, finish, back, new intent and focus changes get no base call
        // either; they are simply not forwarded.
        if (pluginLoaded) {
            pluginBinder.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tests pluginBinder rather than pluginLoaded; both are set together in attach, so the
        // result is the same.
        if (pluginBinder != null) {
            pluginBinder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (pluginLoaded) {
            pluginBinder.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pluginLoaded) {
            pluginBinder.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // The monitor is ended first in both branches, so it is closed even if the load has not
        // reported back yet.
        HomeMonitorManager.getInstance().end();
        if (pluginLoaded) {
            pluginBinder.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (pluginLoaded) {
            pluginBinder.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        if (pluginLoaded) {
            pluginBinder.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (pluginLoaded) {
            pluginBinder.onRestart();
        } else {
            super.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (pluginLoaded) {
            pluginBinder.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    public void onStart() {
        if (pluginLoaded) {
            pluginBinder.onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (pluginLoaded) {
            pluginBinder.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pluginLoaded) {
            return pluginBinder.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (pluginLoaded) {
            pluginBinder.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

}
