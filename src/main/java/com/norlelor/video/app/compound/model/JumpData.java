/*
 * Pairs a title and an Album with a cover marker.
 */
package com.norlelor.video.app.compound.model;

import com.norlelor.tvapi.tv2.model.Album;

public class JumpData {
	public String title;
	public Album album;
	public String cover; // 用来标记当前JumpData的封面
}
