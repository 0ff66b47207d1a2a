/*
 * Queues 188-byte packets, each with two PTS values and a start flag, in a ring of reusable frames
 * indexed by ever-growing write and read counters taken modulo size. A writer calls getBuff to
 * fill the next slot, then writeDataInfo to stamp it and advance. Readers peek with the getFirst
 * and getLast methods and consume with readData. readData hands out the slot itself, so its
 * contents hold only until the ring wraps over it.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.utils.LoggerUtil;

/*
 * 
 * 解析用buff
 * 
 */
public class ExtraTrackOutput {

	private volatile int size = 2000;
	private ExtraTrackFrame[] outTrack;
	private long writePos = 0;
	private long readPos = 0;

	int lastReadStreamPTS = 0;
	int lastReadPlayPTS = 0;

	ExtraTrackOutput() {
		outTrack = new ExtraTrackFrame[size];
		for (int i = 0; i < size; i++) {
			outTrack[i] = new ExtraTrackFrame();
		}
	}

	byte[] getBuff() {

		// When full, allocates 500 more frames and copies the unread frames in order to the front.
		// For example, with size 2000, readPos 100 and writePos 2100, frames 100..1999 and 0..99
		// move to 0..1999 and slot 2000 is returned.
		if (writePos - readPos >= size) {
			// grow the buffer, keeping the unread frames
			int num = (int)(writePos - readPos);
			
			int rpos = (int) (readPos % size);
			int dsize = size + 500; 
			ExtraTrackFrame[] temp = new ExtraTrackFrame[dsize];
			
			for (int i = 0; i < dsize; i++) {
				temp[i] = new ExtraTrackFrame();
			}
			int index = 0;
			while (index < num) {
				temp[index].first_packet = outTrack[rpos].first_packet;
				temp[index].oriPTS = outTrack[rpos].oriPTS;
				temp[index].repPTS = outTrack[rpos].repPTS;
				System.arraycopy(outTrack[rpos].data, 0, temp[index].data, 0,
						188);
				index++;
				rpos += 1;
				rpos = rpos % size;
			}
			
			outTrack = temp;
			readPos = 0;
			writePos = num;
			size = dsize;
			LoggerUtil.w( "new buff size: " + size + ", cache size: " + writePos);
		}
		int wpos = (int) (writePos % size);
		return outTrack[wpos].data;
	}

	int getFirstFrameOPTS() {
		int rpos = (int) (readPos % size);
		return outTrack[rpos].oriPTS;
	}

	int getFirstFrameRPTS() {
		int rpos = (int) (readPos % size);
		return outTrack[rpos].repPTS;
	}

	int getLastFrameOPTS() {
		int rpos = (int) ((writePos - 1) % size);
		return outTrack[rpos].oriPTS;
	}

	int getNum() {
		int num = (int) (writePos - readPos);
		return num;
	}

	boolean hasData() {
		return (writePos - readPos) > 0;
	}

	boolean isStartFrame() {
		int rpos = (int) (readPos % size);
		return outTrack[rpos].first_packet;
	}

	ExtraTrackFrame readData() {
		if (readPos >= writePos) {
			LoggerUtil.w("readerror: " + writePos + ", " + readPos);
		}
		int rpos = (int) (readPos % size);
		readPos++;
		lastReadStreamPTS = outTrack[rpos].oriPTS;
		lastReadPlayPTS = outTrack[rpos].repPTS;
		return outTrack[rpos];
	}

	/**
	 * Only the counters are cleared; the frames and the grown size are kept.
	 */
	void reset() {
		writePos = 0;
		readPos = 0;
		lastReadStreamPTS = 0;
		lastReadPlayPTS = 0;
	}

	void writeDataInfo(int oriPTS, int repPTS, int dataLen, boolean ssPacketstart) {
		int wpos = (int) (writePos % size);
		outTrack[wpos].oriPTS = oriPTS;
		outTrack[wpos].repPTS = repPTS;
		outTrack[wpos].first_packet = ssPacketstart;
		writePos++;

	}

	class ExtraTrackFrame {
		byte[] data = new byte[188];
		int oriPTS;
		int repPTS;
		boolean first_packet;
	}

}
