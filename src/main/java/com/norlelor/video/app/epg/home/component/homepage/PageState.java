/*
 * Names five states a tab page can be in, from preload to recycled.
 */
package com.norlelor.video.app.epg.home.component.homepage;

public enum PageState {
    PRELOAD,
    ACTIVE,
    FROZEN,
    INACTIVE,
    RECYCLED
}
