package com.norlelor.data;

import android.content.Context;

/**
 * The player's name for a PreferenceStore.
 */
public class KeyValueStore extends PreferenceStore {
    public KeyValueStore(Context context, String name) {
        super(context, name);
    }
}
