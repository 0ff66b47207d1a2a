/*
 * Returns a new SmallWindowPlayer on every call, with no caching.
 */
package com.norlelor.video.app.epg.home.component.play;

public class SmallWindowPlayerFactory {
    public static SmallWindowPlayer create() {
        return new SmallWindowPlayer();
    }
}
