/*
 * Lets presenters drive the time-shift view. Progress values passed here are in milliseconds, and
 * program results are delivered only while isActive returns true.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;

import java.util.List;

public interface ViewStateCallback {


    void onGetTimeShiftProgramsSuccess(List<LiveProgramModel> models);

    void setSecondaryProgress(int progress);

    TimeShiftSeekBar2 getSeekBar();

    void onGetTimeShiftProgramsFailure();

    void setProgress(int progress, boolean showAnimation);

    void onViewStartRender();

    int getProgress();

    boolean isActive();
}
