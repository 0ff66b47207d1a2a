/*
 * Base adapter for the record pages, extending the album grid with an edit mode, a selectable flag
 * and click forwarding. On each bind it shows or hides the recycle cover by edit mode, sets the
 * description and corner from the data, and routes clicks and long clicks to one optional
 * ItemListener. adjustPosition returns the position unchanged here; HistoryAdapter overrides it to
 * skip title rows.
 */
package com.norlelor.video.app.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.adapter.AlbumGridAdapter;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.IAlbumView;

public class RecordAlbumAdapter extends AlbumGridAdapter {
    private ItemListener itemListener;
    /**
     * Changing editMode doesn't rebind anything; views pick up the new value on their next bind.
     */
    private boolean editMode = false;
    private boolean selectable = false;

    public interface ItemListener {
        void onItemClick(BlocksView.ViewHolder viewHolder);

        boolean onItemLongClick();
    }

    public RecordAlbumAdapter(Context context) {
        super(context);
    }

    public RecordAlbumAdapter(Context context, ViewConstant.AlbumViewType type) {
        super(context, type);
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setSelectable(boolean selectable) {
        // Rebinds all items only when the value actually changes.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the position unchanged here; subclasses with non-data rows map it to a data index.
     */
    public int adjustPosition(int position) {
        return position;
    }

    @Override
    public void onBindItemViewHolder(final BlocksView.ViewHolder holder, int position, ViewGroup.LayoutParams lp) {
        super.onBindItemViewHolder(holder, position, lp);
        View view = holder.itemView;
        if (view instanceof IAlbumView) {
            IAlbumView albumView = (IAlbumView) view;
            // The cover visibility passed is 0 in edit mode and -2 otherwise.
            albumView.setRecycleCoverVisible(this.editMode ? 0 : -2);
            if (ListUtils.isLegal(this.mDataList, position)) {
                setDescAndCorner(albumView, this.mDataList.get(position));
            }
            // The listeners are set again on each bind and read itemListener when clicked, so a
            // listener set after binding still gets events.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RecordAlbumAdapter.this.itemListener != null) {
                        RecordAlbumAdapter.this.itemListener.onItemClick(holder);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (RecordAlbumAdapter.this.itemListener != null) {
                        // The long click is consumed only if the listener returns true; with no
                        // listener it returns false and the event is not consumed.
                        return RecordAlbumAdapter.this.itemListener.onItemLongClick();
                    }
                    return false;
                }
            });
        }
    }
}
