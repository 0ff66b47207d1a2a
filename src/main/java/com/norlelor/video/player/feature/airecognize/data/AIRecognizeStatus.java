/*
 * Marker annotation kept only in source, declaring no members or targets.
 */
package com.norlelor.video.player.feature.airecognize.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AIRecognizeStatus {}
