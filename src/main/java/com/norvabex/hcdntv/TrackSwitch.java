/*
 * Records a switch from one StreamState to another, takes readiness from the target, and builds a
 * one-line description for logs.
 */
package com.norvabex.hcdntv;

import com.norvabex.localserver.StreamState;

public final class TrackSwitch {
    public StreamState fromTrack = null;
    public StreamState toTrack = null;
    public StreamState pendingTrack = null;
    public int streamType = 0;

    /**
     * Only toTrack is set here. fromTrack stays null until assigned, which changes the form that
     * describe produces.
     */
    public TrackSwitch(StreamState streamState) {
        this.toTrack = streamState;
        this.pendingTrack = null;
    }

    /**
     * This check and isFinished both dereference toTrack, so a null target throws
     * NullPointerException.
     */
    public boolean isReady() {
        return toTrack.isPlaying();
    }

    public boolean isFinished() {
        return toTrack.isIdle();
    }

    /**
     * With both tracks it prints from->to pairs, with only a target it prints ->to, and with no
     * target it returns an empty string.
     */
    public String describe() {
        if (fromTrack != null && toTrack != null) {
            return "[ " + SwitchType.typeName(streamType) + " 、 tvid " + fromTrack.getStreamId() + "->"
                    + toTrack.getStreamId() + " 、 bitrateID " + fromTrack.getUrl() + "->"
                    + toTrack.getUrl() + " 、 trackID " + fromTrack.getStreamType() + "->"
                    + toTrack.getStreamType() + " 、 widthHeight " + fromTrack.getWidth() + "-"
                    + toTrack.getHeight() + " ]";
        } else if (toTrack != null) {
            return "[ " + SwitchType.typeName(streamType) + " 、 tvid " + "->" + toTrack.getStreamId()
                    + " 、 bitrateID " + "->" + toTrack.getUrl() + " 、 trackID " + "->"
                    + toTrack.getStreamType() + " 、 widthHeight " + toTrack.getWidth() + "-"
                    + toTrack.getHeight() + " ]";
        }

        return "";
    }
}
