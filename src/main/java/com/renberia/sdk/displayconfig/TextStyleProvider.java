/*
 * Strategy that returns the TextStyle for a danmaku type code.
 */
package com.renberia.sdk.displayconfig;

import com.norlelor.danmaku.danmaku.model.TextStyle;

public interface TextStyleProvider {
    TextStyle getStyle(int type);
}
