/*
 * Holds the items of a horizontal background-play list and marks the one at the stored playing
 * position as playing when it binds each item view. New items can be spliced in at any index,
 * after which the first block layout is given the new total before the inserted range is
 * announced. Each bound view takes its width and height from its item model's style.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.PreloadLayoutManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class BgPlayAdapter extends GroupBaseAdapter {
    /**
     * 正在播放的位置
     */
    private int playingPosition;

    public BgPlayAdapter(Context context, ItemBinderResolver itemBinderResolver) {
        super(context, itemBinderResolver);
    }

    public void addItems(int position, @NonNull List<Item> diff, PreloadLayoutManager layoutManager){
        // The items are inserted before the layouts are checked, so they stay in the list even
        // when no layout exists and no insert notification is sent. Example: 10 items with 3
        // inserted at 4 sets the first layout's count to 13, then announces positions 4 to 6.
        mComponents.addAll(position, diff);
        List<BlockLayout> blockLayoutList = layoutManager.getLayouts();
        if (!ListUtils.isEmpty(blockLayoutList)) {
            LogUtils.d("BgPlayAdapter", "addItems: index=", position, ", count=", diff.size());
            blockLayoutList.get(0).setItemCount(getCount());
            notifyDataSetAdd(position, diff.size(), true);
        } else{
            LogUtils.e("BgPlayAdapter", "addItems: blockLayoutList is empty");
        }
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        LogUtils.d("BgPlayAdapter", "setPlayingPos: playingPosition=", playingPosition);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void onBindViewHolder(BinderViewHolder<Item, ? extends View> viewHolder, int position) {
        View view = viewHolder.itemView;
        // The playing flag is set on the view before the base binding runs, so the view already
        // holds it when that binding happens.
        if (view instanceof BgPlayListItemView) {
            BgPlayListItemView itemView = (BgPlayListItemView) view;
            itemView.setPlaying(playingPosition == position);
        }

        super.onBindViewHolder(viewHolder, position);
        ItemInfoModel itemInfoModel = viewHolder.data.getModel();
        // The existing layout params are changed in place with the width and height from the
        // item's style.
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        params.width = itemInfoModel.getStyle().getW();
        params.height = itemInfoModel.getStyle().getH();
    }

    @Override
    public BinderViewHolder<Item, ? extends View> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
