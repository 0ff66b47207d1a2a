/*
 * Keeps the last value it receives and forwards each value to every registered DataConsumer. In
 * sticky mode it also replays the kept value to each newly added listener.
 */
package com.norlelor.video.app.player.data.model;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.DataConsumer;

public class DataModelObservable<T> extends ListenerGroup<DataConsumer<T>> implements DataConsumer<T> {
    private T data;
    private boolean sticky;

    /**
     * Package-private, so only this package can create instances.
     */
    DataModelObservable(boolean sticky) {
        this.sticky = sticky;
    }

    public void acceptData(T data) {
        // Listeners receive the value as it stands after the assignment, so a null value is stored
        // and forwarded too.
        this.data = data;
        for (DataConsumer<T> onDataModelChanged : getListeners()) {
            onDataModelChanged.acceptData(this.data);
        }
    }

    public boolean addListener(DataConsumer<T> listener) {
        boolean success = super.addListener(listener);
        // The replay happens only if the listener was actually added and the kept value is
        // non-null. After a null has been delivered, a newly added listener gets nothing.
        if (success && this.sticky && this.data != null) {
            listener.acceptData(this.data);
        }
        return success;
    }
}
