/*
 * Maps byte positions in a track's data to sample indices and times, and seek times back to
 * positions, using arrays taken by reference from an MP4Box at construction. When fixedSampleSize
 * is nonzero, a sample's position is startOffset plus index times that size; otherwise it comes
 * from sampleTimes, which is searched by binary search. Times treat sampleDurations[1] as the
 * duration of every sample and timeScale as ticks per second, converted either to milliseconds or
 * to a 90000-per-second clock.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.utils.Logger2;

public class SampleIndex {
	private static final int MILLIS_PER_SECOND = 1000;
	private static final int CLOCK_RATE = 90000;

	private int trackId;
	private int timeScale;
	
	private int[] sampleDurations;
	private int[] sampleOffsets;
	private MP4Box.SampleTimeEntry[] sampleTimes;
	private int startOffset;
	private int mode;
	private int fixedSampleSize;
	int frameDuration;
	int trackType;
	int firstSampleOffset;
	int ctsShift;
	int fixedSampleSizeBase;

	SampleIndex(MP4Box track) { 
		trackId = track.duration;
		timeScale = track.timeScale;
		trackType = track.streamType;
		this.sampleDurations = track.sttsTable;
		this.sampleOffsets = track.sampleSizes;
		this.sampleTimes = track.sampleTimes;
		this.startOffset = track.firstChunkOffset;
		this.mode = track.sttsEntryCount;
		this.fixedSampleSize = track.sampleSize;
		if(this.timeScale != 0) {
			// Example: a duration of 3000 ticks at timeScale 30000 gives 3000 * 90000 / 30000 =
			// 9000; a zero timeScale leaves frameDuration at 0.
			this.frameDuration = (this.sampleDurations[1] * CLOCK_RATE / this.timeScale);
		} else {
			Logger2.debug("WRONG PROCESS, cannot get timeScale");
		}

		this.firstSampleOffset = track.channelCount;
		this.ctsShift = track.samplingFrequencyIndex;
		this.fixedSampleSizeBase = track.audioObjectType;
	} 

	private int toPosition(int index) {
		int relativePosition;
		if (fixedSampleSize != 0) {
			relativePosition = index * fixedSampleSize;
		} else {
			relativePosition = sampleTimes[index].mSamplePosition;
		}
		
		return startOffset + relativePosition;
	}

	/**
	 * Binary search for the last sample whose mSamplePosition is at or below position minus
	 * startOffset; at most one pass per sample, and once low meets high it returns low without
	 * testing it.
	 */
	private int findSampleIndex(int position) {
		int index = 0;
		int realOffsetIndex = position - startOffset;
		int total = this.sampleTimes.length;
		int low = 0;
		int high = total - 1;
		for (int ii = 0; ii < total; ii++) {
			index = (low + high) / 2;
			if (sampleTimes[index].mSamplePosition <= realOffsetIndex
					&& (index + 1 >= total || sampleTimes[index + 1].mSamplePosition > realOffsetIndex)) {
				break;
			}
			if (sampleTimes[index].mSamplePosition < realOffsetIndex) {
				low = index + 1; 
			} else if (sampleTimes[index].mSamplePosition > realOffsetIndex) {
				high = index - 1;
			} else {
				System.out.println("ERROR, not find index\n");
			}
			if (low == high) {
				index = low;
				break;
			}
		}
		return index;
	}

	public int getTrackId() {
		return trackId;
	}

	public int toTimeMs(int offset) {
		// The long cast keeps duration * index * 1000 from overflowing int; e.g. duration 1001,
		// index 30 and timeScale 30000 give 30030000 / 30000 = 1001 ms.
		return (int) ((long)sampleDurations[1] * getSampleIndex(offset) *MILLIS_PER_SECOND / timeScale);
	}

	int getSampleOffset(int index) {
		int offset = (fixedSampleSize == 0) ? sampleOffsets[index] : fixedSampleSize;
		return offset;
	}

	int getCompositionTime(int index) {
		return (int) (sampleTimes[index].mCompositionTime * (long) CLOCK_RATE / timeScale);
	}

	int getSampleIndex(int offset) {
		int index = 0;
		if (fixedSampleSize != 0) {
			index = (offset - startOffset) / fixedSampleSize;
		} else {
			index = findSampleIndex(offset);
		}
		
		return index;
	}

	public int seekPosition(int seekTime) {
		int index = 0;
		int relativeTime;

		// Milliseconds to track ticks, e.g. 2000 ms at timeScale 90000 is 180000; with
		// sampleDurations[1] of 3000 that is sample 60, clamped to sampleDurations[0] - 1. When
		// mode is above 2 the index stays 0, so the first sample's position is returned.
		relativeTime = (int) ((long) seekTime * timeScale / MILLIS_PER_SECOND);
		if (mode <= 2) {
			index = relativeTime / sampleDurations[1];
			if (index >= sampleDurations[0]) {
				index = sampleDurations[0] - 1;
				Logger2.debug("Warning MAX");
			}
		}

		return toPosition(index);
	}
}
