/*
 * Loads one page of albums for an intent page and turns them into list items. fetchAlbumData
 * records the tag being loaded and starts an asynchronous load on the album set, first giving an
 * IntentAlbumSet the user ids. The callback then stores the raw album list on the loader and
 * passes the made-up list, or the error, to the listener.
 */
package com.norlelor.video.app.albumlist.listpage.intentloader;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.factory.AlbumDataMakeupFactory;
import com.norlelor.video.lib.share.albumlist.loader.BaseDataLoader;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.IntentAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class IntentAlbumLoader extends BaseDataLoader {
	/**
	 * Holds the loader only weakly, so once the loader is collected both outcomes are dropped and
	 * the listener is never called.
	 */
	private static class IntentAlbumCallback implements IAlbumCallback {
		private WeakReference<IntentAlbumLoader> loaderRef;
		private BaseDataApi.OnAlbumFetchedListener listener;
		private int index;

		public IntentAlbumCallback(IntentAlbumLoader loader, BaseDataApi.OnAlbumFetchedListener listener, Tag tag, int index) {
			loaderRef = new WeakReference<IntentAlbumLoader>(loader);
			this.listener = listener;
			this.index = index;
		}

		@Override
		public void onFailure(int dataType, ApiException error) {
			IntentAlbumLoader loader = loaderRef.get();
			if (loader == null)
				return;

			listener.onFetchAlbumFail(error);
		}

		@Override
		public void onSuccess(int dataType, List<Album> albumList) {
			IntentAlbumLoader loader = loaderRef.get();
			if (loader == null)
				return;
			// The raw albums are stored on the loader before makeup; the listener only receives
			// the made-up list, built from the set's layout kind, the requested index and the info
			// model.
			loader.mOriginalList = albumList;
			listener.onFetchAlbumSuccess(AlbumDataMakeupFactory.get().dataListMakeup(albumList, loader.mAlbumSet.getLayoutKind(), index, loader.mInfoModel));
		}
	}

	public IntentAlbumLoader(IAlbumSource source, IAlbumSet albumSet, AlbumInfoModel model) {
		super(source, albumSet, model);
	}

	@Override
	public void fetchAlbumData(int eachPageCount, int index, BaseDataApi.OnAlbumFetchedListener listener, Tag newTag) {
		logAndRecord(NOLOG ? null : "fetchAlbumData-- eachPageCount = " + eachPageCount + "--index = " + index + "--AlbumSet = " + mAlbumSet);
		mLoadingTag = newTag;
		// With no album set nothing is loaded and the listener is never called.
		if (null != mAlbumSet) {
			log(NOLOG ? null : "AlbumDataCallback---normal page ");
			// Only an IntentAlbumSet receives the default user id and account UID before loading;
			// any other set loads with the same index, page size and callback without them.
			if (mAlbumSet instanceof IntentAlbumSet) {
				IntentAlbumSet intentSet = (IntentAlbumSet) mAlbumSet;
				intentSet.setU(AppRuntimeEnv.get().getDefaultUserId());
				intentSet.setUid(GetInterfaceTools.getIGalaAccountManager().getUID());
				intentSet.loadDataAsync(index, eachPageCount, new IntentAlbumCallback(this, listener, mLoadingTag, index));
			} else {
				mAlbumSet.loadDataAsync(index, eachPageCount, new IntentAlbumCallback(this, listener, mLoadingTag, index));
			}
		}
	}

	@Override
	protected String getLogCatTag() {
		return "IntentAlbumLoader";
	}

}
