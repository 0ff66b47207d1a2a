/*
 * Callbacks the program list presenter uses to show the loading state and to deliver a loaded list
 * or a failure.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;

import java.util.List;

public interface ProgramListViewCallback {

    /**
     * The presenter updates the view only while this returns true.
     */
    boolean isActive();

    void showLoadingView();

    void hideLoadingView();

    void onLoadLiveProgramListFailure();

    void onLoadLiveProgramListSuccess(List<LiveProgramModel> programs);
}
