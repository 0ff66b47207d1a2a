/*
 * Adapter for the reservation page that creates vertical SubscribleItemView items tagged with page
 * type "Subscribe" and reports one fixed view type.
 */
package com.norlelor.video.app.record.adapter;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.record.widget.SubscribleItemView;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.common.configs.ViewConstant;

public class SubscribeAdapter extends RecordAlbumAdapter {
    public SubscribeAdapter(Context context) {
        super(context);
    }

    @Override
    protected View onCreateItemView(int viewType) {
        SubscribleItemView view = new SubscribleItemView(this.mContext.getApplicationContext(), ViewConstant.AlbumViewType.VERTICAL);
        view.setTag(GridBlockAdapter.TAG_KEY_SHOW_DEFAULT, Boolean.valueOf(true));
        view.setPageType("Subscribe");
        view.setImageDrawable(getDefaultDrawable());
        return view;
    }

    @Override
    protected int getItemType(int position) {
        // Every position reports type 100003.
        return 100003;
    }
}
