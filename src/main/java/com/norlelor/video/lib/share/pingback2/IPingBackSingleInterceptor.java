/*
 * Declares a hook that takes a key type and one pingback value and returns the value to use.
 */
package com.norlelor.video.lib.share.pingback2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPingBackSingleInterceptor {
    @Retention(RetentionPolicy.SOURCE)
    @interface KeyType {

    }

    String interceptValue(@KeyType int type, String value);
}
