/*
 * Receives two states as strings, one for the dialog and one for exit. ExitStateCallback declares
 * the identical pair.
 */
package com.norlelor.video.app.epg.web.h;

public interface DialogStateCallback {
    void setDialogState(String str);

    void setOnExitState(String str);
}
