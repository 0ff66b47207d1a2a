package com.norlelor.video.player.feature.pingback;

/**
 * The album detail video list's "interact_type" item: the interact type of the video (Album.interactType), beside
 * the list's is_knowledge and detail_type items. The key is from the value it carries; no key set lists it.
 */
public class SmallWindowPresenter {
	public static final PingbackItem of(String value) {
		return new PingbackItem("interact_type", value);
	}
}
