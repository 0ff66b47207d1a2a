package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

import java.util.List;

/**
 * The carousel channels watched lately, newest first: loaded from the local store, added to by the
 * player.
 */
public interface ICarouselHistoryCacheManager extends IInterfaceWrapper {
    void loadCache();

    List<CarouselHistoryInfo> getHistoryList();

    void addCarouselHistory(CarouselHistoryInfo info);
}
