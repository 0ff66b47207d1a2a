package com.norlelor.video.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlelor.video.hook.DexInstallManager;
import com.norlelor.video.lifecycle.ActivityLifeCycle;
import com.norlelor.video.plugincenter.binder.IActivityBinder;
import com.norlelor.video.plugincenter.binder.IBinderWrapper;
import com.norlelor.video.selector.Selector;

/**
 * A host activity's callbacks, handed on to the binder that Selector picks for the proxy name.
 * Until the dex is installed the stages are only recorded (ActivityLifeCycle) and replayed later;
 * input is then not handled.
 */
public class ActivityProxy extends ActivityLifeCycle {
    private final String mProxyName;
    private IActivityBinder mBinder;

    public ActivityProxy(String proxyName) {
        mProxyName = proxyName;
    }

    @Override
    public void attach(Activity activity, FrameLayout rootView) {
        super.attach(activity, rootView);
        if (mBinder == null && DexInstallManager.getInstance().isDexInstalled()) {
            IBinderWrapper wrapper = Selector.select(mProxyName, activity);
            mBinder = wrapper == null ? null : IActivityBinder.Wrapper.asInterface(wrapper.getInterface());
        }
        if (mBinder != null) {
            mBinder.attach(activity, rootView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBinder != null) {
            mBinder.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBinder != null) {
            mBinder.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBinder != null) {
            mBinder.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBinder != null) {
            mBinder.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBinder != null) {
            mBinder.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBinder != null) {
            mBinder.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mBinder != null) {
            mBinder.onRestart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mBinder != null && mBinder.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mBinder != null && mBinder.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mBinder != null && mBinder.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBinder != null) {
            mBinder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mBinder != null) {
            mBinder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mBinder != null) {
            mBinder.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (mBinder != null) {
            mBinder.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mBinder != null) {
            mBinder.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void finish() {
        if (mBinder != null) {
            mBinder.finish();
        }
    }
}
