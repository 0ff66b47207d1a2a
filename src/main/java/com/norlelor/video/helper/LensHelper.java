/*
 * Holds no state, and its constructor ignores the given Context.
 */
package com.norlelor.video.helper;

import android.content.Context;

public class LensHelper {
    public LensHelper(Context context) {
    }
}
