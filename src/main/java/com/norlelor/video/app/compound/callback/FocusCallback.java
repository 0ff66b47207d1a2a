/*
 * Declares one no-argument callback, isFocused, that returns nothing.
 */
package com.norlelor.video.app.compound.callback;

public interface FocusCallback {
    void isFocused();
}
