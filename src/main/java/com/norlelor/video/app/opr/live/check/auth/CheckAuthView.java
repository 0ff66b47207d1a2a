/*
 * Callbacks that report an auth result; presenters call isActive first and skip the other calls
 * when it is false.
 */
package com.norlelor.video.app.opr.live.check.auth;

public interface CheckAuthView {

    void onNotInRegion();
    void onAuthFailed();
    boolean isActive();
    void onShowErrorCodeView(String requestCode);
    void onAuthSuccess();
}
