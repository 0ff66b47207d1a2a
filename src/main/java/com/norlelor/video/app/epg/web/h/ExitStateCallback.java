/*
 * Same two string setters as DialogStateCallback, for dialog state and exit state.
 */
package com.norlelor.video.app.epg.web.h;

public interface ExitStateCallback {
    void setDialogState(String str);

    void setOnExitState(String str);
}
