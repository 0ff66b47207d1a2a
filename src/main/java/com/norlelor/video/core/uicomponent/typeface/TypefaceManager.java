/*
 * Process-wide singleton that forwards typeface lookups by name to a provider set at runtime,
 * returning null while none is set.
 */
package com.norlelor.video.core.uicomponent.typeface;

import android.graphics.Typeface;

public class TypefaceManager implements TypefaceProvider {

    private TypefaceProvider typefaceProvider;

    public static class TypefaceManagerHolder {
        static final TypefaceManager instance = new TypefaceManager();
    }

    public static TypefaceManager getInstance() {
        return TypefaceManagerHolder.instance;
    }

    /**
     * Replaces any earlier provider; passing null makes later lookups return null.
     */
    public void setTypefaceProvider(TypefaceProvider provider) {
        this.typefaceProvider = provider;
    }

    @Override
    public Typeface getTypeface(String typefaceName) {
        if (typefaceProvider != null) {
            return typefaceProvider.getTypeface(typefaceName);
        }
        return null;
    }
}
