/*
 * Turns a list of raw items into IData items by calling the subclass's dataMakeup once per
 * element, passing the same kind, index and extend to each call.
 */
package com.norlelor.video.lib.share.common.base;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

import java.util.ArrayList;
import java.util.List;

public abstract class DataMakeupFactory<T> {
    public List<IData> dataListMakeup(List<T> data, QLayoutKind kind, int index, Object extend) {
        List<IData> result = new ArrayList();
        if (ListUtils.isEmpty(data)) return result;

        // Only the first element is tested; if it is IData, the same list is returned cast, not
        // copied.
        if (data.get(0) instanceof IData) {
            return (List)data;
        }

        for (int i = 0, size = data.size(); i < size; i++) {
            result.add(dataMakeup(data.get(i), kind, index, extend));
        }
        return result;
    }

    protected abstract IData dataMakeup(T data, QLayoutKind kind, int index, Object extend);
}
