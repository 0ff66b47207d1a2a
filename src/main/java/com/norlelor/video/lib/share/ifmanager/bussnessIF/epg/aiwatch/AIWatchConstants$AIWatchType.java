/*
 * Defines an empty annotation kept only in source and dropped when compiled.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.aiwatch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AIWatchConstants$AIWatchType
{
}
