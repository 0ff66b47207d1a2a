package com.norlelor.video.lib.share.data.search;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.search.model.HotWordsResult;

/**
 * Search calls are asynchronous, with results and ApiException errors delivered through Observer;
 * isCache selects the cached path where the parameter exists.
 */
public interface SearchRequester {

	/**
	 * 请求提示词汇请求接口.
	 * 
	 * @param observer 结果回调.
	 * @param keyword 关键字.
	 */
	public void requestSuggest(boolean isCache, Observer<SuggestResult, ApiException> observer, String keyword, String areaCode, String extra);
	
	/**
	 * 请求热词数据请求接口.
	 * 
	 * @param observer 结果回调.
	 */
	public void requestHotWords(boolean isCache, Observer<HotWordsResult, ApiException> observer, String areaCode, String extra);

	/**
	 * 请求搜索视频数据.
	 * 
	 * @param observer 结果回调.
	 * @param keyword 关键字.
	 * @param channelId 频道id.
	 * @param filterType 过滤类型.
	 * @param order 排序.
	 * @param page 页.
	 * @param pageSize 每页大小.
	 */
	public void searchAlbums(boolean isCache, Observer<AlbumListResult, ApiException> observer, String keyword,
							 String channelId, String filterType, String areaCode,
							 String cast, String order,
							 int page, int pageSize, int durtionBegin, int durtionEnd, String extra);

	/*
	 * 搜索视频数据之后一页
	 */
	public void searchAlbumsPage(Observer<AlbumListResult, ApiException> observer, String keyword, String channelId,
					 String filterType, String areaCode, String cast, int page,
					 int pageSize, String order, String extra);
	/**
	 * 请求某个来源下的所有视频.
	 * @param observer 结果回调.
	 * @param keyword 关键字.
	 * @param channelId 频道id.
	 * @param filterType 过滤类型.
	 * @param sourceCode 来源code.
	 * @param sourceId 来源id.
	 * @param order 排序.
	 * @param page 页.
	 * @param pageSize 每页大小.
	 */
	public void searchAlbumsBySource(
							 Observer<AlbumListResult, ApiException> observer,
							 String keyword,
							 String channelId,
							 String filterType,
							 String areaCode,
							 String cast,
							 String sourceCode,
							 long sourceId,
							 String order,
							 int page,
							 int pageSize);
}
