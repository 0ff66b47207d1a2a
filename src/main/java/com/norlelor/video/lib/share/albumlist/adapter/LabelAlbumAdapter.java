package com.norlelor.video.lib.share.albumlist.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels (tags) of a list page's left menu, one text item a tag; the selected one is marked
 * selected. A click and a long click on an item go to the OnAlbumItemClickListener.
 */
public class LabelAlbumAdapter extends BlocksView.Adapter<BlocksView.ViewHolder> {
    public interface OnAlbumItemClickListener {
        void onItemClick(BlocksView.ViewHolder holder);

        void onItemLongClick();
    }

    protected final Context context;
    protected final List<Tag> tags = new ArrayList<>();
    protected final AlbumInfoModel albumInfoModel;
    private OnAlbumItemClickListener listener;
    private int selectedPosition = -1;

    public LabelAlbumAdapter(Context context, List<Tag> list, AlbumInfoModel albumInfoModel) {
        this.context = context;
        this.albumInfoModel = albumInfoModel;
        if (list != null) {
            tags.addAll(list);
        }
    }

    public void setOnAlbumItemClickListener(OnAlbumItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<Tag> list) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        notifyDataSetChanged();
    }

    public Tag getTag(int position) {
        return ListUtils.isLegal(tags, position) ? tags.get(position) : null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setFocusable(true);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(ResourceUtil.getColorStateList(R.color.a_record_label_text_color));
        view.setLayoutParams(new ViewGroup.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_200dp),
                ResourceUtil.getDimen(R.dimen.dimen_60dp)));
        return new BlocksView.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BlocksView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        Tag tag = getTag(position);
        view.setText(tag != null ? tag.getName() : "");
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick();
                    return true;
                }
                return false;
            }
        });
    }
}
