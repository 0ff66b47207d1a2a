/*
 * Contract for looking up a Typeface by its name.
 */
package com.norlelor.tileui.protocol;

import android.graphics.Typeface;

public interface ITypefaceProvider {
    Typeface getTypeface(String typefaceName);
}
