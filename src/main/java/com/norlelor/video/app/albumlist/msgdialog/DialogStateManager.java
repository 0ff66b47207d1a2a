/*
 * Holds, as a lazily created singleton, the float dialog currently on screen, so other code can
 * close it through dismissCurrent, which forwards to that dialog's onMenuKey and reports whether
 * one was set.
 */
package com.norlelor.video.app.albumlist.msgdialog;

public class DialogStateManager {//dialog的状态管理类
    private MsgFloatDialog currentDialog;

    private DialogStateManager() {
    }

    private static class InstanceHolder {
        private static DialogStateManager INSTANCE = new DialogStateManager();
    }

    public static DialogStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCurrent(MsgFloatDialog dialog) {
        currentDialog = dialog;
    }

    public void clearCurrent() {
        currentDialog = null;
    }

    public boolean dismissCurrent() {
        if (currentDialog == null) {
            return false;
        }
        currentDialog.onMenuKey();
        return true;
    }
}
