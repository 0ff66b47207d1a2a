/*
 * Adapter for the favourites page that creates vertical FavoriteHistoryItemView items tagged with
 * page type "favorite" and reports one fixed view type.
 */
package com.norlelor.video.app.record.adapter;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.record.widget.FavoriteHistoryItemView;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.common.configs.ViewConstant;

public class FavoriteAdapter extends RecordAlbumAdapter {
    public FavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    protected View onCreateItemView(int viewType) {
        // Item views are built on the application context, not the adapter's context.
        FavoriteHistoryItemView view = new FavoriteHistoryItemView(this.mContext.getApplicationContext(), ViewConstant.AlbumViewType.VERTICAL);
        view.setTag(GridBlockAdapter.TAG_KEY_SHOW_DEFAULT, Boolean.valueOf(true));
        view.setPageType("favorite");
        view.setImageDrawable(getDefaultDrawable());
        return view;
    }

    @Override
    protected int getItemType(int position) {
        // Every position reports type 100002, so all favourite items share one view type.
        return 100002;
    }
}
