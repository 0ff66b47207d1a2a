/*
 * Implements Subject for a play list whose contents arrive in one piece: there is never more to
 * fetch, and the title is chosen from several name fields.
 */
package com.norlelor.video.app.compound.model;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class PlayList extends Subject {
	// 播单所在主题的次序（第几个）
	public int resOrder;
	// 播单ID，为播放单的ID
	public long qipuId;
	// 该播单的频道
	public int chnId;
	// 影片描述
	public String resDesc = "";
	// 播单名称
	public String resName = "";
	// 为播单的简介
	public String resFocus = "";
	// 媒资图片
	public String resPic = "";
	// 播放单名称
	public String name = "";
	// 播放单简称
	public String shortName = "";
	// 封面图片
	public String coverPic = "";
	// 首次发行时间
	public String initIssueTime = "";
	// 内容数据
	public List<Album> contentList;
	// 样式id
	public int style;
	//扩展数据
	public EPGData.KvPairs kvPairs;
	/**
	 * The block id is qipuId, so it is 0 until assigned.
	 */
	@Override
	public long getId() {
		return qipuId;
	}
	@Override
	public List<Album> getContentList() {
		return contentList;
	}
	/**
	 * Always false, so callers of hasMore() never page a play list.
	 */
	@Override
	public boolean hasMore() {
		return false;
	}
	@Override
	public void appendContentList(List<Album> list) {
		// Needs contentList to be set first, through the field or setContentList, otherwise addAll
		// throws NullPointerException.
		contentList.addAll(list);
	}
	@Override
	public void setContentList(List<Album> albums) {
		// Stores the caller's list itself, so a later appendContentList adds to that same list.
		contentList = albums;
	}
	@Override
	public String getTitle() {
		// Returns the first non-empty text, checking resDesc, resName, shortName, then name. With
		// all four at their "" defaults the result is "", not null.
		if(!TextUtils.isEmpty(resDesc)) {
			return resDesc;
		}
		if(!TextUtils.isEmpty(resName)) {
			return resName;
		}
		if(!TextUtils.isEmpty(shortName)) {
			return shortName;
		}
		return name;
	}
	@Override
	public EPGData.KvPairs getKvPairs() {
		return kvPairs;
	}
	/**
	 * Ignored, which keeps hasMore() fixed at false.
	 */
	@Override
	public void setHasMore(boolean hasMore) {
		// PlayList不用实现setHasMore功能
	}

}
