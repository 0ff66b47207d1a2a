/*
 * A plain holder of public fields that mirror the paging state built for an episode list: the
 * album, the source list, the current page and selection, the parent page, and the child and
 * parent page maps.
 */
package com.norlelor.video.widget.episode;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EpisodeListViewCache<T> {
	public Album mCurAlbum;
	public List<EpisodeData> mList;
	public int mCurrentPage = 0,
			mSelected = -1;
	public int mCurrentParentPage = 0;
	public boolean mAlreadySelected = false;
	public HashMap<Integer, List<EpisodeData<T>>> mDataMap = new HashMap<Integer, List<EpisodeData<T>>>();
	public HashMap<Integer, List<String>> mParentDataMap = new HashMap<Integer, List<String>>();
	public ArrayList<String> mParentlist = new ArrayList<String>();
}
