/*
 * Forces every grid item to one fixed size. The width and height are converted once through
 * ResourceUtil.getPx when the class loads, and each call to initLayoutParamsParams writes them
 * into the given layout params, whatever the view holder.
 */
package com.norlelor.video.app.albumlist.listpage.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.share.albumlist.adapter.GridAdapter;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class AlbumGridAdapter2 extends GridAdapter
{
    /**
     * Both values are static finals set in the static block, so every adapter instance shares the
     * same item size.
     */
    public static final int itemWidth;
    public static final int itemHeight;

    static {
        itemWidth = ResourceUtil.getPx(450);
        itemHeight = ResourceUtil.getPx(340);
    }

    public AlbumGridAdapter2(final Context context, final ViewConstant.AlbumViewType albumViewType) {
        super(context, albumViewType);
    }

    @Override
    public void initLayoutParamsParams(final RecyclerView.ViewHolder viewHolder, final ViewGroup.LayoutParams layoutParams) {
        layoutParams.width = AlbumGridAdapter2.itemWidth;
        layoutParams.height = AlbumGridAdapter2.itemHeight;
    }
}
