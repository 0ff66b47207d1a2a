/*
 * Single query reporting whether something is ready.
 */
package com.norlelor.video.lib.share.card.contract;

public interface ReadyChecker {
    boolean isReady();
}
