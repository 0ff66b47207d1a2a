/*
 * Thread with no explicit group that asks for an 8192-byte stack when it runs its Runnable.
 */
package com.norlelor.video.player.feature.airecognize.utils;

class LargeStackThread extends Thread {
    public LargeStackThread(Runnable r, String name) {
        super(null, r, name, 8192);
    }
}
