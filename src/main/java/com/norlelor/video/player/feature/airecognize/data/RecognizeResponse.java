/*
 * Base recognition result: getState must be implemented, while each setter does nothing unless a
 * subclass overrides it.
 */
package com.norlelor.video.player.feature.airecognize.data;

public abstract class RecognizeResponse {
    public abstract int getState();

    public void setHttpCode(int httpCode) {
    }

    public void setCode(String code) {
    }

    public void setMessage(String message) {
    }

    public void setState(int state) {
    }
}
