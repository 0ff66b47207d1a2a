/*
 * Supplies Item subclasses by position for ClassResolver.create to instantiate. Each instance's
 * special entries shadow the common table that all ItemResolvers share.
 */
package com.norlelor.uikit.resolver;

import android.util.SparseArray;

import com.norlelor.uikit.item.Item;

/**
 * Class for retrieving {@link Item}.
 * **/
public class ItemResolver extends ClassResolver<Item> {
    private static volatile SparseArray<Class<? extends Item>> sCommonArray = new SparseArray<Class<? extends Item>>(32);

    @Override
    public int size() {
        // A position registered in both tables is counted twice.
        return sCommonArray.size() + mSpecialArray.size();
    }

    @Override
    public Class<? extends Item> get(int position) {
        Class<? extends Item> clazz = mSpecialArray.get(position);
        if (clazz == null) {
            clazz = sCommonArray.get(position);
        }
        return clazz;
    }

    @Override
    public void registerCommon(int position, Class<? extends Item> clazz) {
        synchronized (ItemResolver.class) {
            // Common entries are set once per position; later calls for that position are ignored.
            if (sCommonArray.get(position) == null) {
                sCommonArray.put(position, clazz);
            }
        }
    }
}
