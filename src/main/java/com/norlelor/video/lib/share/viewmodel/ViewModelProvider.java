/*
 * Returns the view model of a given class from a ViewModelStore. If none is stored under its key,
 * it creates one with the no-argument constructor and stores it.
 */
package com.norlelor.video.lib.share.viewmodel;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public class ViewModelProvider {
    private static final String DEFAULT_KEY = "com.norlelor.video.ViewModelProvider.DefaultKey";
    private final ViewModelStore store;

    public ViewModelProvider(@NonNull ViewModelStore store) {
        this.store = store;
    }

    @MainThread
    @NonNull
    public <T extends ViewModel> T getViewModel(@NonNull Class<T> modelClass) {
        // Default key is DEFAULT_KEY + ":" + canonical name, so each class gets one slot per
        // store; local and anonymous classes have no canonical name.
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName != null) {
            return obtainViewModel(DEFAULT_KEY + ":" + canonicalName, modelClass);
        }
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    @MainThread
    @NonNull
    public <T extends ViewModel> T obtainViewModel(@NonNull String key, @NonNull Class<T> modelClass) {
        ViewModel viewModel = store.getViewModel(key);
        // An instance of another class stored under the same key fails this check, and
        // putViewModel then replaces it and clears it.
        if (modelClass.isInstance(viewModel)) {
            return (T)viewModel;
        }

        try {
            // Requires an accessible no-argument constructor; reflection errors are rethrown
            // unchecked.
            viewModel = modelClass.newInstance();
            store.putViewModel(key, viewModel);
            return (T)viewModel;
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
