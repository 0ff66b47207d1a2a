/*
 * Declares an empty interface in the tab host package; it has no methods.
 */
package com.norlelor.video.app.player.ui.widget.tabhost;

public interface TabChangeListener {
}
