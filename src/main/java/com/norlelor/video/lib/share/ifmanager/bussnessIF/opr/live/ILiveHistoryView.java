/*
 * Defines a live-channel history view that loads its page, manages focus, enters and leaves a
 * delete mode and can show a clear-all dialog. It reports focus changes, long clicks, data changes
 * and login checks through the StateListener passed to setHistoryStateListener.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.view.View;

public interface ILiveHistoryView {

    void setHistoryStateListener(StateListener l);

    void onResume();

    void contentViewRequestFocus();

    int getFocusableViewId();

    void loadPage();

    boolean isEmpty();

    void enterDeleteMode();

    void leaveDeleteMode();

    boolean isDeleteMode();

    void showClearAllDialog();

    boolean isPHViewFocusable();

    void setNextFocusLeftId(int id);

    void setIsContentNeedFocus(boolean isNeed);

    interface StateListener {
        void onFocusChangeCallback(View v, boolean focus);

        void onContentItemLongClick();

        void onDataChanged();

        boolean isLoginStatusChaned();

        void LoginStatusChangeCallback();
    }
}
