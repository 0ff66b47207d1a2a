/*
 * Single-method callback that receives a boolean toggle state.
 */
package com.norlelor.video.app.player.ui.Tip;

public interface ToggleCallback
{
    public abstract void onToggle(boolean toggle);
}
