/*
 * Base for per-item behaviours: subclasses set the public item field in their constructors and
 * implement these callbacks, guarding against a null item.
 */
package com.norlelor.video.app.epg.home.component.item.focus;

import com.norlelor.video.app.epg.home.component.item.ItemComponent;

public abstract class ItemState {
    public ItemComponent item;
    public abstract void onShow();
    public abstract void onFocusChanged(boolean gainFocus);
    public abstract void onFocusGained();
    public abstract void onFocusLost();
    public abstract void onTransition(boolean from, boolean to);
}
