package com.norlelor.video.app.opr.live.player;

/**
 * Marks the live player that also plays time shift (LivePlayerPresenter).
 */
public interface TimeShiftController {
}
