/*
 * Declares a hook that receives a pingback's type flag and parameter map and returns the map to
 * send.
 */
package com.norlelor.video.lib.share.pingback2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IPingBackInterceptor {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
        /**
         * Each constant is one bit, so several types combine with bitwise OR.
         */
        int CARD_SHOW = 1;

        int CARD_SHOW_V2 = 1 << 1;

        int ITEM_SHOW_V2 = 1 << 2;

        /** any type of show pingback */
        int SHOW_ALL = CARD_SHOW | CARD_SHOW_V2 | ITEM_SHOW_V2;

        int CLICK = 1 << 3;

        int CLICK_V2 = 1 << 4;

        int CLICK_ALL = 1 << 5;
    }

    Map<String, String> interceptParams(@Type int type, Map<String, String> params);
}
