package com.norlelor.video.app.opr.live.check;

public interface LiveCheckSource {
    /**
     * Check process live status is available
     *
     * @param callback callback to get support status
     */
    void check(CheckCallback callback);

    /**
     * A false value makes the manager finish callers at once without checking.
     */
    boolean isEnabled();

    interface CheckCallback {
        void onSuccess(LiveCheckModel model);

        void onFailure(LiveCheckModel model);
    }
}
