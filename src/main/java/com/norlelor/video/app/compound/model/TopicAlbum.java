/*
 * Implements Subject for a pageable album topic. hasMore starts true and changes only through
 * setHasMore, which lets a caller stop paging once the last page has come back.
 */
package com.norlelor.video.app.compound.model;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class TopicAlbum extends Subject{
	public int count;
	public String desc;
	public String focus;
	public String score = "";
	// 专辑所在主题的次序（第几个）
	public int plsOrder;
	public String name;
	public int isSeries;
	public long superId;
	public long chnId;
	public String chnName;
	// 影片描述
	public String resDesc = "";
	// 专辑名称
	public String resName = "";
	/**
	 * Unlike resDesc and resName, the name fields below default to null, which affects what
	 * getTitle() can return.
	 */
	public String initIssueTime = "";
	public int isDolby;
	public String posterPic;
	public String albumPic;
	public String shortName;
	//如果是剧集，则总集数
	public int total;
	public long qipuId;
	public String plsDesc;
	public long sourceCode;
	//付费类型
	public EPGData.VipInfo vipInfo;
	//是否独播    0非独播 1独播
	public int isExclusive;
	public EPGData.DefaultEpi defaultEpi;
	// 内容数据
	public List<Album> contentList;
	//扩展项
	public EPGData.KvPairs kvPairs;
	//是否还有更多数据
	private boolean hasMore = true;
	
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
	@Override
	public boolean hasMore() {
		return hasMore;
	}
	@Override
	public void appendContentList(List<Album> list) {
		// Throws NullPointerException if contentList was never set.
		contentList.addAll(list);
	}
	@Override
	public void setContentList(List<Album> albums) {
		// Keeps the caller's list itself, so later appends change that same list.
		contentList = albums;
	}
	@Override
	public String getTitle() {
		// Falls back from resDesc to resName, then shortName, then name. If the first three are
		// empty or null, name is returned, and that can be null because it has no default.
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
	@Override
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
