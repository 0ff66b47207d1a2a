/*
 * Declares one generic event notification, onEvent, with no arguments or result.
 */
package com.norlelor.video.app.compound.callback;

public interface SimpleCallback {
    void onEvent();
}
