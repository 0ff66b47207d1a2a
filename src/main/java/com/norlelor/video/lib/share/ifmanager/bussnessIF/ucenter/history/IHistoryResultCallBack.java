package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.List;

/**
 * The answer of a play-history page request: the albums of the page and the total count.
 */
public interface IHistoryResultCallBack {
    void onSuccess(List<Album> list, int total);
}
