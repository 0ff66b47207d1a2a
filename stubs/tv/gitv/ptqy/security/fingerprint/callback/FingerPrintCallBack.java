/*
 * Stand-in for the vendor device-fingerprint SDK (tv.gitv.ptqy.security.fingerprint), which can't
 * be had here: the callback its fingerprint request answers through.
 */
package tv.gitv.ptqy.security.fingerprint.callback;

public interface FingerPrintCallBack {
    void onSuccess(String fingerPrint);

    void onFailed(String errorMsg);
}
