/*
 * Extends ContentView2 for contents placed in a waterfall layout. It adds string extras, a
 * WaterFallItemMode description and access to the registered item listener.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

import java.util.Map;

public interface WaterFallContentView<DataType, ItemType> extends ContentView2<DataType, ItemType> {
    public void setExtras(Map<String, String> data);

    public WaterFallItemMode getWaterFallItem();

    public ItemListener<ItemType> getItemListener();
}
