package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.widget;

/**
 * The data item a home widget holds (BaseWidget.setDataItem).
 */
public class WidgetItemData {
}
