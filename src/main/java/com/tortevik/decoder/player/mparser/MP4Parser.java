/*
 * Buffers incoming bytes until a whole moov box is cached, then hands everything up to moov's end
 * to BoxFactory and copies tables and codec settings from its video and audio box maps into public
 * fields. Call parseMoov with each new chunk: it returns PARSE_CACHING while moov is incomplete
 * and PARSE_OK once parsed. After that it returns PARSE_NOTHING, and it returns PARSE_ERROR on a
 * bad box size. getIDRFrameABSPos and getIDRFrameTimeMS then read the same maps to turn stss sync
 * samples into byte offsets and times.
 */
package com.tortevik.decoder.player.mparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MP4Parser {
	/**
	 * Cache offset where the next top-level header is expected. It is kept between parseMoov calls
	 * so boxes already walked are not rescanned, and it can point past the cached data when a box
	 * has only partly arrived.
	 */
	private int curBoxEndPos = 0;  // boxEnd without moov box
	
	/**
	 * Holds -1 until a moov header is seen, then the cache offset just past moov's end.
	 */
	private int moovBoxEndPos = -1;
	public static final int PARSE_OK = 1;
	private static final int PARSE_ERROR = -1;
	private static final int PARSE_CACHING = 0;
	private boolean hasParsed = false;
	private static final int PARSE_NOTHING = 2;
	
	
    private final static int STREAMTYPE_H264     = 0x1B;
	private final static int STREAMTYPE_HEVC     = 0x24;
	private final static int STREAMTYPE_AC_3     = 0x81;
	private final static int STREAMTYPE_AAC      = 0x0F;

    
	//for video 
	public int videoStreamType = -1;
	//for audio
	public int audioStreamType = -1;
	public int audioObjectType = -1;
	public int audioFreIndex = -1;
	public int audioChannels = -1;
	
	public int videoTimeScale;
	public int audioTimeScale;
	public int videoSampleDelta;
	public int audioSampleDelta;
	
	//common 
	public List<byte[]> naluDataList = null;
	public List<SamplePTSOffset> ptsOffsetList = null;
	public List<Integer> videoSampleSizeList = null;
	public List<Integer> audioSampleSizeList = null;
	public List<Integer> videoChunkOffsetList = null;
	public List<Integer> audioChunkOffsetList = null;
	public List<Integer> videoIDRSampleNumList = null;
	public List<StscData> videoStscDataList = null;
	public List<StscData> audioStscDataList = null;	

	
	
	private final BoxFactory boxFactory = new BoxFactory();
	/**
	 * Looked up by name in the StreamBuffer singleton; release hands it back with recycleBuffer.
	 */
	private final StreamBuffer.SBuffer mp4HeaderCache = StreamBuffer.getInstance().getBuffer("VIDEO_CACHE");
	
	/**
	 * Must run after boxFactory.parseMoov has filled both maps. Each field is assigned only when
	 * its box exists, otherwise it keeps its earlier value.
	 */
	private void checkParas() {
        BaseBox box = null;
		Map<String, BaseBox> videoBoxMap = boxFactory.getVideoBoxMap();
		Map<String, BaseBox> audioBoxMap = boxFactory.getAudioBoxMap();
		box = videoBoxMap.get("mdhd");
		if (box != null){
			videoTimeScale = box.timeScale;
		}
		box = videoBoxMap.get("stts");
		if (box != null){
			videoSampleDelta = box.sampleDelta;
			LoggerUtil.i("mp4 sampleDelta video: " + videoSampleDelta);
		}
		box = audioBoxMap.get("mdhd");
		if (box != null){
			audioTimeScale = box.timeScale;
		}
		box = audioBoxMap.get("stts");
		if (box != null){
			audioSampleDelta = box.sampleDelta;
			LoggerUtil.i("sampleDelta audio: " + audioSampleDelta);
		}
		
		box = videoBoxMap.get("ctts");
		if (box != null) {
			ptsOffsetList = box.cttsBoxList;		
		}
		
		box = videoBoxMap.get("stss");
		if (box != null){
			videoIDRSampleNumList = box.stssBoxList;
		}
		
		box = videoBoxMap.get("stsc");
		if (box != null){
			videoStscDataList = box.stscBoxList;
		}
		box = audioBoxMap.get("stsc");
		if (box != null){
			audioStscDataList = box.stscBoxList;
				
		}
		
		box = videoBoxMap.get("stsz");
		if (box != null){
			videoSampleSizeList = box.stszBoxList;
			if (videoSampleSizeList.size() <= 1) {
				LoggerUtil.w("not supported");
			}
		}
		box = audioBoxMap.get("stsz");
		if (box != null){
			audioSampleSizeList = box.stszBoxList;
			if (audioSampleSizeList.size() <= 1) {
				LoggerUtil.w("not supported");
			}
		}
		
		box = videoBoxMap.get("stco");
		if (box != null){
			videoChunkOffsetList = box.stcoBoxList;
		}
		
		box = audioBoxMap.get("stco");
		if (box != null){
			audioChunkOffsetList  = box.stcoBoxList;
		}
		
		
		// hvcC is checked before avcC, so if both exist the H.264 type and the avcC NAL list win.
		box = videoBoxMap.get("hvcC");
		if (box != null) {
            videoStreamType = STREAMTYPE_HEVC;
			naluDataList = box.naluDataList;
		}
		
		box = videoBoxMap.get("avcC");
		if (box != null) {
			videoStreamType = STREAMTYPE_H264;
			naluDataList = box.naluDataList;
		}

		//audio
		box = audioBoxMap.get("mp4a");
		if (box != null) {
			audioStreamType = STREAMTYPE_AAC;
		} else {
			audioStreamType = STREAMTYPE_AC_3;
		}
		box = audioBoxMap.get("esds");
		if (box != null) {
			audioObjectType = box.audioObjectType;
			audioFreIndex = box.audioFreIndex;
			audioChannels = box.audioChannels;
		}

        // A single stsc entry is expanded to one entry per chunk. This list is the stsc box's own
        // list object, so getIDRFrameABSPos, whose run loop needs at least two entries, sees the
        // expansion. For example, 5 samples per chunk with 3 chunk offsets gives entries for first
        // chunks 1, 2 and 3, each with 5 samples.
        if (videoStscDataList != null && videoChunkOffsetList != null && videoStscDataList.size() == 1) {
			LoggerUtil.w("video each chunk only one sample");
			int videoSampPerChunk = videoStscDataList.get(0).iSampPerChunk;
			videoStscDataList.clear();
			for (int i = 0; i < videoChunkOffsetList.size(); i++) {
				StscData stscData = new StscData();
				stscData.iFirstChunk = i+1;
				stscData.iSampPerChunk = videoSampPerChunk;
				stscData.iSampDesIndex = 1;
				videoStscDataList.add(stscData);
			}			
		}
		if (audioStscDataList != null && audioChunkOffsetList != null && audioStscDataList.size() == 1) {
			LoggerUtil.w("audio each chunk only one sample");
			int audioSampPerChunk = audioStscDataList.get(0).iSampPerChunk;
			audioStscDataList.clear();
			for (int i = 0; i < audioChunkOffsetList.size(); i++) {
				StscData stscData = new StscData();
				stscData.iFirstChunk = i+1;
				stscData.iSampPerChunk = audioSampPerChunk;
				stscData.iSampDesIndex = 1;
				audioStscDataList.add(stscData);
			}			
		}
	}
	
	/**
	 * Returns null unless stss, stsc, stco and stsz all exist. It first lists the first and last
	 * 1-based sample of every chunk, then turns each sync sample into an absolute file offset by
	 * adding the sizes of earlier samples in its chunk to that chunk's offset. Last, it appends
	 * where the file's final chunk ends.
	 */
	public List<Integer> getIDRFrameABSPos() {
		List<Integer> IDRFrameAbsPos = null;
		List<Integer> videoIDRList = null;
		List<Integer> start = null;
		List<Integer> end = null;
		List<StscData> videoStscList = null;	
		List<Integer> videoStcoList = null;
		List<Integer> videoStszList = null;
		 
		int prev = 0;
		int videoSampleNum ;
		BaseBox box = null;
		
		Map<String, BaseBox> videoBoxMap = boxFactory.getVideoBoxMap();
		if (videoBoxMap == null) {
			LoggerUtil.e("no video map");
			return null;
		}
		
		box = videoBoxMap.get("stss");
		if (box != null){
			videoIDRList = box.stssBoxList;
		}
	    
		box = videoBoxMap.get("stsc");
		if (box != null){
			videoStscList = box.stscBoxList;
		}
				
		box = videoBoxMap.get("stco");
		if (box != null){
			videoStcoList  = box.stcoBoxList;
		}
		
		box = videoBoxMap.get("stsz");
		if (box != null){
			videoStszList = box.stszBoxList;
		}
		if (null == videoIDRList || null == videoStscList || 
			null == videoStcoList || null == videoStszList) {
			LoggerUtil.e("no video map");
			return null;  
		}
		//get idr position
		IDRFrameAbsPos = new ArrayList<Integer>(videoIDRList.size());
		
		//get video start samplenum and end samplenum for each chunk
		start = new ArrayList<Integer>(videoStcoList.size());
		end = new ArrayList<Integer>(videoStcoList.size());

		int i;
		// For example, entries (first chunk 1, 2 samples) and (first chunk 3, 1 sample) with 4
		// chunks produce ranges 1-2, 3-4, 5-5 and 6-6.
		for (i = 0; i < videoStscList.size() -1; i++){
			StscData data = videoStscList.get(i);
			StscData nextdata = videoStscList.get(i+1);
			
			// prev holds the last sample number of the previous run (0 at first), so adding 1
			// gives the first sample of this run.
			prev+=1;
			videoSampleNum = data.iSampPerChunk + prev - 1;
			start.add(prev);
			end.add(videoSampleNum);

		    int j;
			for (j = 0; j < nextdata.iFirstChunk - data.iFirstChunk -1; j++) {				
				prev = videoSampleNum + 1;
				videoSampleNum = data.iSampPerChunk + prev - 1;
				start.add(prev);
				end.add(videoSampleNum);
			}
			// The last entry has no following entry to bound it, so its samples-per-chunk is
			// applied to every chunk from its first chunk through the stco count.
			if (i + 1 == videoStscList.size() -1) {
				for (int k = nextdata.iFirstChunk; k <= videoStcoList.size(); k++) {
					prev = videoSampleNum + 1;
					videoSampleNum = nextdata.iSampPerChunk + prev - 1;
					start.add(prev);
					end.add(videoSampleNum);
				}
			}
			// Carrying the last sample number forward lets the next run's +1 continue the
			// numbering.
			prev = videoSampleNum;
		}		
		
		LoggerUtil.i("mp4 start: " + start.toString() + ", " + start.size());
		LoggerUtil.i("mp4   end: " + end.toString() + ", " + end.size());
		
		// The result starts with 0. It then holds one offset per sync sample that falls inside a
		// chunk range, and ends with a single end offset.
		IDRFrameAbsPos.add(0);
		for (i = 0; i < videoIDRList.size(); i++){
			int idr = videoIDRList.get(i);
			for (int j = 0; j < start.size(); j++) {
				if (idr >= start.get(j) &&
					idr <= end.get(j)) {
					int iStartSample = start.get(j);
					int ioffset = idr - iStartSample;
					int Offset = videoStcoList.get(j);
					int k;
					// For example, sync sample 4 in the range 3-4 at chunk index 1 gives ioffset
					// 1, so the offset is stco[1] plus stsz[2], the size of sample 3.
					for (k = 0; k < ioffset; k++) {
						Offset += videoStszList.get(iStartSample -1 + k);						
					}
					IDRFrameAbsPos.add(Offset);
				}
			}
		}
		// end position of the last chunk
		box = videoBoxMap.get("stco");
		BaseBox boxa = boxFactory.getAudioBoxMap().get("stco");
		int videoPos = 0;
        int audioPos = 0;
        
		if ((box != null) && (videoStcoList = box.stcoBoxList).size() != 0) {
			videoPos= videoStcoList.get(videoStcoList.size() -1);
		}
		
		// videoStcoList is reused here to hold the audio chunk offsets.
		if ((boxa != null) && (videoStcoList = boxa.stcoBoxList).size() > 0) {
			audioPos= videoStcoList.get(videoStcoList.size() -1);
		}
		//test whether video is at last
		if (audioPos < videoPos) {
			box = videoBoxMap.get("stsc");
			BaseBox boxb = videoBoxMap.get("stsz");
			videoStscList = null;
			videoStszList = null;
			if (box != null) {
				videoStscList = box.stscBoxList;
			}
			if (boxb != null) {
				videoStszList = boxb.stszBoxList;
			}
			i = 0;
			prev = 0;
			if (videoStscList != null) {
				prev = videoStscList.get(videoStscList.size() - 1).iSampPerChunk;
			}
			// Adds the sizes of the last iSampPerChunk samples of the last stsc entry. For
			// example, a chunk at 5000 holding samples of 300 and 200 bytes gives 5500.
			while (i < prev) {
				if (videoStszList != null) {
					videoPos+= videoStszList.get(videoStszList.size() - 1 - i);
				}
				i++;
			}
			
			IDRFrameAbsPos.add(videoPos);  
		} else {
			Map<String, BaseBox> audioBoxMap = boxFactory.getAudioBoxMap();
			box = audioBoxMap.get("stsc");
			BaseBox boxb = audioBoxMap.get("stsz");
			videoStscList = null;
			videoStszList = null;
			if (box != null) {
				videoStscList = box.stscBoxList;
			}
			if (boxb != null) {
				videoStszList = boxb.stszBoxList;
			}
			i = 0;
			prev = 0;
			if (videoStscList != null) {
				prev = videoStscList.get(videoStscList.size() - 1).iSampPerChunk;
			}
			while (i < prev) {
				if (videoStszList != null) {
					audioPos+= videoStszList.get(videoStszList.size() - 1 - i);
				}
				i++;
			}
			
			IDRFrameAbsPos.add(audioPos);  	
		}

		
		LoggerUtil.w("mp4 idrpos: " + IDRFrameAbsPos.toString());	
		
		return IDRFrameAbsPos;
		
	}
	
	/**
	 * Returns null when stss or stts is missing. Every frame is timed with the first stts delta.
	 * The list starts with 0, followed by one time per sync sample at (sample number - 1) times
	 * the frame duration.
	 */
	public List<Integer> getIDRFrameTimeMS() {
		int IDRFrameTimeMs = 0;
		List<Integer> IDRFrameTime = new ArrayList<Integer>();
		IDRFrameTime.add(0);
		List<Integer> list = null;
		List<SampleData> sttsList = null;
		BaseBox box = null;
		int timeScale =0;
		
		Map<String, BaseBox> videoBoxMap = boxFactory.getVideoBoxMap();
		if (videoBoxMap == null) {
			LoggerUtil.e("no video map");
			return null;
		}
		
		box = videoBoxMap.get("stss");
		if (box != null){
			list = box.stssBoxList;
		}
        
		box = videoBoxMap.get("stts");
		if (box != null){
			sttsList = box.sttsBoxList;
		}
		
		box = videoBoxMap.get("mdhd");
		if (box != null){
			timeScale = box.timeScale;
		}
		
		if (sttsList == null || list == null) {
			LoggerUtil.e("no sttsBox");
			return null;
		}
		// The long product avoids int overflow, and the result is truncated. For example, delta
		// 1001 at timescale 30000 gives 33 ms, so sync sample 31 maps to 990.
		IDRFrameTimeMs = (int)(sttsList.get(0).iSampleDelta * 1000L/timeScale);
		LoggerUtil.i("video frame duration: " + IDRFrameTimeMs);
		int i;
		for (i = 0; i < list.size(); i++) {
			int idr = list.get(i) - 1;
			IDRFrameTime.add((idr)* IDRFrameTimeMs);
		}
		LoggerUtil.i("idr frame time : " + IDRFrameTime.toString());
				
		return IDRFrameTime;
		
	}
	
	
	/**
	 * Appends the new bytes to the cache, walks top-level headers until it reaches moov or runs
	 * out of cached header bytes, and parses only once all bytes through moov's end have arrived.
	 */
	public int parseMoov(byte[] data, int pos, int size) {
		if (hasParsed) {
			return PARSE_NOTHING;
		}
		
		mp4HeaderCache.writeData(data, pos, mp4HeaderCache.getWritePos(), size);

		while (curBoxEndPos < mp4HeaderCache.getSize()) {
			// A partial header stays cached, and the walk resumes here on the next call.
			if (mp4HeaderCache.getSize() - curBoxEndPos < BaseBox.BOX_HEADER_SIZE) {
				break;
			}
			
			byte highest = (byte) mp4HeaderCache.getByte(curBoxEndPos);
			byte higher = (byte) mp4HeaderCache.getByte(curBoxEndPos+1);
			byte high = (byte) mp4HeaderCache.getByte(curBoxEndPos+2);
			byte low = (byte) mp4HeaderCache.getByte(curBoxEndPos+3);
			// Big-endian 32-bit size. For example, bytes 00 00 03 E8 give 1000.
			int boxSize = (highest & 0xFF) << 24 | (higher & 0xFF) << 16 | (high & 0xFF) << 8 | (low & 0xFF);			
			
			byte[] boxTypeBuf = new byte[4];
			mp4HeaderCache.readData(curBoxEndPos+4, boxTypeBuf, 0, 4);
			String boxType = new String ( boxTypeBuf );
			
			// Rejects a size of zero or less, and any size that would overflow curBoxEndPos when
			// added.
			if (boxSize <= 0 || boxSize > Integer.MAX_VALUE - curBoxEndPos) {
				LoggerUtil.e("ERROR PROCESS, box size too large : " + boxSize);
				return PARSE_ERROR;
			}
			
			// Moving past the box before it has fully arrived lets the next call continue with the
			// following header. For example, a 24-byte ftyp then a 1000-byte moov sets
			// moovBoxEndPos to 1024.
			curBoxEndPos += boxSize;
			if (boxType.equals("moov")) {
				moovBoxEndPos =  curBoxEndPos;
				break;
			}
		}
				
		// The copy starts at cache offset 0, so boxes before moov are included and moovBoxEndPos
		// serves as its length.
		if (moovBoxEndPos > 0 && mp4HeaderCache.getSize() >= moovBoxEndPos) {	
			PData box = new PData();
			byte[] data2 = new byte[moovBoxEndPos];		
			box.data = data2;
			box.offset = 0;
			mp4HeaderCache.readData(0, data2, 0, moovBoxEndPos);
			boxFactory.parseMoov(box, moovBoxEndPos);

			// checkParas reads the maps that boxFactory.parseMoov has just filled, so the order
			// matters; hasParsed then makes later calls return PARSE_NOTHING.
			checkParas();
			hasParsed = true;
			return PARSE_OK;			
		}
		
		return PARSE_CACHING;
	}
	
	public void release() {
		boxFactory.release();
		StreamBuffer.getInstance().recycleBuffer(mp4HeaderCache);
	}

}
