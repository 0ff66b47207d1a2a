/*
 * Follows a plugin start in two phases. Each phase reports ongoing, then an end or an error (an
 * int code in phase one, a String in phase two), and the callback itself can be disposed.
 */
package com.norlelor.video.module.plugincenter.api;

public interface StartPluginCallback {
    void onPhases1Ongoing();
    void onPhases1Complete();
    void onPhases1Error(int errorCode);
    void onPhases2Error(String errorInfo);
    void onPhases2Ongoing();
    void onPhases2Over();
    boolean isDisposed();
    void dispose();
}
