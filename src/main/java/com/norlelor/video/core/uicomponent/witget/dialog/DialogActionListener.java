/*
 * Callback for a dialog button click, receiving the dialog and the button's index.
 */
package com.norlelor.video.core.uicomponent.witget.dialog;

public interface DialogActionListener
{
    void onAction(final BaseDialog2 p0, final int p1);
}
