package com.norlelor.uikit.protocol;

import android.view.View;

/**
 * 组合了ViewCreator和ViewControler
 *
 * @param <DT> the type parameter
 * @param <V> the type parameter
 */
public interface ControlBinder<DT, V extends View> extends ViewControler<DT, V>, ViewCreator<V> {

}
