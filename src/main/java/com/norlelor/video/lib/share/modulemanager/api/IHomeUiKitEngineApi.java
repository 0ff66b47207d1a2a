/*
 * Declares the HomeUiKitEngine module's five SEND methods, which register Item and Card classes
 * under Integer type keys. They come in common and special groups, and one overload takes a view
 * instance instead of a view class.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.view.View;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;

@ModuleApi(id = 0x35C00000, name = "HomeUiKitEngine")
public interface IHomeUiKitEngineApi {

    /**
     * V ties viewClz to a View subclass, so passing a non-View class fails to compile.
     */
    @Method(id = 1, type = MethodType.SEND)
    <V extends View> void registerCommonItem(Integer itemType, Class<? extends Item> itemClz, Class<V> viewClz);

    @Method(id = 2, type = MethodType.SEND)
    void registerCommonCard(Integer cardType, Class<? extends Card> clz);

    /**
     * Id 3 takes a view Class, while the id-5 overload takes a view instance of type V.
     */
    @Method(id = 3, type = MethodType.SEND)
    <V extends View> void registerSpecialItem(Integer itemType, Class<? extends Item> itemClz, Class<V> viewClz);

    @Method(id = 4, type = MethodType.SEND)
    void registerSpecialCard(Integer cardType, Class<? extends Card> clz);

    /**
     * Same name and first two parameters as id 3; the third argument's type, an instance rather
     * than a Class, selects this overload.
     */
    @Method(id = 5, type = MethodType.SEND)
    <V extends View> void registerSpecialItem(Integer itemType, Class<? extends Item> itemClz, V holder);
}
