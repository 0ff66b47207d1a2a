/*
 * Collects card, item and view-binder registrations into three resolvers, split into common and
 * special kinds. Registering an item by view class fills two resolvers under the same type: the
 * item class goes to the item resolver, and a BaseViewBinder wrapping the view goes to the binder
 * resolver. UIKitBuilder reads the package-private resolver fields when it builds the engine.
 */
package com.norlelor.uikit;

import android.view.View;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.core.BaseViewBinder;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.resolver.CardResolver;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.uikit.resolver.ItemResolver;
import com.norlelor.uikit.view.IViewLifecycle;

public class ResolverRegistry {
    /**
     * Package-private so UIKitBuilder.build can pass these exact instances to the engine.
     */
    final CardResolver mDefaultCardResolver = new CardResolver();
    final ItemResolver mDefaultItemResolver = new ItemResolver();
    final ItemBinderResolver mDefaultItemBinderResolver = new ItemBinderResolver();

    public <V extends View> void registerCommonCard(int type, Class<? extends Card> cls) {
        mDefaultCardResolver.registerCommon(type, cls);
    }

    public <V extends View> void registerCommonItem(int type, Class<? extends Item> cls, Class<V> view) {
        mDefaultItemResolver.registerCommon(type, cls);
        mDefaultItemBinderResolver.registerCommon(type, new BaseViewBinder(type, view));
    }

    public <V extends View> void registerSpecialCard(int type, Class<? extends Card> cls) {
        mDefaultCardResolver.registerSpecial(type, cls);
    }

    public <V extends View> void registerSpecialItem(int type, Class<? extends Item> cls, Class<V> view) {
        mDefaultItemResolver.registerSpecial(type, cls);
        mDefaultItemBinderResolver.registerSpecial(type, new BaseViewBinder(type, view));
    }

    /**
     * Unlike the class overload, this one registers only a binder around the given view instance,
     * not the item class.
     */
    public <V extends View> void registerSpecialItem(int type, Class<? extends Item> cls, V view) {
        // The view must implement IViewLifecycle, or a RuntimeException is thrown and nothing is
        // registered.
        if (view instanceof IViewLifecycle) {
            mDefaultItemBinderResolver.registerSpecial(type, new BaseViewBinder(type, view));
            return;
        }
        throw new RuntimeException("registerSpecialView view is not instanceof IViewLifecycle");
    }
}
