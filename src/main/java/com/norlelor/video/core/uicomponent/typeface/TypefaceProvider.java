/*
 * Contract for resolving a typeface from its name.
 */
package com.norlelor.video.core.uicomponent.typeface;

import android.graphics.Typeface;

public interface TypefaceProvider {
    Typeface getTypeface(String typefaceName);
}
