package com.norlelor.tvapi.tv2.model;

import java.util.List;

/**
 * Tag grouping carousel channel ids by name.
 */
public class TVChannelCarouselTag extends Model {
	private static final long serialVersionUID = 1L;
	/**
	 * 轮播频道标签
	 */
	public String name;
	/**
	 * 轮播频道ID列表
	 */
	public List<String> cid;
	@Override
	public String toString() {
		// Reports null for cid.size when cid is null.
		return "TVChannelCarouselTag [hashcode=" + super.hashCode() + ", name=" + name + 
				"" + ", cid.size=" + (cid == null ? "null" : String.valueOf(cid.size())) + "]";
	}
}
