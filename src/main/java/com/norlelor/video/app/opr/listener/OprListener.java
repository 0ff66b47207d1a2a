/*
 * Marker type with no methods; ListenerRegistry stores instances of it.
 */
package com.norlelor.video.app.opr.listener;

public interface OprListener {
}
