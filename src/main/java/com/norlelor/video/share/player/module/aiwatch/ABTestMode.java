/*
 * Two-value enum naming test variants A and B.
 */
package com.norlelor.video.share.player.module.aiwatch;

public enum ABTestMode {
    A, B,
}
