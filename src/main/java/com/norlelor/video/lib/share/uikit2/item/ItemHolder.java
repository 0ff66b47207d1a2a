/*
 * Contract for an object attached to an ItemList group that can return it.
 */
package com.norlelor.video.lib.share.uikit2.item;

public interface ItemHolder<T extends ItemList> {
    void setGroup(T group);

    T getGroup();
}
