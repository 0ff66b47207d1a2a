/*
 * Tile group for the entrance half of a history item. It is styled under the "historyentrance"
 * name with a theme suffix and is registered with the off-light registry when constructed.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.record;

import android.content.Context;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;

public class HistoryEntranceView extends TileGroup {

    public HistoryEntranceView(Context context) {
        super(context);
        
        OffLightDataRegistry.markOffLight(this);
    }

    public void setStyleWithTheme(String theme) {
        setStyle("historyentrance", theme);
    }
}
