package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data;

/**
 * The data a home item widget is bound to (bindData).
 */
public interface IItemData {
}
