/*
 * Adapts a CarouselProgram to the IMedia interface by pairing it with the IMedia of its channel.
 * Program fields supply the album, program and tv ids, and the channel media supplies DRM type,
 * extras and live channel id. The remaining getters return fixed values. Only the VIP flag and
 * play length can be changed; every other setter ignores its argument, so a later getter returns
 * the same value as before.
 */
package com.norlelor.sdk.player.carousel;

import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.UniPlayerSdk;

import java.util.Map;

public class CarouselProgramMedia implements IMedia {
	private final CarouselProgram mProgram;
	private final IMedia mChannel;
	
	private boolean isVip;
	private long playLength;

	public CarouselProgramMedia(CarouselProgram program, IMedia channel) {
		mProgram = program;
		mChannel = channel;
	}

	public CarouselProgram getProgram() {
		return mProgram;
	}

	@Override
	public String getAlbumId() {
		return String.valueOf(mProgram.getAlbumId());
	}

	@Override
	public int getChannelId() {
		return 0;
	}

	@Override
	public int getDrmType() {
		return mChannel.getDrmType();
	}

	@Override
	public Map<String, Object> getExtra() {
		return mChannel.getExtra();
	}

	@Override
	public String getLiveChannelId() {
		return mChannel.getLiveChannelId();
	}

	@Override
	public String getLiveProgramId() {
		return String.valueOf(mProgram.getId());
	}

	@Override
	public int getMediaSource() {
		return 0;
	}

	@Override
	public String getTvId() {
		return String.valueOf(mProgram.getVodQid());
	}

	@Override
	public String getVid() {
		return null;
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public boolean isVip() {
		return isVip;
	}

	@Override
	public boolean isOffline() {
		return false;
	}

	@Override
	public void setAlbumId(String albumId) {
	}

	@Override
	public void setChannelId(int channelId) {
	}

	@Override
	public void setDrmType(int drmType) {
	}

	@Override
	public void setExtra(Map<String, Object> extra) {
	}

	@Override
	public void setIsLive(boolean pIsLive) {
	}

	@Override
	public void setIsVip(boolean pIsVip) {
		isVip = pIsVip;
	}

	@Override
	public void setLiveChannelId(String pLiveChannelId) {
	}

	@Override
	public void setLiveProgramId(String pLiveProgramId) {
	}

	@Override
	public void setMediaSource(int pMediaSource) {
	}

	@Override
	public void setTvId(String pTvId) {
	}

	@Override
	public void setVid(String pVid) {
	}

	@Override
	public int getStartPosition() {
		// Gives the offset in ms into the program at the current server time. For example, a
		// program beginning at 10:00 with now at 10:05 returns 300,000. Before the begin time or
		// after the end time it returns 0.
		long now = UniPlayerSdk.getInstance().getServerTimeMillis();
		if(now < mProgram.getBeginTime() || now > mProgram.getEndTime()) {
			return 0;
		}
		// The int cast keeps the offset exact only up to Integer.MAX_VALUE ms, about 24.8 days.
		// Both ends are inclusive, so now equal to begin returns 0 and now equal to end returns
		// the full length.
		return (int)(now - mProgram.getBeginTime());
	}

	@Override
	public void setStartPosition(int pPosition) {
	}

	@Override
	public String getDirectUrl() {
		return null;
	}

	@Override
	public void setDirectUrl(String pUrl) {
	}

	@Override
	public int getInteractType() {
		return 0;
	}

	@Override
	public void setInteractType(int pInteractType) {
	}

	@Override
	public int getLiveType() {
		return 3;
	}

	@Override
	public void setLiveType(int pLiveType) {
	}

	@Override
	public int getMediaType() {
		return 0;
	}

	@Override
	public void setMediaType(int pMediaType) {
	}

	@Override
	public long getPlayLength() {
		return playLength;
	}

	@Override
	public void setPlayLength(long pPlayLength) {
		playLength = pPlayLength;
	}

}
