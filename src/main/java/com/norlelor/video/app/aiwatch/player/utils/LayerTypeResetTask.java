/*
 * Runnable that sets the listener's view back to the layer type saved before its shake, passing no
 * Paint.
 */
package com.norlelor.video.app.aiwatch.player.utils;

class LayerTypeResetTask
        implements Runnable
{
    final ShakeAnimationListener listener;

    LayerTypeResetTask(ShakeAnimationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.view.setLayerType(this.listener.oldType, null);
    }
}
