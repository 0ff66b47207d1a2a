package com.norlelor.video.app.record.widget;

import android.content.Context;

import com.norlelor.video.lib.share.common.configs.ViewConstant;

/**
 * The album card of the reservation (subscribe) grid.
 */
public class SubscribleItemView extends FavoriteHistoryItemView {
    public SubscribleItemView(Context context, ViewConstant.AlbumViewType albumViewType) {
        super(context, albumViewType);
    }
}
