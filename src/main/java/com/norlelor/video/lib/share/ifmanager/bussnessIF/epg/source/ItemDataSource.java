package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.source;

/**
 * The data an item view shows, as the epg's model helper converts it from a card item.
 */
public interface ItemDataSource {
    String getTitle();
}
