package com.norlelor.uikit.view;

/**
 * A view that an item binds: the binder hands it its presenter on bind, show, hide and unbind.
 */
public interface IViewLifecycle<T> {
    void onBind(T presenter);

    void onUnbind(T presenter);

    void onShow(T presenter);

    void onHide(T presenter);
}
