/*
 * Fans each data item out to the listeners of a ListenerGroup; being a DataConsumer itself, it can
 * stand wherever one consumer is expected.
 */
package com.norlelor.video.app.player.data.util;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.DataConsumer;

import java.util.Iterator;

public class DataConsumerBroadcaster<T> extends ListenerGroup<DataConsumer<T>> implements DataConsumer<T> {
    @Override // com.norlelor.sdk.player.DataConsumer
    public void acceptData(T data) {
        Iterator<DataConsumer<T>> it = getListeners().iterator();
        while (it.hasNext()) {
            it.next().acceptData(data);
        }
    }
}
