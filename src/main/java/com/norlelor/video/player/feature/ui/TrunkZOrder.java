/*
 * Registers the trunk player's layer tags in mOrdes, from the base play view through danmaku,
 * watermarks, icons and ads to the trunk background, under the type string that getType returns.
 */
package com.norlelor.video.player.feature.ui;

import com.norlelor.sdk.player.AbsZOrder;

public class TrunkZOrder extends AbsZOrder {
    @Override // com.norlelor.sdk.player.AbsZOrder
    protected void initZOrders() {
        this.mOrdes.add("zorder_tag_base_play_view");
        this.mOrdes.add("zorder_tag_trunk_multi_scene");
        this.mOrdes.add("zorder_tag_trunk_danmaku");
        this.mOrdes.add("zorder_tag_trunk_danmaku_icon");
        this.mOrdes.add("zorder_tag_base_water_mark");
        this.mOrdes.add("zorder_tag_base_live_water_mark");
        this.mOrdes.add("zorder_tag_base_program_record");
        this.mOrdes.add("zorder_tag_trunk_airecognize_guide");
        this.mOrdes.add("zorder_tag_trunk_dolby_icon");
        this.mOrdes.add("zorder_tag_base_ad");
        this.mOrdes.add("zorder_tag_trunk_bg");
    }

    @Override // com.norlelor.sdk.player.AbsZOrder
    public String getType() {
        return "zorder_type_trunk";
    }
}
