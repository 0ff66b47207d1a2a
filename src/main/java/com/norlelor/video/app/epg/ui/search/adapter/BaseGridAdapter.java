package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;

/**
 * Base grid view adapter. The image handling logic is inherited from ImageTags.
 *
 */
public abstract class BaseGridAdapter<T> extends ImageTags<T> {

    /**
     * Adds nothing; image handling comes from ImageTags and loading-row handling from
     * LoadingAdapter.
     */
    public BaseGridAdapter(Context context) {
        super(context);
    }
}
