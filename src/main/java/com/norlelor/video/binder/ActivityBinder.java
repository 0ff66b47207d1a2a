/*
 * Forwards activity callbacks to an implementation object built by reflection from a class name,
 * so that class need not be known at compile time. The constructor creates the target through its
 * no-argument constructor. Each override then looks up a method of the same name and parameter
 * types on the target and calls it with the received arguments. Callbacks that return boolean
 * yield false whenever the reflective call gives back anything other than a Boolean.
 */
package com.norlelor.video.binder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlelor.basecore.utils.reflect.Reflector.QuietReflector;
import com.norlelor.video.plugincenter.binder.IActivityBinder;

public class ActivityBinder extends IActivityBinder.Wrapper {
    /**
     * Set once in the constructor; every forwarded call goes to this object.
     */
    private Object target;

    public ActivityBinder(@NonNull String implClassName) {
        // implClassName must name a class with a no-argument constructor, because no arguments are
        // passed here.
        target = QuietReflector.on(implClassName).constructor().newInstance();
    }

    @Override
    public void attach(Activity mContextHost, FrameLayout mRootViewHost) {
        // The parameter types passed to method select which overload on the target is called. They
        // must match its declared signature.
        QuietReflector.with(target).method("attach", Activity.class, FrameLayout.class).call(mContextHost, mRootViewHost);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Object obj = QuietReflector.with(target).method("dispatchKeyEvent", KeyEvent.class).call(event);
        // A null or non-Boolean result becomes false, so the event is reported as not handled.
        return (obj instanceof Boolean) ? (boolean)obj : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Object obj = QuietReflector.with(target).method("dispatchTouchEvent", MotionEvent.class).call(ev);
        return (obj instanceof Boolean) ? (boolean)obj : false;
    }

    @Override
    public void finish() {
        QuietReflector.with(target).method("finish").call();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Primitive int.class is used so the lookup matches a target method declared with int
        // parameters rather than Integer.
        QuietReflector.with(target).method("onActivityResult", int.class, int.class, Intent.class).call(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        QuietReflector.with(target).method("onBackPressed").call();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QuietReflector.with(target).method("onCreate", Bundle.class).call(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        QuietReflector.with(target).method("onDestroy").call();
    }

    @Override
    public void onNewIntent(Intent intent) {
        QuietReflector.with(target).method("onNewIntent", Intent.class).call(intent);
    }

    @Override
    public void onPause() {
        QuietReflector.with(target).method("onPause").call();
    }

    @Override
    public void onRestart() {
        QuietReflector.with(target).method("onRestart").call();
    }

    @Override
    public void onResume() {
        QuietReflector.with(target).method("onResume").call();
    }

    @Override
    public void onStart() {
        QuietReflector.with(target).method("onStart").call();
    }

    @Override
    public void onStop() {
        QuietReflector.with(target).method("onStop").call();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object obj = QuietReflector.with(target).method("onTouchEvent", MotionEvent.class).call(event);
        return (obj instanceof Boolean) ? (boolean)obj : false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // boolean.class likewise matches a primitive boolean parameter on the target.
        QuietReflector.with(target).method("onWindowFocusChanged", boolean.class).call(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
