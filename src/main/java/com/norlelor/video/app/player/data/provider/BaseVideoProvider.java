/*
 * Default IVideoProvider that by default behaves as an empty, never-ready playlist, for subclasses
 * to override piece by piece. It owns four dispatchers, one per listener kind; the add and remove
 * methods only forward to them, and subclasses send events through the dispatchers or the
 * notifyPlaylist helpers. stopLoad is abstract, and release calls it before the dispatchers are
 * cleared.
 */
package com.norlelor.video.app.player.data.provider;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseVideoProvider implements IVideoProvider {

	/**
	 * Created once per provider and final, so a loader handed one of these keeps reaching
	 * listeners that are added to it later.
	 */
	protected final BasicInfoDispatcher basicInfoDispatcher = new BasicInfoDispatcher();
	protected final HistoryInfoDispatcher historyInfoDispatcher = new HistoryInfoDispatcher();
	protected final PlaylistLoadDispatcher playlistLoadDispatcher = new PlaylistLoadDispatcher();
	protected final PlaylistChangedDispatcher playlistChangedDispatcher = new PlaylistChangedDispatcher();

	@Override
	public IVideo createVideo(Album album) {
		return null;
	}
	/**
	 * The basic-info, history and load listener methods are final, while the playlist-changed ones
	 * can be overridden.
	 */
	@Override
	public final void addBasicInfoListener(BasicInfoListener listener) {
		this.basicInfoDispatcher.addListener(listener);
	}
	@Override
	public final void addHistoryInfoListener(HistoryInfoListener listener) {
		this.historyInfoDispatcher.addListener(listener);
	}
	@Override
	public void addNextPlaylist(List<Album> list) {
	}
	@Override
	public void addPlaylistChangedListener(PlaylistChangedListener listener) {
		this.playlistChangedDispatcher.addListener(listener);
	}
	@Override
	public final void addPlaylistLoadListener(PlaylistLoadListener listener) {
		this.playlistLoadDispatcher.addListener(listener);
	}
	@Override
	public void appendPlaylist(List<Album> list) {
	}
	@Override
	public void appendVideoPlaylist(List<IVideo> list) {
	}
	@Override
	public IVideo getParentVideo(IVideo video) {
		return null;
	}
	/**
	 * Returns a new ArrayList on each call, so a caller may add to it without touching provider
	 * state; getSubVideos instead returns the shared immutable empty list, which throws on add.
	 */
	@Override
	public List<IVideo> getPlaylist() {
		return new ArrayList<>();
	}
	@Override
	public int getPlaylistSize() {
		return 0;
	}
	@Override
	public IVideo getPrevious() {
		return null;
	}
	@Override
	public IVideo getSourceVideo() {
		return null;
	}
	@Override
	public List<IVideo> getSubVideos(IVideo video) {
		return Collections.emptyList();
	}

	/**
	 * Helpers for subclasses to announce playlist changes or resets to listeners registered
	 * through addPlaylistChangedListener.
	 */
	protected void notifyPlaylistChanged() {
		this.playlistChangedDispatcher.onPlaylistChanged();
	}
	protected void notifyPlaylistReset() {
		this.playlistChangedDispatcher.onPlaylistReset();
	}
	
	/**
	 * Calls the subclass's stopLoad first, then clears every dispatcher; a subclass that overrides
	 * release should call super to keep both steps.
	 */
	@Override
	public void release() {
		LogUtils.i("Player/Lib/Data/BaseVideoProvider", "release");
		stopLoad();
		this.basicInfoDispatcher.clear();
		this.historyInfoDispatcher.clear();
		this.playlistLoadDispatcher.clear();
		this.playlistChangedDispatcher.clear();
	}

	@Override
	public final void removeBasicInfoListener(BasicInfoListener listener) {
		this.basicInfoDispatcher.removeListener(listener);
	}

	@Override
	public final void removeHistoryInfoListener(HistoryInfoListener listener) {
		this.historyInfoDispatcher.removeListener(listener);
	}

	@Override
	public void removePlaylistChangedListener(PlaylistChangedListener listener) {
		this.playlistChangedDispatcher.removeListener(listener);
	}

	@Override
	public final void removePlaylistLoadListener(PlaylistLoadListener listener) {
		this.playlistLoadDispatcher.removeListener(listener);
	}

	@Override
	public void reset() {
	}

	/**
	 * Navigation defaults match an empty playlist: no next or previous, and the move and switch
	 * methods return null switch info.
	 */
	@Override
	public boolean hasNext() {
		return false;
	} 

	@Override
	public boolean hasPrevious() {
		return false;
	}

	@Override
	public void insertVideo(int index, IVideo video) {
	}
	/**
	 * Reports empty and not ready until a subclass overrides these.
	 */
	@Override
	public boolean isPlaylistEmpty() {
		return true;
	}

	@Override
	public boolean isPlaylistReady() {
		return false;
	}

	@Override
	public IVideoSwitchInfo moveToNext() {
		return null;
	}

	@Override
	public IVideoSwitchInfo moveToPrevious() {
		return null;
	}

	@Override
	public void setPlaylist(List<Album> list) {
	}
	@Override
	public void setVideoPlaylist(List<IVideo> list) {
	}
	@Override
	public void startLoadPlaylist() {
	}
	@Override
	public abstract void stopLoad();

	@Override
	public IVideoSwitchInfo switchInsert(IVideo video) {
		return null;
	}
	@Override
	public IVideoSwitchInfo switchPlaylist(PlayParams params) {
		return null;
	}
	@Override
	public List<IVideo> getPlaylist(VideoSource type) {
		return new ArrayList<>();
	}
	@Override
	public IVideoSwitchInfo switchVideo(IVideo video) {
		return null;
	}

	@Override
	public IVideo getVideoInPlaylist(IVideo iVideo) {
		return null;
	}
}
