/*
 * When run, puts the layer type stored in an AnimationEndListener back onto that listener's view.
 */
package com.norlelor.video.albumlist4.utils;

class LayerResetRunnable implements Runnable {
    final AnimationEndListener listener;

    LayerResetRunnable(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.setLayerType(listener.layerType, null);
    }
}
