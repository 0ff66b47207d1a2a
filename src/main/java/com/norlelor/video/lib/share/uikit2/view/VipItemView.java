package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

/**
 * The view of the message center entry (types 216, 221): a standard item view (picture, title and corners of its button item).
 */
public class VipItemView extends StandardItemView {
    public VipItemView(Context context) {
        super(context);
    }
}
