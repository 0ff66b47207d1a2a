package com.norlelor.video.app.albumlist.listpage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norlelor.video.lib.share.common.widget.DetailExpandLayout;

/**
 * The album list page's button row (AlbumButtonPresenter's panel): a row of expandable buttons.
 */
public class ExpandShakeLayout extends DetailExpandLayout {
    public ExpandShakeLayout(Context context) {
        super(context);
    }

    public ExpandShakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
