/*
 * Player data provider for the playlist flow: it builds the source video from the launch bundle,
 * backs the playlist with a BodanPlaylistManager, and keeps one BodanLoader that reports to the
 * provider's dispatchers. startLoad aims the loader at the current video, stopLoad cancels it,
 * switchPlaylist replaces it, and release drops it.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.app.player.data.loader.BodanLoader;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.tree.playlist.BodanPlaylistManager;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

import java.util.List;

/**
 * Provider data to player
 */
public final class PlayerDataProvider extends BaseVideoProvider2 {

	/**
	 * Assigned only in createSourceVideo, from the bundle's play_list_info entry; it has no
	 * initializer, so a value set there before the constructor body runs is kept.
	 */
	private PlayParams playParams;
	private VideoLoader currentLoader;

	public PlayerDataProvider(Context context, Bundle bundle, IConfigProvider configProvider, SourceType sourceType) {
		super(context, bundle, configProvider.getPlayerProfile(), sourceType);

		this.dataTree = new BodanPlaylistManager(dataLoader, sourceVideo, this, playlistLoadDispatcher);
	
		dataTree.setLoop(configProvider.getPlayerFeature().getBoolean("enable_playlist_loop", false));

		this.currentLoader = this.createLoader(getSourceVideo());

		// The video list takes priority over the album list, the same order createSourceVideo
		// uses; if neither is non-empty, no playlist is set.
		if (this.playParams == null || ListUtils2.isListEmpty(playParams.continueVideoList)) {
			if (playParams != null && !ListUtils2.isListEmpty(playParams.continuePlayList)) {
				setPlaylist(playParams.continuePlayList);
			}
		} else {
			setVideoPlaylist(playParams.continueVideoList);
		}
	}
	
	/**
	 * Falls back to the first item when the index is out of range: with three items, index 5 or -1
	 * gives item 0 and index 2 gives item 2; an empty list makes get(0) throw.
	 */
	private <T> T getItemOrFirst(List<T> list, int index) {
		return index < 0 || index >= list.size() ? list.get(0) : list.get(index);
	}
	
	private void releaseCurrentLoader() {
		LogUtils.d(this.tag, "releaseCurrentLoader() mCurrentLoader=", this.currentLoader);
		if (this.currentLoader != null) {
			this.currentLoader.release();
			this.currentLoader = null;
		}
	}
	
	/**
	 * Releases the old loader before building the new one, so only one loader is held at a time.
	 */
	private void resetLoader(IVideo video) {
		LogUtils.d(this.tag, "resetLoader video=", video);
		releaseCurrentLoader();
		this.currentLoader = createLoader(video);
	}
	
	private VideoLoader createLoader(IVideo video) {
		BodanLoader loader = new BodanLoader(dataLoader, video);
		LogUtils.d(this.tag, new Object[] { "createSourceLoader() return ", loader.getLogTag(), DataUtils.identityHashString(loader), ", video=", video });
		// Wiring the dispatchers here means every loader, including those made by resetLoader,
		// delivers to the listeners registered on the provider.
		loader.setBasicInfoListener(this.basicInfoDispatcher);
		loader.setHistoryInfoListener(this.historyInfoDispatcher);
		return loader;
	}

	@Override
	protected IVideo createSourceVideo(Bundle bundle) {
		IVideo video = null;
		LogUtils.d(this.tag, new Object[] { "initData begin(", bundle, ")" });
		this.playParams = (PlayParams) bundle.getSerializable("play_list_info");
		// Defaults to true; the history start flag is set only when the video also has a positive
		// play time.
		boolean continueHistory = bundle.getBoolean("startPlayWithHistory", true);
		LogUtils.d(this.tag, new Object[] { "init Data mOriParams", this.playParams });
		if (this.playParams != null && !ListUtils2.isListEmpty(playParams.continueVideoList)) {
			video = getItemOrFirst(playParams.continueVideoList, playParams.playIndex).clone();
			LogUtils.d(this.tag, new Object[] { "initVideoData index=", Integer.valueOf(this.playParams.playIndex), ", video= ", video });
		} else {
			if (this.playParams != null && playParams.continuePlayList != null) {
				video = createVideo(getItemOrFirst(playParams.continuePlayList, playParams.playIndex).copy());
				LogUtils.d(this.tag, new Object[] { "BO_DAN index=", Integer.valueOf(this.playParams.playIndex), ", video=", video });
			} else {
				video = null;
				LogUtils.e(this.tag, "error: mSourceParams = null");
			}
		}
		if (continueHistory && video != null && video.getPlayTime() > 0) {
			video.setStartPlayWithHistory(true);
		}
		LogUtils.d(this.tag, new Object[] { "initData end(", video, ")" });
		return video;
	}
	
	@Override
	public void release() {
		LogUtils.d(this.tag, "release()");
		super.release();
		releaseCurrentLoader();
	}

    @Override
    public void startLoad() {
        LogUtils.d(this.tag, "startLoad() mCurrentLoader=", this.currentLoader, ", current=", getCurrent());
        // Rebinds the loader to the current video before loading, so after a move the load targets
        // the new video; if current is null, it loads whatever video the loader last held.
        if (this.currentLoader != null) {
            if (getCurrent() != null) {
                this.currentLoader.setVideo(getCurrent());
            } else {
                LogUtils.d(this.tag, "startLoad() why current null?");
            }
            this.currentLoader.load();
        }
    }

    @Override
    public void stopLoad() {
        LogUtils.d(this.tag, "stopLoad()");
        if (this.currentLoader != null) {
            this.currentLoader.cancelLoad2();
        }
    }

    @Override
    public IVideoSwitchInfo switchPlaylist(PlayParams params) {
        LogUtils.d(this.tag, ">> switchPlayList: params=", params);
        // Copies the new params into the held playParams, which must already be non-null here.
        this.playParams.playIndex = params.playIndex;
        this.playParams.playListId = params.playListId;
        this.playParams.playListName = params.playListName;
        this.playParams.from = params.from;
        this.playParams.sourceType = params.sourceType;
        IVideoSwitchInfo switchInfo = super.switchPlaylist(params);
        // Runs after the super switch, so the new loader is built for the video that is current at
        // that point.
        resetLoader(getCurrent());
        return switchInfo;
    }
}
