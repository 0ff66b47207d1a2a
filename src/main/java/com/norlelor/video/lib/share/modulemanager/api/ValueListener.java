/*
 * A single-method callback that receives one value of type T through onValue, as handed to the
 * dialog listeners' setValueListener.
 */
package com.norlelor.video.lib.share.modulemanager.api;

public interface ValueListener<T> {
    void onValue(T value);
}
