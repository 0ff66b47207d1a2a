/*
 * Declares an object that receives an Activity's lifecycle, input, result and window callbacks
 * after being attached to that Activity and a FrameLayout. The nested Wrapper base class supplies
 * the lookup side of IBinderWrapper.
 */
package com.norlelor.video.plugincenter.binder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public interface IActivityBinder extends IBinderWrapper {
    abstract class Wrapper implements IActivityBinder {
        /**
         * Casts only when obj already implements IActivityBinder; null and any other object give
         * null rather than an exception.
         */
        public static IActivityBinder asInterface(Object obj) {
            if (obj == null)  return null;
            if(obj instanceof IActivityBinder) return (IActivityBinder) obj;
            return null;
        }

        /**
         * Returns the wrapper itself, so the object handed out is the binder that implements the
         * callbacks.
         */
        public Object getInterface() {
            return this;
        }

    }

    void attach(Activity activity, FrameLayout layout);

    void onCreate(android.os.Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onTouchEvent(MotionEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchTouchEvent(android.view.MotionEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onNewIntent(Intent intent);

    void onRestart();

    void onBackPressed();

    void onWindowFocusChanged(boolean hasFocus);

    void finish();

}
