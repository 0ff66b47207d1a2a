/*
 * Holds one item view, its binder and the data last bound to it, and routes lifecycle calls to the
 * binder.
 */
package com.norlelor.uikit.core;

import android.view.View;

import com.norlelor.uikit.protocol.ControlBinder;
import com.norlelor.video.component.widget.BlocksView;

public class BinderViewHolder<C, V extends View> extends BlocksView.ViewHolder {
    public C data;
    public V itemView;

    public ControlBinder<C, V> controller;

    public BinderViewHolder(V itemView, ControlBinder<C, V> controller) {
        super(itemView);
        this.itemView = itemView;
        this.controller = controller;
    }

    public void bind(C data) {
        controller.bindView(data, itemView);
        // data is stored only after bindView returns, so a bind that throws leaves unbind, show
        // and hide as no-ops.
        this.data = data;
    }

    public void unbind() {
        if (data != null) {
            controller.unbindView(data, itemView);
            // Clearing data makes a repeat unbind, or a later show or hide, do nothing until bind
            // runs again.
            data = null;
        }
    }

    public void show() {
        if (data != null) {
            controller.showView(data, itemView);
        }
    }

    public void hide() {
        if (data != null) {
            controller.hideView(data, itemView);
        }
    }
}
