/*
 * Declares three message callbacks, one each for error, info and warning text.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

public interface AccountPresenterView {
    void showError(String message);

    void showInfo(String message);

    void showWarning(String message);
}
