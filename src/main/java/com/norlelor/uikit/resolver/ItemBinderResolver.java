/*
 * Holds ready-made binders by position. Through InstanceResolver, create returns the registered
 * binder itself rather than a new one, so every caller shares one binder per position.
 */
package com.norlelor.uikit.resolver;

import android.util.SparseArray;
import android.view.View;

import com.norlelor.uikit.core.BaseViewBinder;
import com.norlelor.uikit.core.ViewHolderCreator.ViewHolder;
import com.norlelor.uikit.item.Item;

public class ItemBinderResolver
        extends InstanceResolver<BaseViewBinder<Item, ? extends ViewHolder, ? extends View>> {
    /**
     * This table is shared by every ItemBinderResolver, while mSpecialArray belongs to each
     * instance and shadows it.
     */
    private static volatile SparseArray<BaseViewBinder<Item, ? extends ViewHolder, ? extends View>> sCommonArray =
            new SparseArray<BaseViewBinder<Item, ? extends ViewHolder, ? extends View>>(
                    32);

    @Override
    public int size() {
        // A position present in both tables counts twice.
        return (sCommonArray.size() + mSpecialArray.size());
    }

    @Override
    public BaseViewBinder<Item, ? extends ViewHolder, ? extends View> get(int position) {
        BaseViewBinder<Item, ? extends ViewHolder, ? extends View> castObject = mSpecialArray.get(position);
        if (castObject == null) {
            castObject = sCommonArray.get(position);
        }
        return castObject;
    }

    @Override
    public void registerCommon(int position, BaseViewBinder<Item, ? extends ViewHolder, ? extends View> binder) {
        synchronized (ItemBinderResolver.class) {
            // The first binder registered for a position wins, unlike registerSpecial, which
            // overwrites.
            if (sCommonArray.get(position) == null) {
                sCommonArray.put(position, binder);
            }
        }
    }

}
