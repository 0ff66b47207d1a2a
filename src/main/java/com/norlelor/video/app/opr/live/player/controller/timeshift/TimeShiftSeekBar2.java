/*
 * The presenters set max and min progress in step-index units from maxIndex and minProgress, and
 * they turn the min-progress marker off. setProgramProgress takes a map keyed by Long values.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import java.util.Map;

public interface TimeShiftSeekBar2 {

    public interface OnProgressChangedListener {
        public void onProgressChanged(TimeShiftSeekBar2 seekBar, int progress, boolean fromUser);
    }

    void setMax(int max);

    int getMax();

    void setProgress(int progress);

    int getProgress();

    void setSecondaryProgress(int secondaryProgress);

    void setShowMinProgress(boolean show);

    void setMinProgress(int minProgress);

    void setProgramProgress(Map<Long, Boolean> programProgress);
}
