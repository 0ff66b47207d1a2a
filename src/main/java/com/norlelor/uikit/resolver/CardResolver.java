/*
 * Maps integer positions to Card subclasses that ClassResolver.create then instantiates. A lookup
 * checks this instance's special entries first, then a common table that every CardResolver
 * shares.
 */
package com.norlelor.uikit.resolver;

import android.util.SparseArray;

import com.norlelor.uikit.card.Card;

/**
 * Class for retrieving {@link Card}.
 * **/
public class CardResolver extends ClassResolver<Card> {
    private static volatile SparseArray<Class<? extends Card>> sCommonArray = new SparseArray<Class<? extends Card>>(32);

    @Override
    public int size() {
        // A position registered in both tables is counted twice; for example, position 3 in both
        // gives 2.
        return (sCommonArray.size() + mSpecialArray.size());
    }

    @Override
    public Class<? extends Card> get(int position) {
        Class<? extends Card> clazz = mSpecialArray.get(position);
        if (clazz == null) {
            clazz = sCommonArray.get(position);
        }
        return clazz;
    }

    @Override
    public void registerCommon(int position, Class<? extends Card> clazz) {
        synchronized (CardResolver.class) {
            // Only the first common registration for a position takes effect; later calls for it
            // are ignored.
            if (sCommonArray.get(position) == null) {
                sCommonArray.put(position, clazz);
            }
        }
    }

}
