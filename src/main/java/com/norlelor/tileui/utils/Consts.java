/*
 * Groups paired top and bottom float values keyed by font pixel size; as interface fields they are
 * all implicitly public, static and final.
 */
package com.norlelor.tileui.utils;

public interface Consts {

    interface TextExtend {
        float FONT_34PX_TOP = 3.5f;
        float FONT_34PX_BOTTOM = 2.3f;

        float FONT_30PX_TOP = 2.8f;
        float FONT_30PX_BOTTOM = 3.3f;

        float FONT_28PX_TOP = 2.0f;
        float FONT_28PX_BOTTOM = 2.83f;

        float FONT_36PX_TOP = 3.4f;
        float FONT_36PX_BOTTOM = 2.8f;

        float FONT_35PX_TOP = 3.5f;
        float FONT_35PX_BOTTOM = 2.5f;

        float FONT_27PX_TOP = 3f;
        float FONT_27PX_BOTTOM = 1.6f;

        float FONT_26PX_TOP = 2f;
        float FONT_26PX_BOTTOM = 2.3f;
    }
}
