/*
 * Interface exposing four margin values, one per side, as ints.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public interface LiveLayoutMetrics {
    int getMarginLeft();
    int getMarginTop();
    int getMarginRight();
    int getMarginBottom();
}
