/*
 * Forwards every home activity callback to the currently active HomeProxyBase and then, for most
 * callbacks, to the shared LifecycleDispatcher. attach picks the first proxy from the intent extra
 * "home_target_type", a loading intent or the stored start mode, and wires up the proxy manager
 * and dispatcher. onNewIntent and onRestart can swap the active proxy through
 * HomeProxyManager.replaceProxy when the wanted mode differs. attach must run before any other
 * method, because they all use proxyManager.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.debug.DebugBroadcastManager;
import com.norlelor.video.app.epg.startup.HomeBuildTimeHelper;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.activity.ActivityCreateHelper;
import com.norlelor.video.lib.share.auth.ThirdAuthBlockHelper;
import com.norlelor.video.lib.share.data.lifecycle.LifecycleDispatcher;

public class HomeActivityProxy {
    private Activity activity;
    private HomeProxyManager proxyManager;

    /**
     * Loading detection is delegated only when the IPTV customization says the intent can be
     * converted; otherwise no intent counts as loading.
     */
    private boolean isLoadingIntent(Intent intent) {
        if (IPTVInterface_share.custom_canConvertToLoadingIntent()) {
            return IPTVInterface_share.canConvertToLoadingIntent(intent);
        }
        return false;
    }

    /**
     * A loading intent always wins. Next comes a "normal_type" or "elder_type" extra, which is
     * also saved as the next and current start mode. Any other or missing extra falls back to the
     * current stored mode, so a "child_type" extra is ignored here.
     */
    private HomeProxyBase createProxy(Intent intent) {
        String proxyType;
        if (isLoadingIntent(intent)) {
            proxyType = "loading";
        } else {
            proxyType = null;
            if (intent != null) {
                proxyType = intent.getStringExtra("home_target_type");
            }
            if (isNormalOrElderType(proxyType)) {
                StartModeManager.getInstance().saveNextStartMode(proxyType);
                StartModeManager.getInstance().setCurrentMode(proxyType);
            } else {
                proxyType = StartModeManager.getInstance().getCurrentMode();
            }
        }
        return HomeProxyFactory.createProxy(proxyType);
    }

    /**
     * The extra is checked first. Without it, a loading intent gives "loading", and leaving a
     * loading proxy gives "normal_type". For example, old "loading" plus a plain intent gives
     * "normal_type"; otherwise the result is null, which onNewIntent treats as no change.
     */
    private String getNewProxyType(Intent intent, String oldProxyType) {
        LogUtils.d("HomeActivityProxy", "getNewProxyType: old proxyType: ", oldProxyType);
        String proxyType = intent.getStringExtra("home_target_type");
        LogUtils.d("HomeActivityProxy", "getNewProxyType proxyType in EXTRA_HOME_TARGET_TYPE: ", proxyType);
        if (proxyType == null) {
            if (isLoadingIntent(intent)) {
                proxyType = "loading";
            } else if ("loading".equals(oldProxyType)) {
                proxyType = "normal_type";
            }
        }
        LogUtils.d("HomeActivityProxy", "getNewProxyType: new proxyType: ", proxyType);
        return proxyType;
    }

    private boolean isNormalOrElderType(String proxyType) {
        return "normal_type".equals(proxyType) || "elder_type".equals(proxyType);
    }

    public void attach(Activity activity, FrameLayout container) {
        LogUtils.d("HomeActivityProxy", "attach");
        HomeBuildTimeHelper.setHomeBuildStart(SystemClock.elapsedRealtime());
        ThirdAuthBlockHelper.prepare(activity.getIntent());
        this.activity = activity;
        this.proxyManager = new HomeProxyManager();
        // The initial proxy is set before the dispatcher exists, so it gets a null dispatcher here
        // and the real one once HomeProxyDispatcher's constructor registers with the manager.
        this.proxyManager.setInitialProxy(createProxy(this.activity.getIntent()));
        new HomeProxyDispatcher(this.proxyManager);
        // Container and activity are stored in the manager because replaceProxy reuses them to
        // attach any later proxy.
        this.proxyManager.setContainer(container);
        this.proxyManager.setActivity(activity);
        this.proxyManager.getActiveProxy().attach(activity, container);
        LogUtils.i("HomeActivityProxy", "attach-->", this.proxyManager.getProxyType(), " activityProxy has been created!");
        // The stored current mode is synced to the type actually created; for example, an unknown
        // mode falls back to the normal proxy.
        StartModeManager.getInstance().setCurrentMode(this.proxyManager.getProxyType());
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        if (this.proxyManager.getActiveProxy() != null) {
            ret = this.proxyManager.getActiveProxy().dispatchKeyEvent(event);
        }
        // A key the active proxy does not consume goes to the lifecycle dispatcher instead.
        if (!ret) {
            return LifecycleDispatcher.getInstance().dispatchKeyEvent(this.activity, event);
        }
        return ret;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (this.proxyManager.getActiveProxy() != null) {
            ret = this.proxyManager.getActiveProxy().dispatchTouchEvent(ev);
        }
        return ret;
    }

    public void finish() {
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onActivityResult(requestCode, resultCode, data);
        }
        LifecycleDispatcher.getInstance().dispatchActivityResult(this.activity, requestCode, resultCode, data);
    }

    public void onBackPressed() {
        LogUtils.d("HomeActivityProxy", "onBackPressed");
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("HomeActivityProxy", "onCreate");
        // The saved state is kept so a proxy swapped in later is created with the same Bundle.
        this.proxyManager.setSavedState(savedInstanceState);
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onCreate(savedInstanceState);
        }
        LifecycleDispatcher.getInstance().dispatchCreate(this.activity, savedInstanceState);
        ActivityCreateHelper.onActivityCreate(this.activity);
        DebugBroadcastManager.getInstance().register(this.activity);
    }

    public void onDestroy() {
        LogUtils.d("HomeActivityProxy", "onDestroy");
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onDestroy();
        }
        DebugBroadcastManager.getInstance().unregister(this.activity);
        com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util.OpenPlayBroadcastHelper.release(this.activity);
        LifecycleDispatcher.getInstance().dispatchDestroy(this.activity);
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d("HomeActivityProxy", "onNewIntent");
        if (intent != null) {
            // The activity's intent is replaced first, so proxies and page-action lookups read the
            // new intent.
            this.activity.setIntent(intent);
            String newProxyType = getNewProxyType(intent, this.proxyManager.getProxyType());
            // A null or empty type, or the same type as the active proxy, keeps the current proxy.
            if (TextUtils.isEmpty(newProxyType) || newProxyType.equals(this.proxyManager.getProxyType())) {
                LogUtils.d("HomeActivityProxy", "same mode, no change");
            } else {
                LogUtils.d("HomeActivityProxy", "different mode, change home mode");
                // The swap happens before forwarding, so the new proxy, not the old one, receives
                // onNewIntent.
                this.proxyManager.replaceProxy(HomeProxyFactory.createProxy(newProxyType));
            }
        }
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onNewIntent(intent);
        }
    }

    public void onPause() {
        LogUtils.d("HomeActivityProxy", "onPause");
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onPause();
        }
        LifecycleDispatcher.getInstance().dispatchPause(this.activity);
    }

    public void onRestart() {
        LogUtils.d("HomeActivityProxy", "onRestart");
        if (this.proxyManager.getActiveProxy() != null) {
            // The stored current mode may have been changed while the activity was stopped, for
            // example by HomeModeHelper.saveNextStartModeToSp.
            String newProxyType = StartModeManager.getInstance().getCurrentMode();
            LogUtils.d("HomeActivityProxy", "onRestart,current ProxyType:", this.proxyManager.getProxyType(), "  new ProxyType:", newProxyType);
            if (!this.proxyManager.getProxyType().equals(newProxyType)) {
                // The old proxy is stopped at this point, so replaceProxy brings the new one up to
                // the stopped state before it gets onRestart.
                this.proxyManager.replaceProxy(HomeProxyFactory.createProxy(newProxyType));
            }
            this.proxyManager.getActiveProxy().onRestart();
        }
    }

    public void onResume() {
        LogUtils.d("HomeActivityProxy", "onResume");
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onResume();
        }
        LifecycleDispatcher.getInstance().dispatchResume(this.activity);
    }

    public void onStart() {
        LogUtils.d("HomeActivityProxy", "onStart");
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onStart();
        }
        LifecycleDispatcher.getInstance().dispatchStart(this.activity);
    }

    public void onStop() {
        LogUtils.d("HomeActivityProxy", "onStop");
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onStop();
        }
        LifecycleDispatcher.getInstance().dispatchStop(this.activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.proxyManager.getActiveProxy() != null) {
            this.proxyManager.getActiveProxy().onWindowFocusChanged(hasFocus);
        }
        LifecycleDispatcher.getInstance().dispatchWindowFocusChanged(this.activity, hasFocus);
    }
}
