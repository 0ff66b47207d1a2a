package com.norlelor.video.player.feature.interact.player;

/**
 * Runs on the main handler. A block with order 1 starts the player before setNextPlayBlock, so
 * playback begins as soon as the first media exists.
 */
class MediaReadyRunnable implements Runnable {
    final MediaCreateCallback this$2;
    final InteractMedia media;

    MediaReadyRunnable(MediaCreateCallback this$2, InteractMedia imp) {
        this.this$2 = this$2;
        this.media = imp;
    }

    @Override
    public void run() {
        if (this.this$2.val$playBlock.getOrder() == 1) {
            this.this$2.this$1.player.start();
        }
        this.this$2.this$1.player.setNextPlayBlock(this.this$2.val$playBlock, this.media);
    }
}
