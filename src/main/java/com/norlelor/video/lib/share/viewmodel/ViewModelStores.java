/*
 * Returns the ViewModelStore from HolderFragment.holderFragmentFor for the given activity,
 * synchronized on the class.
 */
package com.norlelor.video.lib.share.viewmodel;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public class ViewModelStores {
    @MainThread
    @NonNull
    public static synchronized ViewModelStore getViewModelStore(@NonNull Activity activity) {
        return HolderFragment.holderFragmentFor(activity).getViewModelStore();
    }
}
