/*
 * Pairs an id with a display name, and SpeedRateAdapter shows that name as one menu item.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

public class SpeedRate {
    public int id;
    public String name;

    public SpeedRate(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
