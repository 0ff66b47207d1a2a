/*
 * Supplies the view for one type and forwards bind, unbind, show and hide to MVHelper, so any view
 * it handles must implement IViewLifecycle or those calls throw. The view comes either from a
 * creator built from a class or from one instance passed in.
 */
package com.norlelor.uikit.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.protocol.ControlBinder;

/**
 * 一个Binder类可以负责两个功能：<br/>
 * (1) 创建对应的View对象(可选).<br/>
 * (2) 绑定数据.
 *
 */
public class BaseViewBinder<C, T extends ViewHolderCreator.ViewHolder, V extends View> implements ControlBinder<C, V> {

    protected static final String TAG = "BaseCellBinder";
    private int mType;
    private V mView;

    private DefaultViewCreator<V> mViewCreator;

    public BaseViewBinder(int type, Class<V> clz) {
        mType = type;
        mViewCreator = new DefaultViewCreator<V>(clz);
    }

    public BaseViewBinder(int type, V view) {
        mType = type;
        mView = view;
    }

    @Override
    public void bindView(C data, V view) {
        MVHelper.bindView(data, view);
    }

    @Override
    public V createView(Context context, ViewGroup parent) {
        // Each constructor sets only one of mView and mViewCreator. A preset view is returned on
        // every call, so every caller shares that instance. The class-based form asks the creator
        // on each call.
        if (mView == null) {
            return mViewCreator.create(context, parent);
        }

        return mView;
    }

    @Override
    public void hideView(C data, V view) {
        MVHelper.hideView(data, view);
    }

    @Override
    public void showView(C data, V view) {
        MVHelper.showView(data, view);
    }

    @Override
    public String toString() {
        return "[BaseViewBinder mType = " + mType + " mView = " + mView + " mViewCreator = " + mViewCreator + "]";
    }

    @Override
    public void unbindView(C data, V view) {
        MVHelper.unbindView(data, view);
    }
}
