package com.norlelor.video.lib.share.albumlist.base;

import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

/**
 * A data api whose list the user can edit: one item deleted, or all cleared.
 */
public interface IDeletable {
    void clear(IApiCallback callback);

    void delete(IData item, IApiCallback callback);
}
