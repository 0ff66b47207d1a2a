/*
 * Maps string keys to view models and calls onCleared on each model as it is displaced or cleared;
 * every method is synchronized on the store.
 */
package com.norlelor.video.lib.share.viewmodel;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> viewModels = new HashMap();

    public final synchronized void clear() {
        for (ViewModel vm : this.viewModels.values()) {
            vm.onCleared();
        }
        this.viewModels.clear();
    }

    final synchronized ViewModel getViewModel(String key) {
        return this.viewModels.get(key);
    }

    final synchronized void putViewModel(String key, ViewModel viewModel) {
        // put returns the previous mapping, so overwriting a key clears the displaced model.
        ViewModel oldViewModel = this.viewModels.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }
}
