/*
 * Backs a single-column list of albums that ends in EmptyAlbumModel placeholders, which render as
 * a fixed-height end view. setAlbums replaces the whole list and appends one placeholder.
 * appendAlbums inserts new albums ahead of any placeholders at the tail. Both update the
 * ListLayout item count before notifying BlocksView. When a row is bound, it gets its position and
 * the shared PlayListener, is reset to a default state, and is then filled from its Album.
 */
package com.norlelor.video.pugc.sns.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.data.model.EmptyAlbumModel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PUGCDetailListAdapter extends BlocksView.Adapter<BlocksView.ViewHolder> {
    private final List<Album> albums = new ArrayList<>(15);
    private Context context;
    private ListLayout listLayout;
    private PUGCDetailListItemView.PlayListener itemListener;

    public PUGCDetailListAdapter(Context context, ListLayout listLayout, PUGCDetailListItemView.PlayListener listener) {
        this.context = context;
        this.listLayout = listLayout;
        this.itemListener = listener;
    }

    private Album createEmptyAlbum() {
        return new EmptyAlbumModel();
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    @Override // com.norlelor.video.component.widget.BlocksView.Adapter
    public int getItemViewType(int position) {
        // Type 1 marks a placeholder and type 2 a real album; onCreateViewHolder maps these back
        // to end and item holders.
        return this.albums.get(position) instanceof EmptyAlbumModel ? 1 : 2;
    }

    public int getSpanCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        if (!ListUtils.isLegal(this.albums, position)) {
            return;
        }
        LogUtils.i("PUGCDetailListAdapter", "onBindViewHolder, position: ", Integer.valueOf(position));
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.itemView.setPosition(position, this.itemListener);
            // Only the first row gets the top inset. The else branch clears it, because a holder
            // that once sat at position 0 can be reused further down.
            if (position == 0) {
                viewHolder.itemView.setPadding(0, ResourceUtil.getDimen(R.dimen.dimen_137dp), 0, 0);
            } else {
                viewHolder.itemView.setPadding(0, 0, 0, 0);
            }
            // The reset runs before setData, so setData can hide the watch-videos button that
            // setDefaultStatus has just made visible again.
            viewHolder.itemView.setDefaultStatus();
            viewHolder.itemView.setData(this.albums.get(position));
            return;
        }
        boolean isEndView = holder instanceof EndViewHolder;
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            PUGCDetailListItemView item = new PUGCDetailListItemView(this.context);
            return new ItemViewHolder(item);
        } else if (viewType != 1) {
            PUGCDetailListItemView item2 = new PUGCDetailListItemView(this.context);
            return new ItemViewHolder(item2);
        } else {
            // The view is inflated without a parent, so EndViewHolder sets the minimum height
            // itself.
            View view = LayoutInflater.from(this.context).inflate(R.layout.a_pugc_detail_list_item_end_view, (ViewGroup) null);
            return new EndViewHolder(view);
        }
    }

    public void appendAlbums(List<Album> albums) {
        int emptyAlbumNum = 0;
        // Counts the placeholders at the tail by walking back from the last element until a real
        // album appears; for [A, B, Empty] this gives 1.
        for (int fromEnd = 0; fromEnd < this.albums.size() && (this.albums.get((this.albums.size() - 1) - fromEnd) instanceof EmptyAlbumModel); fromEnd++) {
            emptyAlbumNum++;
        }
        // New albums go in front of the trailing empty placeholders
        int insertPosition = this.albums.size() - emptyAlbumNum;
        // Continuing the example, appending [C, D] inserts at 2 and yields [A, B, C, D, Empty]. On
        // a list never filled by setAlbums, the insert point is 0 and no placeholder is added.
        this.albums.addAll(insertPosition, albums);
        this.listLayout.setItemCount(getCount());
        notifyDataSetAdd(insertPosition, albums.size(), true);
    }

    public Album getAlbum(int position) {
        if (ListUtils.isLegal(this.albums, position)) {
            return this.albums.get(position);
        }
        // Placeholders come back as EmptyAlbumModel instances; null is returned only for positions
        // ListUtils.isLegal rejects.
        return null;
    }

    public void setAlbums(List<Album> albums) {
        LogUtils.i("PUGCDetailListAdapter", "setVideoList, list size = ", Integer.valueOf(albums.size()));
        this.albums.clear();
        this.albums.addAll(albums);
        // Exactly one placeholder is added per call, so the end view follows the last album after
        // a reset, even for an empty input.
        this.albums.add(createEmptyAlbum());
        this.listLayout.setItemCount(getCount());
        notifyDataSetChanged();
    }

    static class EndViewHolder extends BlocksView.ViewHolder {
        public EndViewHolder(View itemView) {
            super(itemView);
            itemView.setMinimumHeight(ResourceUtil.getDimen(R.dimen.dimen_106dp));
        }
    }

    static class ItemViewHolder extends BlocksView.ViewHolder {
        PUGCDetailListItemView itemView;

        public ItemViewHolder(PUGCDetailListItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
