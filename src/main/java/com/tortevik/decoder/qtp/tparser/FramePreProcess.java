/*
 * Scans a cached MPEG transport stream on a background task for the first point where decoding can
 * begin. The task first finds a PAT packet, reads the PMT PID from it, and saves that packet and
 * the next one for copySPIInfo. It then looks for a PES start whose video carries SPS and PPS
 * before an H.264 IDR slice or an HEVC IDR/CRA picture, and publishes that packet's offset through
 * getFirstIDRStartPos. cacheParsePos carries progress between passes, so each pass resumes where
 * the last stopped as data arrives.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;

public class FramePreProcess {

	private boolean hasFindPATHeader = false;
	private boolean hasFindIDRFrame = false;
	private StreamBuffer.SBuffer cacheSBuffer;
	private StreamBuffer.SBuffer pesSBuffer = null;
	private int cacheParsePos = 0;
	private int pmtPid = -1;
	/**
	 * Absolute cache offset of the packet that starts the access unit; it is -1 until found and
	 * volatile because another thread reads it.
	 */
	private volatile int firstIDRStartPos = -1;
	private byte[] patData = new byte[188];
	private byte[] pmtData = new byte[188];
	private ITask<?> task = null;

	public FramePreProcess(StreamBuffer.SBuffer cacheBuf) {
		cacheSBuffer = cacheBuf;
		task = TaskManager.getInstance().addTask(new FramePreProcessTask());
	}

	/**
	 * Returns how far the scan got relative to startPos; it only inspects packets while five full
	 * packets remain, the current one plus up to four that follow.
	 */
	private int findIDRHeaderPos(StreamBuffer.SBuffer sBuffer, int startPos, int readLen) {
		int maxPos = startPos + readLen;
		int currentPos = startPos;

		while (currentPos + 188 * 5 < maxPos) {
			int payloadUnitStartIndicator = sBuffer.getByte(currentPos + 1) >> 6 & 0x01;
			int PID = ((sBuffer.getByte(currentPos + 1) << 8) & 0x1F00)
					| sBuffer.getByte(currentPos + 2);

			// Only a packet that starts a payload on a PID other than the PAT, the PMT or 17 can
			// open a video PES here.
			if (PID == 0 || PID == pmtPid || PID == 17
					|| !(payloadUnitStartIndicator == 1)) {
				currentPos += 188;
				continue;
			}

			// Bit 5 of the fourth header byte flags an adaptation field, whose length byte follows
			// the 4-byte header; the payload starts after that field.
			int adaptationFieldExist = sBuffer.getByte(currentPos + 2 + 1) >> 5 & 0x01;
			int payloadStartPos = currentPos + 4;

			if (adaptationFieldExist == 0x01) {
				int adaptationFieldLength = sBuffer.getByte(currentPos + 4);
				payloadStartPos = currentPos + adaptationFieldLength + 5;
			}

			int packetEndPos = currentPos + 188;
			// Nine bytes cover the fixed PES header up to PES_header_data_length, so a shorter
			// payload can't be parsed.
			if (payloadStartPos + 9 > packetEndPos) {
				currentPos += 188;
				continue;
			}

			// skip the PES header and look for a NAL start code right after it
			int PES_pos = payloadStartPos;
			int PES_header_data_length = sBuffer.getByte(PES_pos + 8);
			PES_pos += 9 + PES_header_data_length;
			if (PES_pos + 4 > packetEndPos) {
				currentPos += 188;
				continue;
			}
			int b1 = sBuffer.getByte(PES_pos + 0);
			int b2 = sBuffer.getByte(PES_pos + 1);
			int b3 = sBuffer.getByte(PES_pos + 2);
			int b4 = sBuffer.getByte(PES_pos + 3);

			// The elementary stream must open with a 4-byte start code right after the PES header.
			if (((b1 << 24) | (b2 << 16) | (b3 << 8) | b4) == 0x00000001) {

				// A fresh buffer is taken for each candidate so the NAL scans see only this PES's
				// bytes; the previous buffer is recycled first.
				if (pesSBuffer == null) {
					pesSBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
				} else {
					StreamBuffer.getInstance().recycleBuffer(pesSBuffer);
					pesSBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
				}
				int firstPacketLen = currentPos + 188 - PES_pos;
				pesSBuffer.writeSBufferData(sBuffer, PES_pos,
						pesSBuffer.getWritePos(), firstPacketLen);

				int tempCurrentPos = currentPos + 188;
				// Appends the payloads of up to four following packets with the same PID, stopping
				// early at any packet that starts a payload; packets on other PIDs are stepped
				// over but still use up one of the four.
				for (int i = 0; i < 4; i++) {

					int tempPayloadUnitStartIndicator = sBuffer
							.getByte(tempCurrentPos + 1) >> 6 & 0x01;
					if (tempPayloadUnitStartIndicator == 1)
						break;

					int tempPID = ((sBuffer.getByte(tempCurrentPos + 1) << 8) & 0x1F00)
							| sBuffer.getByte(tempCurrentPos + 2);
					if (tempPID != PID) {
						tempCurrentPos += 188;
						continue;
					} else {
						int h264DataPos = tempCurrentPos + 4;

						int tempAdaptationFieldExist = sBuffer
								.getByte(tempCurrentPos + 2 + 1) >> 5 & 0x01;

						if (tempAdaptationFieldExist == 0x01) {
							int tempAdaptationFieldLength = sBuffer
									.getByte(tempCurrentPos + 4);
							h264DataPos = tempCurrentPos + tempAdaptationFieldLength
									+ 5;
						}
						if (h264DataPos > tempCurrentPos + 188) {
							tempCurrentPos += 188;
							continue;
						}
						pesSBuffer.writeSBufferData(sBuffer, h264DataPos,
								pesSBuffer.getWritePos(), tempCurrentPos + 188
										- h264DataPos);
						tempCurrentPos += 188;
					}
				}
				int tempPos = pesSBuffer.getWritePos();
				int h264Pos = 0;
				boolean sps_flag = false;
				boolean pps_flag = false;

				// H.264 scan: SEI and access unit delimiters are passed over, types 0 to 4 seen
				// before both SPS and PPS end the search, and an IDR slice after both marks this
				// packet.
				while (h264Pos < tempPos - 4) {
					if (!(pesSBuffer.getByte(h264Pos) == 0
							&& pesSBuffer.getByte(h264Pos + 1) == 0 && pesSBuffer
							.getByte(h264Pos + 2) == 1)) {
						h264Pos++;
						continue;
					}

					int nal_type = pesSBuffer.getByte(h264Pos + 3) & 0x1F;
					if (nal_type == 6 || nal_type == 9) {
						h264Pos += 4;
						continue;
					}

					if (nal_type <= 4 && !(sps_flag && pps_flag)) {
						break;
					}

					if (nal_type == 7 && !sps_flag) {
						// find sps
						sps_flag = true;
						h264Pos++;
						continue;
					}

					if (nal_type == 8 && !pps_flag) {
						// find pps
						pps_flag = true;
						h264Pos++;
						continue;
					}

					if (nal_type == 5 && pps_flag && sps_flag) {
						hasFindIDRFrame = true;
						firstIDRStartPos = currentPos;
						LoggerUtil.i("multi isH264: " + firstIDRStartPos);
						break;
					}
					h264Pos++;
				}

				if (firstIDRStartPos != -1) {
					break;
				}

				boolean hasFindPPS = false;
				boolean hasFindSPS = false;

				int hevc_head = 0;
				for (int i = 0; i < tempPos; i++) {
					// Shifts each byte into a 32-bit window; a match means the last four bytes are
					// 00 00 01 and a NAL header byte, whose bits 1 to 6 give the HEVC type.
					hevc_head = (hevc_head << 8) + pesSBuffer.getByte(i);
					if ((hevc_head & 0XFFFFFF00) == 0x100) {
						int nal_unit_type = ((hevc_head & 0X0000007E) >> 1);

						if (nal_unit_type == 39) { // SEI
							i = i + 2;
							continue;
						}

						// A picture type up to 9 seen before both SPS (33) and PPS (34) ends this
						// candidate.
						if (nal_unit_type <= 9) {
							if (!(hasFindSPS && hasFindPPS)) {
								break;
							}
						}

						if (nal_unit_type == 33) {
							// find sps
							hasFindSPS = true;
							continue;
						}

						if (nal_unit_type == 34) {
							// find pps
							hasFindPPS = true;
							continue;
						}

						// Types 19..21 are IDR_W_RADL, IDR_N_LP and CRA; accepted after SPS and PPS.
						if ((nal_unit_type == 19 || nal_unit_type == 20
								|| nal_unit_type == 21) && hasFindSPS && hasFindPPS) {
							// find IDR
							hasFindIDRFrame = true;
							firstIDRStartPos = currentPos;
							LoggerUtil.i("multi is HEVC: " + firstIDRStartPos);
							break;
						}
					}
				}

				if (hasFindIDRFrame) {
					break;
				}

				// No start point here, so the scan resumes at the packet where gathering stopped,
				// since the packets in between were already examined.
				currentPos = tempCurrentPos;
				continue;

			} else {
				currentPos = currentPos + 188;
				continue;
			}
		}

		int realParsePos = currentPos - startPos;
		return realParsePos;
	}

	/**
	 * Looks for a packet header 47 40 00, a payload start on PID 0, confirmed by sync bytes one
	 * and two packets later. Returns the offset reached: the header's position when
	 * hasFindPATHeader becomes true, otherwise where the scan ran short of three packets of data.
	 */
	private int findSyncHeaderPos(StreamBuffer.SBuffer sBuffer, int startPos, int len) {
		int currentPos = startPos;
		while ((currentPos + 188 * 3 < startPos + len)) {
			if (sBuffer.getByte(currentPos) == 0x47
					&& (sBuffer.getByte(currentPos + 1) == 0x40)
					&& (sBuffer.getByte(currentPos + 2) == 0x00)
					&& (sBuffer.getByte(currentPos + 188) == 0x47)
					&& (sBuffer.getByte(currentPos + 188 * 2) == 0x47)) {
				LoggerUtil.i("multi PAT: " + currentPos);
				hasFindPATHeader = true;
				break;
			}
			currentPos++;

		}
		return currentPos - startPos;
	}

	/**
	 * Skips any adaptation field and the pointer field, then walks 4-byte entries of program
	 * number and 13-bit PID after the 8-byte section header. For section_length 13, (13-5-4)/4
	 * gives one entry. Entries with program number 0 are skipped, and a later program overwrites
	 * an earlier one. Entries reaching past the packet are not read. Returns -1 when the sync byte
	 * is missing.
	 */
	private int parsePAT(StreamBuffer.SBuffer sBuffer, int startPos, int len) { // PAT is less
																	// than 188
		if (sBuffer.getByte(startPos) != 0x47)
			return -1;

		int adaption_field_cont_Type = sBuffer.getByte(startPos + 3) >> 5 & 0x01;

		int payloadStartPos = startPos + 4;
		if (adaption_field_cont_Type == 1) {
			int patAdaptationLength = sBuffer.getByte(payloadStartPos);
			payloadStartPos += patAdaptationLength + 1;
		}

		int pointer_field = sBuffer.getByte(payloadStartPos);
		// Section length is 12 bits; the mask keeps only the low nibble of the first byte,
		// not its flag bits.
		int section_length = (sBuffer.getByte(payloadStartPos + 1 + pointer_field
				+ 1) & 0x0F)
				* 256
				+ sBuffer.getByte(payloadStartPos + 1 + pointer_field + 1 + 1);

		int PATTableStartPos = payloadStartPos + 1 + pointer_field + 1 + 2 + 5;
		int PATTableLength = section_length - 5 - 4; // 5 is head(3 start byte)
														// and end(2) bytes,4 is
														// CRC

		for (int j = 0; j < PATTableLength / 4; j++) {
			if (PATTableStartPos + 4 > startPos + 188) {
				break;
			}
			int program_number = sBuffer.getByte(PATTableStartPos) * 256
					+ sBuffer.getByte(PATTableStartPos + 1);
			PATTableStartPos += 2;
			if (program_number != 0) {
				pmtPid = (sBuffer.getByte(PATTableStartPos) & 0x1F) * 256
						+ sBuffer.getByte(PATTableStartPos + 1);
			}

			PATTableStartPos += 2;
		}

		return 0;
	}

	/**
	 * Writes the saved PAT packet and the packet after it to the front of parseBuff and returns
	 * 376, the number of bytes written; parseBuff needs room for both.
	 */
	public int copySPIInfo(byte[] parseBuff, int dataLen) {
		
		System.arraycopy(patData, 0, parseBuff, 0, 188);
        System.arraycopy(pmtData, 0, parseBuff, 188, 188);
		
		return 188 * 2;
	}

	public int getFirstIDRStartPos() {
		return firstIDRStartPos;
	}

	public void stop(){
		TaskManager.getInstance().stopTask(task);
	}

	private class FramePreProcessTask implements ITask<Boolean> {

		@Override
		public void cleanup() {
		}

		@Override
		public Boolean call() {
			try {
				// Loops until an IDR start is found or the thread is interrupted; while the cache
				// lacks enough data, each pass ends without progress and the loop polls again.
				while (!Thread.interrupted() && !hasFindIDRFrame) {

					if (!hasFindPATHeader) {
						int syncHeaderPos = findSyncHeaderPos(cacheSBuffer, cacheParsePos,
								cacheSBuffer.getWritePos() - cacheParsePos);
						if (syncHeaderPos != -1) {
							cacheParsePos = cacheParsePos + syncHeaderPos;
							if (hasFindPATHeader) {
								parsePAT(cacheSBuffer, cacheParsePos, 188);
								cacheSBuffer.readData(cacheParsePos, patData, 0, 188);
								// The packet right after the PAT is saved as the PMT without
								// checking its PID.
								int pmtPos = cacheParsePos + 188;
								cacheSBuffer.readData(pmtPos, pmtData, 0, 188);
								cacheParsePos = cacheParsePos + 188 * 2;
							}
						} else {
							// error
							LoggerUtil.i("multi error");
							return false;
						}
					} else {

						int idrPos = findIDRHeaderPos(cacheSBuffer, cacheParsePos,
								cacheSBuffer.getWritePos() - cacheParsePos);
						if (idrPos != -1) {
							cacheParsePos = cacheParsePos + idrPos;
						} else {
							// error
							LoggerUtil.i("multi error two");
							return false;
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the task and is reported as success.
				return true;
			} finally {
				// The last gathered PES buffer is returned to the pool however the loop ends.
				if (pesSBuffer != null) {
					StreamBuffer.getInstance().recycleBuffer(pesSBuffer);
				}
			}
			
			return true;
		}

		@Override
		public boolean isRunning() {
			return true;
		}

		@Override
		public void setRunning(boolean isRunning) {
		}

	}
}
