package com.norlelor.uikit.protocol;

import android.view.View;

/**
 * ViewControler.java
 *
 * @param <DT> the type parameter
 * @param <V> the type parameter
 */
public interface ViewControler<DT, V extends View> {

    /**
     * bindView.
     *
     * @param itemDataModel model
     * @param view view
     */
    void bindView(DT itemDataModel, V view);

    /**
     * showView.
     *
     * @param itemDataModel model
     * @param view view
     */
    void showView(DT itemDataModel, V view);

    /**
     * hideView.
     *
     * @param itemDataModel model
     * @param view view
     */
    void hideView(DT itemDataModel, V view);

    /**
     * unbindView.
     *
     * @param itemDataModel model
     * @param view view
     */
    void unbindView(DT itemDataModel, V view);
}
