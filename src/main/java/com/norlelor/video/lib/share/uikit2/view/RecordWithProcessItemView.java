package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

/**
 * The view of the play record entry with its progress (type 292): a standard item view (picture, title and corners of its button item).
 */
public class RecordWithProcessItemView extends StandardItemView {
    public RecordWithProcessItemView(Context context) {
        super(context);
    }
}
