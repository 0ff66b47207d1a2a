/*
 * Abstract RecyclerView adapter that keeps a list of items and leaves creating, preparing and
 * binding each AIRecognizeAlbumView to subclasses. Every position reports the same view type, so
 * one item view shape is reused throughout. replaceData swaps the whole list and appendData adds
 * to its end, each followed by its own notification. While the list is empty, getCount reports
 * placeholders that are prepared but neither bound nor focusable.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecognizeVideoScrollAdapter<T> extends RecyclerView.Adapter<RecognizeVideoScrollAdapter.ViewHolder> {
    protected Context context;
    /**
     * Filled only through replaceData and appendData; bindItemView gets a position into it.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * Drives the placeholder count in getCount; with this default, an empty list shows 5 items.
     */
    protected ViewConstant.AlbumViewType viewType = ViewConstant.AlbumViewType.AI_RECOGNIZE_RECOMMEND_VIEW;

    protected abstract void bindItemView(int position, AIRecognizeAlbumView itemView);

    protected abstract AIRecognizeAlbumView createItemView();

    protected abstract void prepareItemView(View view);

    static {
        // Runs once when the class is loaded, before any adapter instance exists.
        TagKeyUtil.generateTagKey();
    }

    public RecognizeVideoScrollAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * datas must be non-null because its size is logged first; the list is cleared and refilled,
     * so the caller's list object itself is not held.
     */
    public void replaceData(List<T> datas) {
        LogUtils.d("Player/ui/RecognizeVideoScrollAdapter", ">> changeDataSet, datas.size=", Integer.valueOf(datas.size()));
        this.dataList.clear();
        this.dataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LogUtils.d("Player/ui/RecognizeVideoScrollAdapter", ">> onBindViewHolder, positioin=", Integer.valueOf(position));
        // Runs before the empty check, so placeholder views are prepared too; an empty list then
        // only makes the item unfocusable and skips binding.
        prepareItemView(viewHolder.itemView);
        AIRecognizeAlbumView itemView = (AIRecognizeAlbumView) viewHolder.itemView;
        if (ListUtils.isEmpty(this.dataList)) {
            itemView.setFocusable(false);
            return;
        }
        itemView.setFocusable(true);
        bindItemView(position, itemView);
    }

    // Without data, a fixed number of placeholder items is shown depending on the view type.
    @Override
    public int getCount() {
        if (ListUtils.isEmpty(this.dataList)) {
            if (this.viewType == ViewConstant.AlbumViewType.DETAIL_VERTICAL) {
                return 8;
            }
            // DETAIL_HORIZONAL goes straight to 5, PLAYER_HORIZONAL and EXITDIALOG_VERTICAL give
            // 6, and any other type also gives 5.
            if (this.viewType != ViewConstant.AlbumViewType.DETAIL_HORIZONAL) {
                if (this.viewType == ViewConstant.AlbumViewType.PLAYER_HORIZONAL || this.viewType == ViewConstant.AlbumViewType.EXITDIALOG_VERTICAL) {
                    return 6;
                }
            }
            return 5;
        }
        return ListUtils.getCount(this.dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is only logged; every holder wraps a fresh view from
        // createItemView.
        AIRecognizeAlbumView view = createItemView();
        LogUtils.d("Player/ui/RecognizeVideoScrollAdapter", "parseViewType, viewType=", Integer.valueOf(viewType));
        return new ViewHolder(view);
    }

    /**
     * Adds to the end of the current items and signals an addition through notifyDataSetAdd rather
     * than a full change.
     */
    public void appendData(List<T> datas) {
        LogUtils.d("Player/ui/RecognizeVideoScrollAdapter", ">> updateDataSet, datas.size=", Integer.valueOf(datas.size()));
        this.dataList.addAll(datas);
        notifyDataSetAdd();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
