/*
 * Binds page items into BlocksView cells and decides which positions can take focus. Before the
 * base adapter binds a holder, the item's model supplies the view id and the style margins.
 * Afterwards the item's own width and height are written to the same layout params, touch-mode
 * focus is turned off and the hover tag is set.
 */
package com.norlelor.uikit.adapter;

import android.content.Context;
import android.view.View;

import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.uikit.utils.ViewUtils;
import com.norlelor.video.component.widget.BlocksView;

/**
 * Adapter implement about page
 */
public class PageAdapter extends GroupBaseAdapter
{
    public static final String TAG = "PageAdapter";

    /** 
     * @param resolver binder resolver
     */
    public PageAdapter(Context context, ItemBinderResolver resolver)
    {
        super(context, resolver);
    }

    @Override
    public boolean isFocusable(int position)
    {
        Item item = getComponent(position);
        // A position is focusable only when it resolves to an item whose type is not 2004; a
        // position with no item returns false.
        if (item != null && item.getType() != 2004)
        {
            return true;
        }

        return false;
    }

    @Override
    public void onBindViewHolder(final BinderViewHolder<Item, ? extends View> itemHolder, int position)
    {
        Item item = getComponent(position);

        // The cast needs the view to carry BlocksView.LayoutParams; this same params object gets
        // the margins now and the size after the base bind.
        BlocksView.LayoutParams params = (BlocksView.LayoutParams) itemHolder.itemView.getLayoutParams();
        ItemInfoModel itemInfoModel = item.getModel();
        if (itemInfoModel != null)
        {
            itemHolder.itemView.setId(itemInfoModel.getId());
            setItemMargin(params, itemInfoModel);
        }

        super.onBindViewHolder(itemHolder, position);

        // 设置显示的大小
        params.width = item.getWidth();
        params.height = item.getHeight();

        itemHolder.itemView.setFocusableInTouchMode(false);
        // 设置TAG_ON_HOVER
        ViewUtils.setTag(itemHolder.itemView, Constants.TAG_ON_HOVER, Boolean.TRUE);
    }

    private void setItemMargin(BlocksView.LayoutParams params, ItemInfoModel itemInfo)
    {
        ItemStyle itemStyle = itemInfo.getStyle();
        // With no style the margins are left as they are, so values from an earlier bind of this
        // reused view remain.
        if (itemStyle == null)
        {
            return;
        }
        
        params.leftMargin = itemStyle.getMg_l();
        params.topMargin = itemStyle.getMg_t();
        params.rightMargin = itemStyle.getMg_r();
        params.bottomMargin = itemStyle.getMg_b();
    }
}
