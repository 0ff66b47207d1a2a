/*
 * Holds a live item's playing type and end time as a long; toString prints both.
 */
package com.norlelor.video.app.epg.home.component.item.corner;

import com.norlelor.tvapi.type.LivePlayingType;

public class LiveCornerModel {

	public LivePlayingType livePlayingType;
	public long endTime;

	@Override
	public String toString() {
		return "LiveCornerModel [livePlayingType=" + livePlayingType + ", endTime=" + endTime + "]";
	}
	
}
