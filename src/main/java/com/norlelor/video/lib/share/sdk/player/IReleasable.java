/*
 * Two-method contract letting an object be released and asked afterwards whether it was.
 */
package com.norlelor.video.lib.share.sdk.player;

public interface IReleasable {
    boolean isReleased();

    void release();
}
