/*
 * Declares steps to attach to a Context, init, detach and destroy, plus registration of a
 * LoginCallback listener.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.callback.LoginCallback;

public interface LifecycleCallback {
    void attach(Context context);

    void destroy();

    void detach();

    void init();

    void setListener(LoginCallback listener);
}
