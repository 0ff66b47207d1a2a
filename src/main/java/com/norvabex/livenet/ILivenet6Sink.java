/*
 * Receives callbacks from the livenet engine once an implementation is handed to
 * Livenet6.AdviseSink. Every method takes the channelID first, so one sink can serve several
 * channels at once. Calls cover errors, stream and play status changes, the detected stream type,
 * per-block data arrival and completion for a segment offset, and completed RTC data buffers with
 * a data type.
 */
package com.norvabex.livenet;

public interface ILivenet6Sink {

	/* ******************************************************************************************* */
	// callback interfaces:

	public abstract void OnErrNotify(String channelID, int errorCode,
	                                 int nIndex, String errInfo);

	public abstract void OnStreamStatusChange(String channelID, int statusType, String statusString);

	public abstract void OnPlayStatus(String channelID, int statusType, String statusString );

	public abstract void OnNotifyStreamType(String channelID, int nStreamType);

	/**
	 * Block data arrives with the segment offset it belongs to and the index of the block
	 * received.
	 */
	public abstract void OnBlockDataReach(String channelID, long segmentOffsetUint64,
	                                      byte[] blockDataBuffer,
	                                      int dataSize,
	                                      int gotBlockIndex);


	/**
	 * Marks the end of block delivery for a segment offset, with an exception flag and code, the
	 * block count and buffer size, and notify and status indexes.
	 */
	public abstract void OnBlockDataCompleted(String channelID, long segmentOffsetUint64,
	                                          int hasDataException,
	                                          int exceptionCode,
	                                          int gotBlockCount,
	                                          int dataBufferSize,
	                                          int notifyIndex,
	                                          int statusIndex);

	public abstract void OnRTCDataCompleted(String channelID,
	                                        byte[] rtcDataBuffer,
	                                        int dataSize,
	                                        int dataType);
}
