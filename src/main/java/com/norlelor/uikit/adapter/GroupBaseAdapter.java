package com.norlelor.uikit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.core.BaseViewBinder;
import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.video.component.widget.BlocksView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of items: each item's type picks the binder that makes its view and binds the
 * item to it.
 */
public class GroupBaseAdapter extends BlocksView.Adapter<BinderViewHolder<Item, ? extends View>> {
    protected final Context mContext;
    protected final ItemBinderResolver mResolver;
    protected List<Item> mComponents = new ArrayList<>();

    public GroupBaseAdapter(Context context, ItemBinderResolver resolver) {
        mContext = context;
        mResolver = resolver;
    }

    public void setData(List<Item> items) {
        mComponents = items == null ? new ArrayList<Item>() : new ArrayList<>(items);
    }

    public Item getComponent(int position) {
        if (position < 0 || position >= mComponents.size()) {
            return null;
        }
        return mComponents.get(position);
    }

    @Override
    public int getCount() {
        return mComponents.size();
    }

    public int getLastPosition() {
        return getCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getComponent(position);
        return item == null ? -1 : item.getType();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public BinderViewHolder<Item, ? extends View> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewBinder binder = mResolver.get(viewType);
        if (binder == null) {
            throw new IllegalStateException("no view registered for item type " + viewType);
        }
        View view = binder.createView(mContext, parent);
        return new BinderViewHolder(view, binder);
    }

    /**
     * A holder that showed another item lets it go before it binds this one.
     */
    @Override
    public void onBindViewHolder(BinderViewHolder<Item, ? extends View> holder, int position) {
        Item item = getComponent(position);
        if (holder.data != null && holder.data != item) {
            holder.unbind();
        }
        holder.bind(item);
    }

    public void clear() {
        mComponents = new ArrayList<>();
    }

    public void release() {
        clear();
        notifyDataSetChanged();
    }
}
