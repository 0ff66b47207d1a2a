package com.norlelor.sdk.player;

/**
 * A manager for sending feedback.
 */
public interface FeedBackManager {
    /**
     * Cancel net diagnose
     */
    public void cancelNetDiagnose();
    /**
     * Send feedback.
     * @param feedBackListener feedback listener
     */
    public void sendFeedback(OnFeedbackFinishedListener feedBackListener);
    /**
     * Start net diagnose
     * @param iMedia the IMedia to be diagnosed
     * @param onNetDiagListener the callback listener
     */
    public void startNetDiagnose(IMedia iMedia,
            OnFeedbackFinishedListener onNetDiagListener);
    /**
     * Interface for feedback result.
     */
    public interface OnFeedbackFinishedListener {
        /**
         *  Called when feedback succeed
         *  @param vrt device type info
         *  @param ip user's ip info
         */
        public void onSuccess(String vrt, String ip);
        /**
         * Called when feedback fail
         *  @param e error
         */
        public void onFailed(ISdkError e);
    }
}
