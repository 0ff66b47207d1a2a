package com.norlelor.video.hook;

/**
 * Told once the app's dex files are installed, so that deferred lifecycles can be replayed.
 */
public interface DexInstalledListener {
    void onSuccess();
}
