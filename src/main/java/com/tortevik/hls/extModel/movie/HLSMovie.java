/*
 * Wraps one stream URL and forwards each playback call to a live, VOD or multicast delegate,
 * picked by the type string. A URL starting with "udp" becomes multicast at construction. Any
 * other URL starts as HLS_NON, and in that state the object only issues throttled playlist fetch
 * tasks. The first non-empty playlist passed to upDate creates the live or VOD delegate, and a
 * seek requested before then is stored and replayed onto the VOD delegate. A chunk error while
 * still HLS_NON forces live mode.
 */
package com.tortevik.hls.extModel.movie;

import com.tortevik.common.TSInput;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;

public class HLSMovie {
	
	public final static String HLS_LIVE = "HLS_LIVE"; 

	public final static String HLS_VOD = "HLS_VOD"; 
	
	public final static String HLS_NON = "HLS_NON"; 
	
	private static final String MultiCast_LIVE = "MultiCast_LIVE"; 

	/**
	 * Switches compare this string by value. Only the delegate matching it is created; the other
	 * two stay null.
	 */
	public String type = HLS_NON;

	private LiveMovie liveMovie = null;
	
	private VODMovie vodMovie = null;
	
	private MultiCastLiveMovie multicastLiveMovie = null;

	/**
	 * Seek target stored by seekTo while the mode is still unknown; -1 means none is pending.
	 */
	private int seekTime = -1;
	
	private int seekIndex = -1;
	
	/**
	 * Earliest clock time in ms for the next HLS_NON playlist task; -1 lets the first call
	 * through.
	 */
	private long lastGetTaskTime = -1;
	
	public String url;

	public HLSMovie (String url){
		if(isMultiCastUrl(url)){
			type = MultiCast_LIVE;
			multicastLiveMovie = new MultiCastLiveMovie(url);
		}
		this.url = url;
	}
	
	private boolean isMultiCastUrl(String url) {
		return url.indexOf("udp") == 0;
	}

	public int clear(){
		// Returns the delegate's clear result, or 0 in HLS_NON, where no delegate exists.
		int ret = 0;
		seekIndex = -1;
		seekTime = -1;
		switch (type) {
		case HLS_LIVE :
			ret = liveMovie.clear();
			liveMovie = null;
			break;
		case HLS_VOD :
			ret = vodMovie.clear();
			vodMovie = null;
			break;
		case MultiCast_LIVE:
			ret = multicastLiveMovie.clear();
			multicastLiveMovie = null;
			break;
		}
		return ret;
	}
	
	public int getBuffEndTime(){
		// Live types return -1 for no end; HLS_NON gives 0.
		switch (type) {
		case HLS_LIVE : 
		case MultiCast_LIVE : 
			return -1;
		case HLS_VOD : return vodMovie.getBuffEndTime();
		}
		return 0;
	}
	
	public int getBufferLength(){
		// Multicast and HLS_NON fall through to 0.
		switch (type) {
		case HLS_LIVE : return liveMovie.getBufferLength();
		case HLS_VOD : return vodMovie.getBufferLength();
		}
		return 0;
	}
	
	public int getChunkStartTime(int chunkIndex){
		switch (type) {
		case HLS_LIVE : 
		case MultiCast_LIVE : return -1;
		case HLS_VOD : return vodMovie.getChunkStartTime(chunkIndex);
		}
		return 0;
	}
	
	public int getDuration(){
		switch (type) {
		case HLS_LIVE : 
		case MultiCast_LIVE : 
			return -1;
		case HLS_VOD : return vodMovie.getDuration();
		}
		return 0;
	}
	
	public HLSLoadInfo getM3U8LoadTask(String keyM3U8){
		HLSLoadInfo ret = null;
		// Only HLS_NON and live produce tasks; VOD and multicast get null.
		switch (type) {
		case HLS_NON :
			if(System.currentTimeMillis() < lastGetTaskTime)
				return ret;
			ret = new HLSLoadInfo();
			ret.needUpdate = true;
			ret.m3u8Url = url;
			ret.redirectM3U8 = keyM3U8;
			// Throttles fetches: a task at t=0 sets the limit to 2000, so calls before t=2000
			// return null.
			lastGetTaskTime = System.currentTimeMillis() + 2000;
			break;
		case HLS_LIVE : ret = liveMovie.getM3U8LoadTask(keyM3U8); break;
		}
		return ret;
	}
	
	public HLSLoadInfo getTSLoadTask(int pretime){
		HLSLoadInfo ret = null;
		// Multicast takes no preload time; HLS_NON has nothing to load and returns null.
		switch (type) {
		case HLS_LIVE :
			ret = liveMovie.getTSLoadTask(pretime); break;
		case HLS_VOD : ret = vodMovie.getTSLoadTask(pretime);break;
		case MultiCast_LIVE : 
			ret = multicastLiveMovie.getTSLoadTask();				
		break;
		}
		return ret;
	}
	
	public boolean isDone(){
		boolean ret = false;
		if (HLS_VOD.equals(type)) {
			ret = vodMovie.isDone();
		}
		return ret;
	}

	public boolean isEOF(){
		boolean ret = false;
		if (HLS_VOD.equals(type)) {
			ret = vodMovie.isEOF();
		}
		return ret;
	}
	
	public boolean isVOD(){
		return type.equals(HLS_VOD);
	}
	
	public int pushData(String url, int index , int totalSize, byte[] data, int starPosition, int length, boolean done){
		// Multicast uses only data and starPosition; with no delegate the result is -1.
		switch (type) {
		case HLS_LIVE : return liveMovie.pushData(url, index,totalSize, data, starPosition, length, done);
		case HLS_VOD : return vodMovie.pushData(url, index,totalSize, data, starPosition, length, done);
		case MultiCast_LIVE : return multicastLiveMovie.pushData(data,starPosition);
		} 
		return -1;
	}
	
	public boolean readData(TSInput input, int timeDelta){
		// timeDelta matters only for live; HLS_NON returns true with nothing read.
		switch (type) {
		case HLS_LIVE : return liveMovie.readData(input, timeDelta);
		case HLS_VOD : return vodMovie.readData(input);
		case MultiCast_LIVE : return multicastLiveMovie.readData(input);
		}
		return true;
	}
	
	public boolean seekTo(int seekTime,int ChunkIndex,  boolean fast){
		boolean ret = false;
		// Returns true only when a VOD delegate took the seek. In HLS_NON the target is kept for
		// upDate and false is returned.
		switch (type) {
		case HLS_LIVE : 
		case MultiCast_LIVE : break;
		case HLS_VOD : {
			vodMovie.seekTo( seekTime, ChunkIndex,fast);
			ret = true;;
		}break;
		default:{
			this.seekTime = seekTime;
			this.seekIndex = ChunkIndex;
		}
		}
		return ret;
	}

	public boolean setChunkError(HLSLoadInfo info){
		boolean ret = false;
		switch (type) {
			case HLS_LIVE :
				ret =  liveMovie.setChunkError(info); break;
			case HLS_VOD :
				ret =  vodMovie.setChunkError(info); break;
			case MultiCast_LIVE :
				ret =  true; break;
			// Before any playlist, an error forces live mode. LiveMovie.upDate(null) returns at
			// once, and the error is then recorded there; a failed playlist fetch, for example,
			// raises its error count and yields false.
			default: 
			{
				liveMovie = new LiveMovie(url);
				liveMovie.upDate(null);
				type = HLS_LIVE;
				ret =  liveMovie.setChunkError(info); 
				break;
			}
		}
		return ret;
	}

	public void upDate(HLSList list){
		// Empty playlists are ignored and never decide the mode.
		if(list.list.size() == 0)
			return;
		switch (type) {
		case HLS_LIVE: {
			liveMovie.upDate(list); 
		} break;
		case  HLS_VOD: {
			vodMovie.upDate(list); 
		} break;
		case  MultiCast_LIVE: {
		
		} break;
		case HLS_NON: {
			if(list.isLive){
				liveMovie = new LiveMovie(url);
				liveMovie.upDate(list); 
				type = HLS_LIVE;
			}else{
				vodMovie = new VODMovie(url);
				vodMovie.upDate(list); 
				type = HLS_VOD;
				// The stored seek is applied once to the new VOD delegate and then cleared.
				if(seekTime != -1 || seekIndex != -1){
					vodMovie.seekTo(seekTime, seekIndex, false);
					seekTime = -1;
					seekIndex = -1;
				}
			}
		} break;
		
		}
	}


	
	
}
