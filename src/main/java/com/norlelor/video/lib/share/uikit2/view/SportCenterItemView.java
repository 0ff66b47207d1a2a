package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

/**
 * The view of the sport center entry (type 275): a standard item view (picture, title and corners of its button item).
 */
public class SportCenterItemView extends StandardItemView {
    public SportCenterItemView(Context context) {
        super(context);
    }
}
