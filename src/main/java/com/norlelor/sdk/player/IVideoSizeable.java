/*
 * Sets how video is sized for display: ratio, source size, fixed size and its type, format, and
 * whether window changes are ignored; several setters have matching getters.
 */
package com.norlelor.sdk.player;

public interface IVideoSizeable {

    public void setVideoRatio(int videoRatio);

    public int getVideoRatio();

    public void setVideoSize(int videoWidth, int videoHeight);

    public void setFixedSizeType(int fixedSizeType);

    public int getFixedSizeType();

    public void setFixedSize(int videoPlaybackWidth, int videoPlaybackHeight);

    public void setFormat(int format);

    public void setIgnoreWindowChange(boolean ignore);

    public boolean getIgnoreWindowChange();

}
