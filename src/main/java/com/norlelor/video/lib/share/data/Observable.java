/*
 * Marker type with no methods, passed to Observer.onSubscribe.
 */
package com.norlelor.video.lib.share.data;

public interface Observable {}
