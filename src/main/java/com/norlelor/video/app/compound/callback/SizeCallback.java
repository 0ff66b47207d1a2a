/*
 * Delivers a width and height as two ints; the interface itself constrains neither value.
 */
package com.norlelor.video.app.compound.callback;

public interface SizeCallback {
    void onSizeChanged(int w, int h);
}
