/*
 * Lazily created singleton that maps a typeface name to a FontManager font, for both the tile UI
 * and the UI component typeface interfaces.
 */
package com.norlelor.video.lib.share.tileui;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.norlelor.tileui.protocol.ITypefaceProvider;
import com.norlelor.video.core.uicomponent.typeface.TypefaceProvider;
import com.norlelor.video.lib.share.utils.FontManager;

public class AppTypefaceProvider implements ITypefaceProvider, TypefaceProvider {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    static class AppTypefaceProviderHolder {
        public static final AppTypefaceProvider INSTANCE = new AppTypefaceProvider();
    }

    public static AppTypefaceProvider getInstance() {
        return AppTypefaceProviderHolder.INSTANCE;
    }

    @Override
    public Typeface getTypeface(String typefaceName) {
        // Only the exact name "serif" gets the serif font; null, empty or any other name falls
        // back to the default.
        if (TextUtils.isEmpty(typefaceName)) {
            return FontManager.getInstance().getDefaultTypeface();
        }
        else if ("serif".equals(typefaceName)) {
            return FontManager.getInstance().getSerifTypeface();
        }
        else {
            return FontManager.getInstance().getDefaultTypeface();
        }
    }
}
