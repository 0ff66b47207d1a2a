/*
 * Puts the listener's view back to its saved layer type with no paint; it runs through View.post
 * after the animation ends.
 */
package com.norlelor.video.component.utils;

class LayerTypeResetRunnable implements Runnable {
    final LayerTypeResetListener listener;

    LayerTypeResetRunnable(LayerTypeResetListener layerTypeResetListener) {
        this.listener = layerTypeResetListener;
    }

    @Override
    public void run() {
        this.listener.view.setLayerType(this.listener.layerType, null);
    }
}
