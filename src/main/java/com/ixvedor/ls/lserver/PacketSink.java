/*
 * Holds one pooled cache buffer of stream bytes plus timing counters and three tunable values that
 * the stream parser reads. write appends bytes into the buffer, taking one from the VideoCache
 * pool on first use. updateFrom copies the tunables from the source's listener, updates the timing
 * fields and then appends. reset and recycle hand the buffer back to the pool.
 */
package com.ixvedor.ls.lserver;

import video.cache.VideoCache;
import app.log.Logger2;
import app.media.sample.MediaInfo;

public final class PacketSink {


	public int attempts = 0;

	public int pmtPid = -1;
	public volatile int written; // packet written size
	public int sent = 0;
	private long lastTimestamp = -1;
	long timestamp = -1;
	boolean started;
	int jitter = 0;
	int delta = 0;
	public VideoCache.CacheBuffer buffer;

	/*
	** configuration fields (exported, editable)
	*/
	public long maxAge = 3600;
	public long expiry = 2087;
	public int limit = 15;

	boolean paused;


	public VideoCache.CacheBuffer getBuffer() {
		return buffer;
	}

	/**
	 * The sink owns at most one buffer: a buffer it still holds is returned to the pool, with a
	 * warning, before the new one replaces it.
	 */
	public void setBuffer(VideoCache.CacheBuffer buffer) {
		if(this.buffer != null){
			Logger2.warn("not free");
			VideoCache.getInstance().recycle(this.buffer);
		}
		this.buffer = buffer;
	}

	public void write(VideoCache.CacheBuffer src, int start, int len) {

		if(buffer == null){
			buffer = VideoCache.getInstance().obtain("LOCAL_SERVER");
		}

		// Data is appended at the buffer's current write position, and written grows by len, so
		// repeated calls build a contiguous run.
		buffer.writeBuffer(src,start,buffer.getWritePos(),len);

		written += len;
	}

	void updateFrom(VideoCache.CacheBuffer src, int srcOff, int srcLen, long pts, MediaInfo source,long fileOffset) {
		limit = source.listener.limit;
		expiry = source.listener.expiry;
		maxAge = source.listener.maxAge;
		// The first pts seen becomes the reference. jitter is only refreshed once attempts reaches
		// 2. delta is refreshed for every pts other than -1, so a pts of -1 leaves both unchanged.
		if (lastTimestamp == -1) {
			lastTimestamp = pts;
		} else if (pts != -1 && attempts >= 2) {
			jitter = (int) (pts - lastTimestamp);
		}
		if (pts != -1) {
			delta = (int) (pts - lastTimestamp);
		}

		timestamp = fileOffset;

		write(src,srcOff,srcLen);
	}

	void recycle(){
		if(buffer != null){
			VideoCache.getInstance().recycle(buffer);
		}
	}


	public void reset() {
		attempts = 0;
		written = 0;
		lastTimestamp = -1;
		pmtPid = -1;
		jitter = 0;
		delta = 0;
		sent = 0;
		started = false;
		maxAge = 3600;
		expiry = 2087;
		limit = 15;
		paused = false;
		timestamp = -1;
		// The buffer goes back to the pool and the field is cleared, so the next write obtains a
		// fresh one.
		if(buffer != null){
			VideoCache.getInstance().recycle(buffer);
			buffer = null;
		}
	}

}
