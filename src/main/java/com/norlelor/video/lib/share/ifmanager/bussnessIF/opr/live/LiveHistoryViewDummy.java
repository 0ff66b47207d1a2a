/*
 * Implements the live history view with no behaviour: each void method returns at once and each
 * query returns a default, 0 for the focusable view id and false otherwise. Callers can therefore
 * hold a non-null view.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public class LiveHistoryViewDummy implements ILiveHistoryView {

    @Override
    public void setHistoryStateListener(StateListener l) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void contentViewRequestFocus() {

    }

    @Override
    public int getFocusableViewId() {
        return 0;
    }

    @Override
    public void loadPage() {

    }

    @Override
    public boolean isEmpty() {
        // Because this returns false, a caller checking for an empty history treats the dummy as
        // having content.
        return false;
    }

    @Override
    public void enterDeleteMode() {

    }

    @Override
    public void leaveDeleteMode() {

    }

    @Override
    public boolean isDeleteMode() {
        return false;
    }

    @Override
    public void showClearAllDialog() {

    }

    @Override
    public boolean isPHViewFocusable() {
        return false;
    }

    @Override
    public void setNextFocusLeftId(int id) {

    }

    @Override
    public void setIsContentNeedFocus(boolean isNeed) {

    }
}
