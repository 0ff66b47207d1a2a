/*
 * Defines the contract that TopicAlbum and PlayList implement, so any subject block can be read by
 * id, title, extras and contents, can have its contents replaced or extended, and can report or be
 * told whether more can be fetched.
 */
package com.norlelor.video.app.compound.model;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

/**
 * 频道主题块，不管是专辑合集还是播单合集，都要继承此类
 */
public abstract class Subject {
	// 首次请求有多少个元素
	public int requestCount;
	/**
	 * Plain inherited field that defaults to false in each subclass.
	 */
	public boolean useCover;
	/**
	 * 获取当前主题块的ID
	 */
	public abstract long getId();
	/**
	 * 获取当前主题块包含的内容项数据
	 */
	public abstract List<Album> getContentList();
	/**
	 * 判断当前主题块是是否可以从后台拉取更多数据
	 */
	public abstract boolean hasMore();
	/**
	 * 向当前主题块追加内容项数据
	 */
	public abstract void appendContentList(List<Album> albums);
	/**
	 * 设置当前主题块的内容项数据
	 */
	public abstract void setContentList(List<Album> albums);
	/**
	 * 获取当前主题块的标题
	 */
	public abstract String getTitle();
	/**
	 * 获取当前主题块的扩展项
	 */
	public abstract EPGData.KvPairs getKvPairs();
	/**
	 * 设置当前主题块是否可以从后台拉取更多数据
	 */
	public abstract void setHasMore(boolean hasMore);
}
