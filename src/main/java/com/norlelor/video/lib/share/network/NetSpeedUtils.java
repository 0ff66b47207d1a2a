/*
 * Picks one album, trying three sources in turn: the caller's list, the album cached in
 * AlbumHolder, then a synchronous album-list request. The request stores the first album it
 * returns into that same holder and then reads the holder back. So the holder is state shared
 * between both methods and across calls.
 */
package com.norlelor.video.lib.share.network;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.TV40AlbumListResult;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.album.holder.AlbumHolder;

import java.util.List;

public class NetSpeedUtils {
	private static String TAG = "NetSpeedUtils";

	private static Album featchAlbum()
	{
		// The request is synchronous, so the callback has already run by the time the holder is
		// read below.
		ITVApi.tv40AlbumList().callSync(new IApiCallback<TV40AlbumListResult>() {
			@Override
			public void onSuccess(TV40AlbumListResult result) {
				if (result != null && !ListUtils.isEmpty(result.getAlbumList())) {
					Album album = result.getAlbumList().get(0);
					AlbumHolder.getInstance().setAlbum(album);
					LogUtils.d(TAG, " AlbumListCheck album.name = ", album.name);
				}
			}

			@Override
			public void onException(ApiException e) {
				LogUtils.e(TAG, " AlbumListCheck ApiException code= " , e.getCode());
				LogUtils.e(TAG, " AlbumListCheck ApException cause= " , e.getException().getMessage());
			}
		}, "1", null, "", "1", "60");
		// The result may be an older cached album, or null if the request failed or returned an
		// empty list.
		return AlbumHolder.getInstance().getAlbum();
	}
	/**
	 * 选取列表中最后一个非空专辑，没有则使用缓存的专辑，仍没有则同步请求专辑列表
	 */
	public static Album pickAlbum(List<Album> albumList)
	{
		Album album = null;
		if (!ListUtils.isEmpty(albumList)) {
			// Each non-null entry overwrites the previous one, so the last wins; for example, [A,
			// null, B] yields B.
			for (Album a : albumList) {
				if (null != a) {
					album = a;
				}
			}
		}

		if (null == album) {
			LogUtils.d(TAG, "pick albumlist video");
			album = AlbumHolder.getInstance().getAlbum();
		}

		if (null == album) {
			LogUtils.i(TAG, "pick albumlist album = null, fetchAlbum");
			album = NetSpeedUtils.featchAlbum();
		}

		// An album without a vid is given a fixed vid in place. This changes the object itself,
		// which may be the one cached in AlbumHolder.
		if (null != album && TextUtils.isEmpty(album.vid)) {
			// 一个备选vid
			album.vid = "hhjutfithhjutfithhjutfithhjutfit";
		}

		return album;
	}
}
