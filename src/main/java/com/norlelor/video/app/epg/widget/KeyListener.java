/*
 * Callback interface that hands an item's string content to the listener on focus, click and
 * selection.
 */
package com.norlelor.video.app.epg.widget;

public interface KeyListener {

	/**
	 * 当前选项获取到焦点
	 * */
	public void onItemFocused(String content);

	/**
	 * 当前选项被点击后触发的事件
	 * */
	public void onItemClicked(String content);

	/**
	 * 当选项发生改变时
	 * */
	public void onItemSelected(String content);

}
