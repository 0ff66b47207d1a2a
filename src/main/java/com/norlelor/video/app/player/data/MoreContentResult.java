/*
 * Holds one more-content section: an enabled flag (false by default), a title (empty by default)
 * and its MoreContentItem list, which stays null until setItems is called, so callers must check
 * before iterating.
 */
package com.norlelor.video.app.player.data;

import java.util.List;

public class MoreContentResult {
	private boolean enabled = false;

	private String title = "";

	private List<MoreContentItem> items = null;

	/**
	 * 获取每条内容的结果
	 * 
	 * @return
	 */
	public List<MoreContentItem> getItems() {
		return items;
	}

	/**
	 * 获取内容标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 是否启用
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置是否开启内容
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 设置内容列表
	 * 
	 * @param items
	 */
	public void setItems(List<MoreContentItem> items) {
		this.items = items;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
