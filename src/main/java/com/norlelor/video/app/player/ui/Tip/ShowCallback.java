/*
 * Callback interface that TipAdManager.showAd2 runs right after an ad is made visible.
 */
package com.norlelor.video.app.player.ui.Tip;

public interface ShowCallback
{
    public abstract void show();
}
