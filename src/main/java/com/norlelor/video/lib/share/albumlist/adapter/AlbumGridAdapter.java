/*
 * Turns a list of IData entries into album tiles placed in one grid layout, with 5 rows for
 * vertical tiles and 4 for horizontal ones. For each bound entry, the tile is tagged with its data
 * and cleared, then given a title. Score, description and corner are then filled in straight away
 * when there is no image URL; otherwise they are filled by a shared callback once the image
 * request finishes. That callback holds the adapter weakly and reads the data back from the view
 * tag, so the tag must be set before the load starts.
 */
package com.norlelor.video.lib.share.albumlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.common.widget.IAlbumView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbumGridAdapter extends GridBlockAdapter<IData>
{
    /**
     * Default tile sizes, resolved once when the class loads; they are used only when no positive
     * custom size has been set.
     */
    private static final int verticalItemWidth = ResourceUtil.getDimen(R.dimen.dimen_196dp);
    private static final int verticalItemHeight = ResourceUtil.getDimen(R.dimen.dimen_313dp);
    private static final int horizontalItemWidth = ResourceUtil.getPx(369);
    private static final int horizontalItemHeight = ResourceUtil.getPx(305);

    private GridLayout gridLayout;
    private ViewConstant.AlbumViewType viewType;
    private AlbumImageCallback imageCallback = null;
    /**
     * Zero means unset; setItemSize overrides the defaults only when both values are positive.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public AlbumGridAdapter(Context context)
    {
        this(context, ViewConstant.AlbumViewType.VERTICAL);
    }

    public AlbumGridAdapter(Context context, ViewConstant.AlbumViewType type)
    {
        super(context);
        viewType = type;
        initLayouts();
    }

    /**
     * An out-of-range position gives null, while a null entry gives an empty string; in both cases
     * bindItemData starts no image load.
     */
    protected String getImageUrlByPos(int position)
    {
        if (!ListUtils.isLegal(mDataList, position))
            return null;

        IData data = mDataList.get(position);
        if (data == null)
            return "";

        return data.getImageUrl(2);
    }

    /**
     * Created lazily and shared by every tile, so all image loads report to the same listener.
     */
    public AlbumImageCallback getImageCallback()
    {
        if (imageCallback == null)
            imageCallback = new AlbumImageCallback(this);

        return imageCallback;
    }

    protected void setTitle(IAlbumView itemView, IData data)
    {
        itemView.setTitle(data.getText(3));
    }

    protected String getDescLine1Right(IData data)
    {
        return data.getText(11);
    }

    protected String getFilmScore(IData data)
    {
        return data.getText(9);
    }

    protected IAlbumView createItemView()
    {
        return new AlbumView(mContext.getApplicationContext(), viewType);
    }

    /**
     * Entries without an album keep the cleared state from releaseData, with no score, description
     * or corner.
     */
    protected void setDescAndCorner(IAlbumView itemView, IData data)
    {
        if (data.getAlbum() == null)
            return;

        itemView.setFilmScore(getFilmScore(data));
        itemView.setDescLine1Right(getDescLine1Right(data));
        itemView.setCorner(data);
    }

    // Fills in description and corner once the image request for a view has been handled.
    private static class AlbumImageCallback extends AlbumImageLoader.EmptyImageLoadListener
    {
        private WeakReference<AlbumGridAdapter> adapterRef;

        private AlbumImageCallback(AlbumGridAdapter adapter)
        {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onFinished(String url, View view)
        {
            // Because the adapter is held weakly, a load that finishes after the adapter is gone
            // does nothing.
            AlbumGridAdapter adapter = this.adapterRef.get();

            if ((adapter != null) && (view != null))
            {
                // Reads whatever data the view was last bound to, and the cast assumes the view is
                // an IAlbumView.
                IData data = (IData) view.getTag(GridBlockAdapter.TAG_KEY_INFO_DATA);
                adapter.setDescAndCorner((IAlbumView) view, data);
            }
        }

    }

    /**
     * getNumRow reads viewType, so this must run after the constructor assigns viewType.
     */
    protected void initLayouts()
    {
        gridLayout = new GridLayout();
        gridLayout.setNumRows(getNumRow());
        getLayouts().add(gridLayout);
    }

    @Override
    public int[] getItemPosition(int itemPosition)
    {
        int[] position = new int[2];

        if (gridLayout != null)
        {
            // Gives a 1-based row and column; for example, with 5 rows, item 12 gives 12 / 5 + 1 =
            // 3. With no layout, both values stay 0.
            position[0] = Math.max(0, itemPosition / getNumRow() + 1);
            position[1] = Math.max(0, gridLayout.getColumn(itemPosition) + 1);
        }

        return position;
    }

    protected int getNumRow()
    {
        if (viewType == ViewConstant.AlbumViewType.VERTICAL)
            return 5;
        else if (viewType == ViewConstant.AlbumViewType.HORIZONTAL)
            return 4;

        // A null or any other view type falls back to 5 rows.
        return 5;
    }

    @Override
    protected void setLayoutItemCount(List<IData> list)
    {
        if (gridLayout != null)
            gridLayout.setItemCount(ListUtils.getCount(list));
    }

    @Override
    protected View onCreateItemView(final int position)
    {
        IAlbumView itemView = createItemView();
        getImageManager().load(null, (View) itemView);
        return (View) itemView;
    }

    @Override
    protected void onBindItemViewHolder(BlocksView.ViewHolder holder, final int position, ViewGroup.LayoutParams lp)
    {
        if (!(holder.itemView instanceof IAlbumView))
            return;
        IAlbumView itemView = (IAlbumView) holder.itemView;

        // Sizing happens before the empty check, so placeholder tiles get the same size.
        applyItemSize(lp);

        // With no data, the tile remains as an unfocusable placeholder.
        if (ListUtils.isEmpty(mDataList))
        {
            itemView.setFocusable(false);
        }
        else
        {
            itemView.setFocusable(true);
            bindItemData(position, itemView);
        }
    }

    private void applyItemSize(ViewGroup.LayoutParams lp)
    {
        int width;
        int height;

        // For example, setItemSize(300, 0) falls back to the per-type defaults; for an unknown
        // type, lp is left untouched.
        if (itemWidth > 0 && itemHeight > 0)
        {
            width = itemWidth;
            height = itemHeight;
        }
        else
        {
            if (viewType == ViewConstant.AlbumViewType.VERTICAL)
            {
                width = verticalItemWidth;
                height = verticalItemHeight;
            }
            else if (viewType == ViewConstant.AlbumViewType.HORIZONTAL)
            {
                width = horizontalItemWidth;
                height = horizontalItemHeight;
            }
            else
            {
                return;
            }
        }

        lp.width = width;
        lp.height = height;
    }

    public void setItemSize(int width, int height)
    {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public int getFocusPlace(BlocksView.ViewHolder holder)
    {
        if ((holder == null) || (holder.itemView == null))
            return 0;

        // Half the tile height, or 0 when there is no holder or view.
        return holder.itemView.getHeight() / 2;
    }

    private void bindItemData(final int position, IAlbumView itemView)
    {
        // Guards against stale positions past the current count.
        if (ListUtils.isEmpty(mDataList) || (position >= getCount()))
            return;

        IData data = mDataList.get(position);
        String imageUrl = getImageUrlByPos(position);

        // The tag is set before the null check and before the load so the callback finds it;
        // releaseData clears content left from an earlier binding of a reused view.
        itemView.setTag(GridBlockAdapter.TAG_KEY_INFO_DATA, data);
        itemView.releaseData();
        if (data == null)
            return;

        setTitle(itemView, data);

        // Without an image URL, nothing would trigger the callback, so the fields are filled
        // directly.
        if (TextUtils.isEmpty(imageUrl))
            setDescAndCorner(itemView, data);
        else
            getImageManager().loadWithListener(imageUrl, (View) itemView, getImageCallback());

    }

    @Override
    public void onReloadTasks(View view)
    {
        // Re-requests the view's image through the same shared callback, so its fields are filled
        // again when the request finishes.
        if (getImageManager() != null)
            getImageManager().refreshWithListener(view, getImageCallback());
    }

    @Override
    public void releaseData(View view)
    {
        if (view instanceof IAlbumView)
            ((IAlbumView) view).releaseData();
    }
}
