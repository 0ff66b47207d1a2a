/*
 * Keeps the chunks of a live HLS playlist in a 1024-slot ring, where the chunk with running index
 * n sits in slot n % 1024. upDate appends new playlist entries at updateIndex and schedules the
 * next playlist check. getTSLoadTask hands out the download at loadIndex, pushData writes bytes
 * into the matching slot, and readData consumes the chunk at readIndex and moves on. readIndex
 * only advances while it is below loadIndex, so reading stays behind the download position.
 * checkIgnore marks queued chunks ignored when latency grows too large, and readData returns false
 * once playlist or segment error counts exceed hls_error_chunk_max.
 */
package com.tortevik.hls.extModel.movie;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.data.HLSChunk;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveMovie {

	/**
	 * Ring capacity; for example, chunk 1030 lands in slot 6.
	 */
	private static final int CHUNK_SIZE = 1024;

	/**
	 * The constructor fills this with nulls so get and set by slot work from the start; a null
	 * slot was never filled.
	 */
	private List<HLSChunk> chunkList = new ArrayList<HLSChunk>(CHUNK_SIZE);

	private int loadIndex;

	private int readIndex;

	private int updateIndex;

	private int M3U8ErrorCnt = 0;
	
	private int TSErrorCnt = 0;

	/**
	 * -1 until the first playlist. Afterwards it holds the next media sequence expected, or
	 * updateIndex when the playlist carries no sequence.
	 */
	private long sequence = -1;

	private float targetDuration = 10; 

	private String liveStreamUrl;
	
	private String targetUrl = "";

	/**
	 * Earliest clock time in ms for the next playlist task; upDate sets it from the last entry's
	 * duration.
	 */
	private long checkM3U8Time = -1;

	/**
	 * 由于网络延迟 严重 导致被忽略 的片 的个数
	 */
	private int totalIgnoredChunkCount = 0; 

	private int chunkLength = 0;

	private int bufferLength = 0;

	LiveMovie(String liveStreamUrl) {

		this.liveStreamUrl = liveStreamUrl;

		for (int i = 0; i < CHUNK_SIZE; i++) {
			chunkList.add(i, null);
		}

	}

	/**
	 * Walks from the newest queued chunk down to just above readIndex, ignoring chunks until the
	 * excess over hls_live_delay_min is covered. For example, with max 30000, min 10000, 28000
	 * queued and timeDelta 4000, the excess is 22000, so three chunks of 10000 are ignored.
	 */
	private void checkIgnore(int timeDelta) {
		if (getChunkLength() + timeDelta < CooperRuntime.getInstance().hls_live_delay_max)
			return;
		int totalTimeLentgH = timeDelta + getChunkLength() - CooperRuntime.getInstance().hls_live_delay_min;
		for (int index = updateIndex - 1; index > readIndex && totalTimeLentgH > 0; index--) {
			HLSChunk chunk = chunkList.get((index) % CHUNK_SIZE);
			if (!chunk.ignore) {
				totalIgnoredChunkCount++;
				LoggerUtil.w("Ignored chunk index:" + index + " , url : "
						+ chunk.url + " , lost count : " + totalIgnoredChunkCount);
				totalTimeLentgH -= chunk.duration;
				chunk.ignore = true;
			}
		}
		
	}

	private int getChunkLength() {

		// Scans all 1024 slots, summing the durations of non-ignored chunks after the one being
		// read.
		chunkLength = 0;

		for (HLSChunk chunk : chunkList) {
			if (chunk == null)
				continue;
			if (chunk.index > readIndex && !chunk.ignore) {
					chunkLength += chunk.duration;
			}
		}
		return chunkLength;
	}

	public int clear() {
		// Returns the sum of the chunks' release results.
		int ret = 0;
		loadIndex = 0;
		updateIndex = 0;
		readIndex = 0;
		sequence = -1;
		M3U8ErrorCnt = 0;
		TSErrorCnt = 0;
		chunkLength = 0;
		bufferLength = 0;
		liveStreamUrl = "";
		checkM3U8Time = -1;
		if(chunkList != null){
			for (HLSChunk chunk : chunkList) {
				if(chunk != null){
					ret += chunk.release();
				}
			}
			chunkList.clear();
		}
		return ret;
	}

	int getBufferLength() {
		// The chunk being read adds only its unread part, and the chunk being loaded adds only
		// what has arrived. Chunks between them add their full duration. Chunks outside
		// readIndex..loadIndex, ignored chunks and errored chunks add nothing.
		bufferLength = 0;

		for (HLSChunk chunk : chunkList) {
			if (chunk == null)
				continue;
			if (chunk.index < readIndex || chunk.index > loadIndex
					|| chunk.ignore || chunk.onError) {
				continue;
			}
			if (chunk.index == readIndex) {
				bufferLength += (chunk.duration - chunk.getReadBuffer());
				continue;
			}

			if (chunk.index == loadIndex) {
				bufferLength += chunk.getLoadBuffer();
				continue;
			}
			bufferLength += chunk.duration;
		}

		return bufferLength;
	}

	HLSLoadInfo getM3U8LoadTask(String keyM3U8) {

		HLSLoadInfo ret = null;
		if (System.currentTimeMillis() < checkM3U8Time)
			return ret;
		// The next allowed time moves by 2000 ms from the previous one (from now when none is set
		// yet); upDate sets it afresh from the clock.
		checkM3U8Time = (checkM3U8Time == -1 ? System.currentTimeMillis() : checkM3U8Time) + 2000;
		ret = new HLSLoadInfo();
		ret.needUpdate = true;
		ret.m3u8Url = liveStreamUrl;
		ret.redirectM3U8 = keyM3U8;
		return ret;
	}

	HLSLoadInfo getTSLoadTask(int timeDelta) {

		// backPressure
		HLSLoadInfo ret = null;
		if (StreamBuffer.getInstance().getVideoFreeSize() < 33088
				&& timeDelta + getBufferLength() >= 20000) {
			return ret;
		}

		if (loadIndex >= updateIndex)
			return ret;

		if (targetUrl == null || targetUrl.equals(""))
			return ret;

		for (; loadIndex < updateIndex; loadIndex++) {

			// Downloads run at most 32 chunks ahead of the reader.
			if (loadIndex - readIndex >= 32)
				break;

			HLSChunk chunk = chunkList.get((loadIndex) % CHUNK_SIZE);

			if (chunk == null)
				break;

			// Chunks that need no download are passed over, moving loadIndex past them.
			if(chunk.ignore || chunk.isDone() || chunk.onError || chunk.eof){
				continue;
			}
			
			ret = new HLSLoadInfo();
			ret.needUpdate = false;
			ret.m3u8Url = liveStreamUrl;
			ret.duration = chunk.duration;
			ret.index = chunk.index;
			// pushData matches this name, liveStreamUrl plus the index, before writing.
			ret.chunkName = liveStreamUrl + chunk.index;
			ret.offSet = 0;
			if(chunk.url.toLowerCase().startsWith("http")){
				ret.tsUrl = chunk.url;
			}else if(chunk.url.startsWith("/")){
				// A root path is resolved against the host of the target playlist URL.
				int hostEnd = targetUrl.indexOf("/", targetUrl.indexOf("://") + 3);
				if(hostEnd < 0)
					hostEnd = targetUrl.length();
				ret.tsUrl = targetUrl.substring(0, hostEnd) + chunk.url;
			}else{
				String url = targetUrl;
				if(url.contains(".m3u8"))
					url = url.substring(0, url.indexOf(".m3u8"));
				url = url.substring(0, url.lastIndexOf("/")+1) + chunk.url;
				ret.tsUrl = url;
			}
			chunk.release();
			// Breaking before the increment leaves loadIndex on the handed-out chunk, so
			// getBufferLength counts its arrived data through getLoadBuffer.
			break;
		}

		return ret;
	}
	
	int pushData(String url, int index, int totalSize, byte[] data,
			int starPosition, int length, boolean done) {
		if (chunkList == null)
			return -1;
		HLSChunk chunk = chunkList.get((index) % CHUNK_SIZE);
		// Each slot is reused every 1024 chunks, so the name check rejects data meant for an older
		// chunk with -2.
		if (chunk == null || !(liveStreamUrl + chunk.index).equals(url)) {
			return -2;
		}
		return chunk.writeData(data, totalSize, starPosition, length, done);
	}

	boolean readData(TSInput input, int timeDelta) {

		// With nothing queued, readData keeps waiting (true) unless playlist errors have exceeded
		// the limit.
		if (readIndex == updateIndex) {
			 boolean rt = true;
			if (M3U8ErrorCnt > CooperRuntime.getInstance().hls_error_chunk_max)
				rt = false;
			if(!rt){
				LoggerUtil.e("M3U8ErrorCnt Hit && Buffer is empty " + readIndex + " , " + updateIndex + " , "
						+ M3U8ErrorCnt + " , " + targetDuration);
			}
			return rt;
		}

		HLSChunk chunk = chunkList.get((readIndex) % CHUNK_SIZE);

		if (chunk == null)
			return true;

		//忽略的包 直接释放
		if (chunk.ignore) {
			TSErrorCnt = 0;
			chunk.release();
			if (readIndex < loadIndex)
				readIndex++;
			return true;
		}

		// An errored chunk is skipped. Consecutive errors count toward the limit, and a fully read
		// or ignored chunk resets the count.
		if (chunk.onError) {
			chunk.release();
			if (readIndex < loadIndex)
				readIndex++;
			TSErrorCnt++;
			boolean rt = true;
			if (TSErrorCnt > CooperRuntime.getInstance().hls_error_chunk_max)
				rt = false;
			if(!rt){
				LoggerUtil.e("TSErrorCnt Hit"
		    			+ readIndex + " , " + updateIndex + " , "
						+ TSErrorCnt + " , " + targetDuration);
			}
			return rt;
		}

		// This chunk was already fully read, so the reader just moves on.
		if (chunk.eof) {
			if (readIndex < loadIndex)
				readIndex++;
			return true;
		}

		if(chunk.hasData())
		{
			input.videoLen = chunk.readData(input.videoData);
			input.streamName = 0;
			input.chunkIndex = chunk.index;
			input.chunkDone = chunk.isEOF();
			input.chunkSize = chunk.size();
			input.chunkStartTime = 0;
			input.chunkDuration = chunk.duration;
			input.streamId = "live";
			if(input.chunkDone){
				LoggerUtil.d("end read chunk : " + chunk.index + " , " + chunk.url);
			}
			// Once fully read, the chunk is released and flagged eof so later visits skip it.
			// Latency is then checked with the reader on the next chunk.
			if(chunk.isEOF()){
				chunk.release();
				chunk.eof = true;
				TSErrorCnt = 0;
				if (readIndex < loadIndex)
					readIndex++;
				checkIgnore(timeDelta);
			}
		}
		return true;

	}

	/**
	 * A playlist failure only counts toward M3U8ErrorCnt and returns false. A segment failure
	 * flags the chunk and returns true only if it is the one being read, advancing past it when
	 * the download position allows.
	 */
	boolean setChunkError(HLSLoadInfo info) {
		boolean ret = false;

		if (info.needUpdate) {
			M3U8ErrorCnt++;
			ret = false;
		} else {
			HLSChunk chunk = chunkList.get((info.index) % CHUNK_SIZE);
			chunk.onError = true;
			if (readIndex == info.index) {
				if (readIndex < loadIndex)
					readIndex++;
				ret = true;
			}
		}
		return ret;
	}

	void upDate(HLSList list) {
		if(list == null) return;
		targetDuration = list.targetDuration;
		if(list.targetUrl != null && !list.targetUrl.equals(""))
			targetUrl = list.targetUrl;
		float es_duration = 0;
		M3U8ErrorCnt = 0;
		// On the first playlist, walks back from the last entry summing durations and starts after
		// the entry where the sum exceeds hls_live_delay_min, or at the last entry itself. For
		// example, five 4000 entries with min 10000 reach 12000 at entry 2, so loading starts at
		// 3. Entry 0 is never summed, and if the sum never exceeds the minimum, loadIndex keeps
		// its value.
		if (this.sequence == -1) {
			int timeLength = 0;
			for (int i = list.list.size()-1; i > 0 ; i--) {
				timeLength += list.list.get(i).duration;
				if (timeLength > CooperRuntime.getInstance().hls_live_delay_min) {
					this.loadIndex = i != list.list.size()-1 ? i + 1 : i;
					break;
				}
			}

			readIndex = loadIndex;
		}

		if (list.sequence == -1) {
			// Without a media sequence, entries are deduplicated by URL against the whole ring.
			for (HLSChunk chunk : list.list) {
				boolean isNew = true;

				for (HLSChunk chunk2 : this.chunkList) {
					if (chunk2 == null)
						continue;
					if (chunk2.url.equals(chunk.url)) {
						isNew = false;
						break;
					}
				}
				
				if(isNew)
				if (updateIndex - CHUNK_SIZE < readIndex) {
					HLSChunk rl = chunkList.get((updateIndex) % CHUNK_SIZE);
					if (rl != null) {
						rl.release();
					}
					chunk.index = updateIndex;
					chunk.sequence = updateIndex;
					chunkList.set((updateIndex) % CHUNK_SIZE, chunk);			
					LoggerUtil.d("upDate one: " + (chunk.index) + " , " + chunk.url
							+ " , targetDuration:" + targetDuration );
					updateIndex++;
				}
				sequence = updateIndex;
				es_duration = chunk.duration;
			}
		} else {
			// Entry k has sequence list.sequence + k. An existing chunk with that sequence gets
			// the new URL, and only sequences at or beyond the stored one are appended. For
			// example, stored 105 with four entries from 103 appends 105 and 106 and stores 107.
			long sequence = list.sequence;
			for (HLSChunk chunk : list.list) {
				for (HLSChunk chunk2 : this.chunkList) {
					if (chunk2 != null && chunk2.sequence == sequence)
						chunk2.url = chunk.url;
					}
				if(sequence >= this.sequence)
				if (updateIndex - CHUNK_SIZE < readIndex) {
					HLSChunk rl = chunkList.get((updateIndex) % CHUNK_SIZE);
					if (rl != null) {
						rl.release();
					}
					chunk.index = updateIndex;
					chunk.sequence = sequence;
					chunkList.set((updateIndex) % CHUNK_SIZE, chunk);
					LoggerUtil.d("upDate : " + (chunk.index) + " , " + (int) chunk.sequence + " , " + chunk.url + " , targetDuration:" + targetDuration );
					updateIndex++;
				}		
				es_duration = chunk.duration;
				sequence++;
			}
			if(this.sequence < sequence){
				this.sequence = sequence;
			}
		}

	    long minCheckM3U8Time = 1500;
	    long maxCheckM3U8Time = 10000;
		// Next playlist check comes after the last entry's duration minus 1000, clamped to
		// 1500..10000 ms: 6000 gives 5000, and 2000 gives 1500.
		checkM3U8Time = System.currentTimeMillis() + Math.max(minCheckM3U8Time, Math.min((long)(es_duration - 1000 ),maxCheckM3U8Time));

	}


 
}
