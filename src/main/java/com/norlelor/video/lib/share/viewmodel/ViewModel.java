/*
 * Base type for stored view models, with an empty onCleared hook to override.
 */
package com.norlelor.video.lib.share.viewmodel;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
