/*
 * Focus hooks: start requesting focus, or move focus to a given row.
 */
package com.norlelor.video.app.opr.live.epg.program;

public interface ProgramFocusCallback {
    void startRequestFocus();
    void updateFocusPosition(int position);
}
