/*
 * Marker annotation kept only in source, with no members.
 */
package com.norlelor.video.core.uicomponent.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IQGlobalParams$ToastTime {
}
