/*
 * Declares one overlap test without arguments for implementers to answer.
 */
package com.norlelor.video.player.ads;

public interface OverlapChecker {
    boolean isOverlapped();
}
