/*
 * Adapts a LoadingActivityProxy to the HomeProxyBase lifecycle, holding it back on builds that
 * must wait for a forced auth. onCreate either forwards at once or registers an observer for
 * ThirdAuthEvent. While that observer is registered, start, resume, pause and stop are not
 * forwarded. When the event arrives, the observer unregisters itself and syncProxyLifecycle
 * replays the inner proxy's calls, starting from onCreate, up to the wrapper's current status. The
 * inner proxy's finish is a no-op.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.auth.ThirdAuthEvent;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.activity.LoadingActivityProxy;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.v2.ModuleManager;

/**
 * Wraps a LoadingActivityProxy; while forced auth is pending its lifecycle
 * calls are held back and replayed once the auth event arrives.
 */
public class LoadingActivityProxyW extends HomeProxyBase {

    private static final String TAG = "LoadingActivityProxyW";

    private LoadingActivityProxy proxy = null;
    /**
     * Kept so that a delayed onCreate receives the same bundle the activity was created with.
     */
    private Bundle savedState = null;
    /**
     * Non-null exactly while waiting for the auth event, and the lifecycle methods use it as that
     * flag.
     */
    private AuthEventObserver authObserver = null;

    /**
     * Can be true only on operator builds, where the OperatorFeature module decides; other builds
     * never wait.
     */
    private static boolean shouldWaitForAuth() {
        boolean shouldWaitForceAuth = false;
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            shouldWaitForceAuth = (ModuleManager.getModule("OperatorFeature", IOperatorFeature.class)).shouldWaitForceAuth();
        }
        LogUtils.i(TAG, "shouldWaitAuth: ", shouldWaitForceAuth);
        return shouldWaitForceAuth;
    }

    /**
     * Its empty finish means calls to finish on the inner proxy, including the one in this
     * wrapper's finish, have no effect.
     */
    private static class FinishlessLoadingProxy extends LoadingActivityProxy {
        @Override
        public void finish() {
        }
    }

    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class AuthEventObserver implements IDataBus.Observer<ThirdAuthEvent> {
        @Override
        public void update(ThirdAuthEvent data) {
            LogUtils.i(TAG, "AuthEventObserver.update: ");
            // Unregisters and clears the field before replaying, so the lifecycle methods stop
            // skipping calls and onDestroy does not unregister a second time.
            ExtendDataBus.getInstance().unRegister(this);
            authObserver = null;
            syncProxyLifecycle();
        }
    }

    public LoadingActivityProxyW() {
        proxy = new FinishlessLoadingProxy();
    }

    @Override
    public void attach(Activity activity, FrameLayout layout) {
        super.attach(activity, layout);
        proxy.attach(activity, layout);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are forwarded even while auth is pending.
        return proxy.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        proxy.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        proxy.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // Added here and removed in onDestroy, so the activity is registered for the wrapper's
        // whole lifetime, whichever branch runs.
        AppRuntimeEnv.get().addActivity(activity);
        if (shouldWaitForAuth()) {
            LogUtils.i(TAG, "onCreate: waiting auth");
            authObserver = new AuthEventObserver();
            ExtendDataBus.getInstance().register(authObserver);
        } else {
            LogUtils.i(TAG, "onCreate: already got auth");
            proxy.onCreate(savedState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy: ");
        // Forwarded whether or not the delayed onCreate has already reached the inner proxy.
        proxy.onDestroy();
        if (authObserver != null) {
            ExtendDataBus.getInstance().unRegister(authObserver);
        }
        AppRuntimeEnv.get().removeActivity(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause: ");
        if (authObserver == null) {
            proxy.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Forwarded unconditionally, unlike start, resume, pause and stop.
        proxy.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume: ");
        if (authObserver == null) {
            proxy.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart: ");
        if (authObserver == null) {
            proxy.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop: ");
        if (authObserver == null) {
            proxy.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getProxyType() {
        return "loading";
    }

    /**
     * Rebuilds the inner proxy's state from the wrapper's getStatus string. For example, "resume"
     * replays onCreate, onStart and onResume, while "stop" replays all five calls. Any other
     * status, such as null, replays nothing.
     */
    private void syncProxyLifecycle() {
        String status = getStatus();
        LogUtils.i(TAG, "alignStatus: status=", status);
        if ("create".equals(status)) {
            proxy.onCreate(savedState);
        } else if ("start".equals(status)) {
            proxy.onCreate(savedState);
            proxy.onStart();
        } else if ("resume".equals(status)) {
            proxy.onCreate(savedState);
            proxy.onStart();
            proxy.onResume();
        } else if ("pause".equals(status)) {
            proxy.onCreate(savedState);
            proxy.onStart();
            proxy.onResume();
            proxy.onPause();
        } else if ("stop".equals(status)) {
            proxy.onCreate(savedState);
            proxy.onStart();
            proxy.onResume();
            proxy.onPause();
            proxy.onStop();
        }
    }
}
