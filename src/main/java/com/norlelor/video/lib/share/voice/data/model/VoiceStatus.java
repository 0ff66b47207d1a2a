/*
 * Serializable holder that pairs a long value with a long confidence. Both are 0 until set.
 * toString prints the value first and then the confidence.
 */
package com.norlelor.video.lib.share.voice.data.model;

import java.io.Serializable;

public class VoiceStatus implements Serializable {
    private static final long serialVersionUID = -2984587079969743968L;

    private long confidence;
    private long value;

    public long getConfidence() {
        return confidence;
    }

    public long getValue() {
        return value;
    }

    public void setConfidence(long confidence) {
        this.confidence = confidence;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "VoiceStatus{" +
                "value=" + value +
                ", confidence=" + confidence +
                '}';
    }
}
