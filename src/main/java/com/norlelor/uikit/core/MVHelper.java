/*
 * Static helpers that hand a lifecycle event and its data to a view by casting it to
 * IViewLifecycle. Each of the four methods throws a RuntimeException naming the view's class when
 * the view does not implement that interface.
 */
package com.norlelor.uikit.core;

import android.view.View;

import com.norlelor.uikit.view.IViewLifecycle;

/**
 * MVC 的辅助操作类
 *
 */
public class MVHelper {

    protected static final String TAG = "Tangram-MVHelper";

    /**
     * 绑定数据
     *
     * @param <T>
     * @param data
     *            数据对象
     * @param view
     *            View 实例，View 必须实现IViewLifecycle 接口
     */
    public static <T> void bindView(T data, View view) {
        // A null view fails this test, and view.getClass() in the message then throws
        // NullPointerException instead.
        if (!(view instanceof IViewLifecycle)) {
            throw new RuntimeException("bindView, view is not implement IViewLifecycle " + view.getClass().getSimpleName());
        }
        ((IViewLifecycle) view).onBind(data);
    }

    public static <T> void hideView(T data, View view) {
        if (!(view instanceof IViewLifecycle)) {
            throw new RuntimeException("hideView, view is not implement IViewLifecycle " + view.getClass().getSimpleName());
        }

        ((IViewLifecycle) view).onHide(data);
    }

    public static <T> void showView(T data, View view) {
        if (!(view instanceof IViewLifecycle)) {
            throw new RuntimeException("showView, view is not implement IViewLifecycle " + view.getClass().getSimpleName());
        }
        ((IViewLifecycle) view).onShow(data);
    }

    public static <T> void unbindView(T data, View view) {
        if (!(view instanceof IViewLifecycle)) {
            throw new RuntimeException("unbindView, view is not implement IViewLifecycle " + view.getClass().getSimpleName());
        }
        ((IViewLifecycle) view).onUnbind(data);
    }

}
