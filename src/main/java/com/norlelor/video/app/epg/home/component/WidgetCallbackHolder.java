/*
 * Holds a public reference to a widget's data item, kept in step by BaseWidget.setDataItem.
 */
package com.norlelor.video.app.epg.home.component;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.widget.WidgetItemData;

public class WidgetCallbackHolder {
    public WidgetItemData dataItem;
}
