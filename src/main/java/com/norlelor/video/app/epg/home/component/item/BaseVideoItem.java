/*
 * A generic list item that holds a component of type T, set through setComponent, and does nothing
 * when onUnbind2 is called.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.item.Item;

public class BaseVideoItem<T extends ViewProvider> extends Item implements ComponentPresenter<T> {
    protected T component;
    protected String tag = "SLVideoBaseItem";

    public T getComponent() {
        return this.component;
    }

    @Override
    public void setComponent(T t) {
        this.component = t;
    }

    @Override
    public void onUnbind2() {
    }
}
