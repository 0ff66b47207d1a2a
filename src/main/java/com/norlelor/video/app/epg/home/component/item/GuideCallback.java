/*
 * An empty marker type passed to guide presenters' bind method.
 */
package com.norlelor.video.app.epg.home.component.item;

public interface GuideCallback {
}
