package com.norlelor.video.lib.share.albumlist.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The album grid with its item height known to the lists that size themselves by it (HEIGHT: a
 * portrait poster item, as AlbumGridAdapter lays it out).
 */
public class GridAdapter extends AlbumGridAdapter {
    public static final int HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_313dp);

    public GridAdapter(Context context, ViewConstant.AlbumViewType albumViewType) {
        super(context, albumViewType);
    }

    /** Sizes an item's layout params on a RecyclerView grid (a subclass gives its own size). */
    public void initLayoutParamsParams(RecyclerView.ViewHolder viewHolder, ViewGroup.LayoutParams layoutParams) {
    }
}
