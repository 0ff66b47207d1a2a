package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

/**
 * The view of the TV VIP entry (type 239): a standard item view (picture, title and corners of its button item).
 */
public class VipItem2View extends StandardItemView {
    public VipItem2View(Context context) {
        super(context);
    }
}
