package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;

import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;

/**
 * The carousel item's view (type 214), shown as a standard item view.
 */
public class NCarouselView extends StandardItemView {
    public NCarouselView(Context context) {
        super(context);
    }
}
