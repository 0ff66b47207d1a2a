/*
 * Offers event hooks whose bodies are empty, so calling reset or onEvent has no effect.
 */
package com.norlelor.video.lib.share.utils;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class EventHelper {

    public static void reset() {
        // 空实现
    }

    public static void onEvent(String key) {
        // 空实现
    }

}
