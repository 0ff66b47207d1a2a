/*
 * Supplies the ordered base-layer tags and the type name that VideoViewGroup installs into the
 * shared z-order manager.
 */
package com.norlelor.video.player.ui;

import com.norlelor.sdk.player.AbsZOrder;

/**
 * z-order of the player's base layers
 *
 */
public class PlayerZOrder extends AbsZOrder {

	@Override
	protected void initZOrders() {
		// Tags are appended in this exact sequence, from the play view to the ad layer.
		mOrdes.add("zorder_tag_base_play_view");
		mOrdes.add("zorder_tag_base_water_mark");
		mOrdes.add("zorder_tag_base_live_water_mark");
		mOrdes.add("zorder_tag_base_program_record");
		mOrdes.add("zorder_tag_base_ad");
	}

	@Override
	public String getType() {
		return "zorder_type_sdk";
	}

}
