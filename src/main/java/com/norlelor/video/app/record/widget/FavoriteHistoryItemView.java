package com.norlelor.video.app.record.widget;

import android.content.Context;

import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.tileui.LocalStyles;

/**
 * The album card of the record grids (favourites, reminders; history extends it): the list's album
 * view, with a style hook that subclasses override and the page type it is shown on.
 */
public class FavoriteHistoryItemView extends AlbumView {
    private String pageType;

    public FavoriteHistoryItemView(Context context) {
        this(context, ViewConstant.AlbumViewType.VERTICAL);
    }

    public FavoriteHistoryItemView(Context context, ViewConstant.AlbumViewType albumViewType) {
        super(context, albumViewType);
        setLocalStyle();
    }

    /**
     * Sets the tile style of this item type; the record cards use the album style.
     */
    protected void setLocalStyle() {
        setLocalStyle(LocalStyles.ALBUM_VIEW);
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
