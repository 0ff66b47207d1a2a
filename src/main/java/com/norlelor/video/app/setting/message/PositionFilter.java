/*
 * Predicate deciding whether a given list position is accepted.
 */
package com.norlelor.video.app.setting.message;

public interface PositionFilter {
    boolean accept(int position);
}
