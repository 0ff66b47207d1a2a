/*
 * Reports a passing result with no invalid cookie on every check. Its isEnabled returns false, so
 * LiveCheckManager.registerCallback finishes without calling it.
 */
package com.norlelor.video.app.opr.live.check;

/**
 * Fallback live check: always success
 */
class FallbackLiveCheck implements LiveCheckSource {
    @Override
    public void check(CheckCallback callback) {
        LiveCheckModel model = new LiveCheckModel();
        model.setCheck(true);
        model.setCookieInvalid(false);
        callback.onSuccess(model);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
