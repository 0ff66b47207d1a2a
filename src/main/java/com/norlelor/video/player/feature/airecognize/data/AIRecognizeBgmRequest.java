/*
 * Wraps a VideoResult built from the given id and extras, which serves as both getResult and
 * createResult; on retry it calls startRequest with "itv_ost" and the path /api/ost/ followed by
 * the id.
 */
package com.norlelor.video.player.feature.airecognize.data;

public class AIRecognizeBgmRequest extends VideoRequest {

    private String ostId;

    private VideoResult request;

    public AIRecognizeBgmRequest(String ostId, Object extras) {
        String tag = "AIRecognizeController_BGMRelativeRequest@" + Integer.toHexString(hashCode());
        this.request = new VideoResult(12, ostId);
        this.request.setExtra(extras);
        this.ostId = ostId;
    }

    @Override
    public VideoResult getResult() {
        return this.request;
    }

    @Override
    protected void onRetry() {
        this.startRequest("itv_ost", "/api/ost/" + this.ostId, "",null, true);
    }

    @Override
    public int getRequestType() {
        return this.request.getState();
    }

    @Override
    public RecognizeResponse createResult() {
        return getResult();
    }

}
