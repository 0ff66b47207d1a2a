/*
 * Rewrites, in place, the timestamps and continuity counters of a PacketSink buffer of 188-byte
 * transport stream packets, so that the rewritten packets carry on in time and counter from the
 * ones the buffer held. process makes several passes over the packets. It scans forward for the
 * PAT and then the PMT to learn the PMT, video and audio PIDs, then restarts from the first packet
 * to find each stream's first PTS. It then walks back from the last packet to collect each
 * stream's last PTS and last continuity counter. From these it derives a delta per stream and
 * shifts every PTS, DTS and PCR by it while continuing the counters. All parsing state lives in
 * fields of the one shared instance: parseHeader fills pid, payloadStart and payloadOffset for the
 * packet at offset, and the other methods read them, so it must run first for each packet.
 */
package com.ixvedor.ls.lserver;

import video.cache.VideoCache;
import app.log.Logger2;

public class TsStreamParser {
	private final static int TS_PACKET_SIZE = 188;
	private static TsStreamParser instance;
	private VideoCache.CacheBuffer buffer;
	private PacketSink config;
	private int offset = 0;
	private int videoPid, audioPid, pmtPid = -1;
	private int payloadStart = -1;
	private int pid = -1;
	private int continuityCounter = -1;
	private int payloadOffset = -1;
	private int videoCounter;
	private int audioCounter;
	private int pmtCounter;
	private int patCounter;
	private int sdtCounter;

	// end of the last audio PES in the buffer
	private int audioPesStart = -1;

	private long videoFirstPts = -1;
	private long audioFirstPts = -1;
	private long videoPts = -1;
	private long audioPts = -1;
	private long videoDelta = -1;
	private long audioDelta = -1;

	private static boolean debug = false;
	/**
	 * Counts audio frames in one PES held in data. If any packet after the first starts a new PES,
	 * it gives up and returns 1. After skipping the first packet's TS header, adaptation field and
	 * PES header, it scans byte pairs for an ADTS sync (0xFFF) when codecId is 0x0F, or for 0x0B
	 * 0x77 when it is 0x81 or 0x87. It returns at least 1.
	 */
	private int countFrames(byte []data,int offset,int len,int codecId) {

		for(int i=TS_PACKET_SIZE;i<len;i+=TS_PACKET_SIZE){
			int pesStart = (data[offset + i + 1] & 0xFF) >> 6 & 0x01;

			if(pesStart == 1){
				Logger2.warn("not one PES");
				return 1;
			}
		}
		int end =  len+ offset;
		int pos = offset;

		pos += 3;
		int payloadStart = (data[pos++]&0xFF) >> 5 & 0x01;

		if (payloadStart == 1) {
			int adaptationFieldLength = data[pos] & 0xFF;
			pos += adaptationFieldLength + 1;// 1 -> len
		}

		payloadStart = (data[offset+1]&0xFF) >> 6 & 0x01;

		if (payloadStart == 1) {
			// optional pes header size
			pos += 8;
			if (pos >= end) {
				return 1;
			}
			int pesHeaderDataLength = data[pos] & 0xFF;
			pos += pesHeaderDataLength + 1;// 1 -> datalen
		}
		int count = 0;
		int step = 1;
		while (pos < end) {
			if (pos + step < end) {
				if(codecId == 0x0f){
					if((data[pos]& 0xFF)==0xFF && (((data[pos+step]&0xFF) >> 4)==0x0F)  ){
						count++;//ADTS
					}
				}else if((codecId == 0x81 || codecId == 0x87) && ((data[pos] == 0x0B) && ((data[pos+step] == 0x77)))){
					// AC3 / E-AC3 sync word
						count++;
				}
			}
			pos += step;
			// On reaching a packet boundary with more than one packet left, step grows to jump
			// over the next packet's header and adaptation field, so header bytes are not taken
			// for sync words. The modulo assumes offset is a multiple of 188, and the only caller
			// passes 0.
			if ((pos + step) % TS_PACKET_SIZE == 0 && end - pos>TS_PACKET_SIZE) {
				// skip the header of the next packet once
				step += 3;
				if ((data[pos + step] >> 5 & 0x01) == 1) {
					// adaptationFieldLength
					int adaptationFieldLength = data[pos + (++step)] & 0xFF;
					step += adaptationFieldLength + 1;// 1 -> len
				}
			} else {
				step = 1;
			}
		}
		if(count == 0){
			count = 1;
		}
		return count;
	}

	private TsStreamParser() {
	}

	public static TsStreamParser getInstance() {
		if (instance == null) {
			instance = new TsStreamParser();
		}
		return instance;
	}

	/**
	 * Decodes the header of the packet at offset into the shared fields. When next is true, it
	 * also shifts any PCR in the adaptation field by the stream's delta. It returns false only
	 * when the adaptation field would extend past the packet.
	 */
	private boolean parseHeader(boolean next) {
		payloadStart = -1;
		pid = -1;
		continuityCounter = -1;
		payloadOffset = -1;

		payloadStart = (buffer.getByte(offset + 1)) >> 6 & 0x01;
		pid = (buffer.getByte(offset + 1) & 0x1F) << 8 | buffer.getByte(offset + 2);
		int adaptationField = (buffer.getByte(offset + 3) >> 4) & 0x03;
		continuityCounter = buffer.getByte(offset + 3) & 0x0F;
		payloadOffset = 4;
		// Adaptation field control values 2 and 3 mean an adaptation field is present. Its length
		// byte follows the 4-byte header, so the payload starts at 5 plus that length.
		if (adaptationField == 2 || adaptationField == 3) {
			int adaptationFieldLength = buffer.getByte(offset + payloadOffset);
			payloadOffset = 5;
			if (5 + adaptationFieldLength > TS_PACKET_SIZE) {
				return false;
			}
			// program clock reference, base
			int pos = offset + 5;
			// Bit 0x10 of the adaptation flags byte marks a PCR. The PCR is rebuilt as a 33-bit
			// base, taken from four bytes plus the top bit of pos+5, times 300 plus a 9-bit
			// extension.
			if (adaptationFieldLength > 0 && (buffer.getByte(pos) >> 4 & 0x01) == 1) {

				long pcr = ((long) (buffer.getByte(pos+1)) * 0x1000000
						+ (buffer.getByte(pos+2) << 16)
						+ (buffer.getByte(pos+3) << 8)
						+ buffer.getByte(pos+4));
				pcr *= 2;
				pcr += (buffer.getByte(pos+5) >> 7 & 0x01);
				pcr *= 300;
				pcr += ((buffer.getByte(pos+5)&0x01) << 8) | (buffer.getByte(pos+6) & 0xFF);
				if(next && (videoDelta >0 || audioDelta >0)){

					if(pid == videoPid){
						if(videoDelta >0){
							// The delta is in 90 kHz units and the PCR in 27 MHz units, so this
							// adds delta*300. For example, a delta of 90000 (one second) adds
							// 27,000,000.
							pcr += (long) (((double)videoDelta / 90000.0) * 27000000);
							// The result is written back split the same way it was read: base>>1
							// into four bytes, the base's low bit into bit 7 of pos+5, extension
							// bit 8 into bit 0 of pos+5, and the extension's low 8 bits into
							// pos+6.
							long newPts  = pcr/300;
							long b = (newPts)>>1;
							buffer.setByte(pos+1,(byte)(((b >> 24))));
							buffer.setByte(pos+2,(byte)(((b >> 16) & 0xFF)));
							buffer.setByte(pos+3,(byte)(((b >> 8) & 0xFF)));
							buffer.setByte(pos+4,(byte)((b & 0xFF)));

							int i = buffer.getByte(pos+5);
							byte t = (byte)(newPts&1);
							if(t == 0){
								i &= 0x7F;
							}else{
								i |= 0x80;
							}
							buffer.setByte(pos + 5,(byte)(i));
							i = buffer.getByte(pos+5);
							t = (byte)((pcr%300)>>8);
							if(t == 0){
								i &= 0xFE;
							}else{
								i |= 0x01;
							}
							buffer.setByte(pos + 5,(byte)(i));
							buffer.setByte(pos+6,(byte)((pcr%300)&0xFF));
						}
					}else if(pid == audioPid){
						if(audioDelta >0){
							pcr += (long) (((double)audioDelta / 90000.0) * 27000000);
							long newPts  = pcr/300;
							long b = (newPts)>>1;
							buffer.setByte(pos+1,(byte)(((b >> 24))));
							buffer.setByte(pos+2,(byte)(((b >> 16) & 0xFF)));
							buffer.setByte(pos+3,(byte)(((b >> 8) & 0xFF)));
							buffer.setByte(pos+4,(byte)((b & 0xFF)));

							int i = buffer.getByte(pos+5);
							byte t = (byte)(newPts&1);
							if(t == 0){
								i &= 0x7F;
							}else{
								i |= 0x80;
							}
							buffer.setByte(pos + 5,(byte)(i));
							i = buffer.getByte(pos+5);
							t = (byte)((pcr%300)>>8);
							if(t == 0){
								i &= 0xFE;
							}else{
								i |= 0x01;
							}
							buffer.setByte(pos + 5,(byte)(i));
							buffer.setByte(pos + 6,(byte)((pcr%300)&0xFF));
						}
					}else{

							// A PCR carried on a PID that is neither video nor audio is shifted by
							// the video delta when that is positive, otherwise by the audio delta.
							long delta = videoDelta>0?videoDelta:audioDelta;


							pcr += (long) (((double)delta / 90000.0) * 27000000);
							long newPts  = pcr/300;
							long b = (newPts)>>1;
							buffer.setByte(pos+1,(byte)(((b >> 24))));
							buffer.setByte(pos+2,(byte)(((b >> 16) & 0xFF)));
							buffer.setByte(pos+3,(byte)(((b >> 8) & 0xFF)));
							buffer.setByte(pos+4,(byte)((b & 0xFF)));

							int i = buffer.getByte(pos+5);
							byte t = (byte)(newPts&1);
							if(t == 0){
								i &= 0x7F;
							}else{
								i |= 0x80;
							}
							buffer.setByte(pos + 5,(byte)(i));
							i = buffer.getByte(pos+5);
							t = (byte)((pcr%300)>>8);
							if(t == 0){
								i &= 0xFE;
							}else{
								i |= 0x01;
							}
							buffer.setByte(pos + 5,(byte)(i));
							buffer.setByte(pos + 6,(byte)((pcr%300)&0xFF));
						}
				}

			}
			payloadOffset += adaptationFieldLength;
		}
		return true;
	}
	private void parsePat() {
		if (parseHeader(false)) {
			if (pid == 0) {
				// When the packet starts a section, a pointer field byte precedes the table and is
				// skipped. end excludes the 4-byte CRC, and the 5 bytes after section_length are
				// skipped to reach the program entries.
				int pos = offset + payloadOffset;
				if (payloadStart == 1) {
					pos++;
				}
				int sectionLength = (buffer.getByte(pos + 1) & 0x0F) << 8 | buffer.getByte(pos + 2);
				pos += 3;

				int end = pos + sectionLength - 4;
				pos += 5;
				// A PAT that does not fit in this packet is ignored, so pmtPid stays -1 and the
				// caller moves on to the next packet.
				if (end + 4 > offset + TS_PACKET_SIZE) {
					return;
				}
				int pro = -1;
				// program number
				while (pos < end) {
					// Entries are 4 bytes. Program number 0 is skipped, and the PID of the first
					// nonzero program becomes the PMT PID.
					if ((buffer.getByte(pos) << 8 | buffer.getByte(pos + 1)) != 0) {
						pro = (buffer.getByte(pos + 2) & 0x1F) << 8 | buffer.getByte(pos + 3);
						break;
					} else {
						pos += 4;
					}
				}
				if (pro != -1) {
					pmtPid = pro;
				}
			}
		}
	}

	private void parsePmt() {
		if (parseHeader(false)) {
			if (pid == pmtPid) {
				int pos = offset + payloadOffset;
				if (payloadStart == 1) {
					pos++;
				}
				int sectionLength = (buffer.getByte(pos + 1) & 0x0F) << 8
						| buffer.getByte(pos + 2);
				pos += 3;
				int end = pos + sectionLength - 4;

				if (pos + 8 >= offset + TS_PACKET_SIZE) {
					return;
				}
				// These two bytes hold a 12-bit length of descriptors placed before the stream
				// entries, and that many bytes are skipped.
				int programNumberLength = (buffer.getByte(pos + 7) & 0x0F) << 8
						| buffer.getByte(pos + 8);

				pos += 9;
				if (end + 4 > offset + TS_PACKET_SIZE) {
					return;
				}

				if (programNumberLength != 0) {
					pos += programNumberLength;
				}
				// Each stream entry is 5 bytes: a stream type, a 13-bit PID and a 12-bit info
				// length followed by that many descriptor bytes. When a kind appears more than
				// once, the last matching entry sets the PID.
				while (pos < end) {
					boolean isVideo = false;
					boolean isAudio = false;
					int type = (buffer.getByte(pos));

					if (type == 0x1B || type == 0x24) {
						// H.264 / H.265
						isVideo = true;
					} else if (type == 0x0F || type == 0x81 || type == 0x87) {
						// AAC / AC3 / E-AC3
						isAudio = true;
					}
					if (isVideo) {
						videoPid = ((buffer.getByte(pos + 1) << 8 | buffer.getByte(pos + 2))) & 0x1FFF;
					} else if (isAudio) {
						audioPid = ((buffer.getByte(pos + 1) << 8 | buffer.getByte(pos + 2))) & 0x1FFF;
					}
					pos += 2;

					int infoLength = (buffer.getByte(pos + 1) & 0x0F) << 8
							| buffer.getByte(pos + 2);

					pos += 3;
					if (infoLength != 0) {
						pos += infoLength;
					}
				}
			}
		}
	}

	/**
	 * Records the PTS of the first PES start in the buffer for video and for audio. Each value is
	 * set at most once per process call.
	 */
	private void findFirstPts() {
		if (parseHeader(false)) {
			if (pid == videoPid) {
				// video first pts
				if (videoFirstPts == -1 && payloadStart == 1) {
					long currPts = readPts();
					if (currPts >= 0 && (videoFirstPts == -1 || currPts < videoFirstPts)) {
						videoFirstPts = currPts;
					}
				}
			} else if (pid == audioPid) {
				// audio first pts
				if (audioFirstPts == -1 && payloadStart == 1) {
					audioFirstPts = readPts();
				}
			}

		}
	}

	/**
	 * Called while walking backward, so the first value stored for each PID comes from its last
	 * packet in the buffer. PID 0x11 is tracked alongside PAT and PMT so that its counter can be
	 * continued as well.
	 */
	private void findLastPts() {
		if (parseHeader(false)) {
			if (pid == 0) {
				if(patCounter == -1){
					patCounter = continuityCounter;
				}
			} else if (pid == pmtPid) {
				if(pmtCounter == -1){
					pmtCounter = continuityCounter;
				}
			} else if (pid == 0x11) {
				if(sdtCounter == -1){
					sdtCounter = continuityCounter;
				}
			} else if (pid == videoPid) {
				if(videoCounter == -1){
					videoCounter = continuityCounter;
				}
				// video last pts
				if (videoPts == -1 && payloadStart == 1) {
					long currPts = readPts();
					if (currPts > 0 ) {
						videoPts = currPts;
					}
				}
			} else if (pid == audioPid) {
				if(audioCounter == -1){
					audioCounter = continuityCounter;
				}

				// audio last pts
				if (audioPts == -1) {
					if (payloadStart == 1) {
						// an audio PES may hold several frames
						if (audioPesStart == -1) {
							audioPesStart = offset + TS_PACKET_SIZE;
						}
						byte[] pesData = new byte[audioPesStart - offset];
						buffer.read(offset,pesData, 0, pesData.length);
						int audioLength = keepAudioPackets(pesData);
						// config.limit is passed as the codec id, so it selects the sync pattern
						// that countFrames matches.
						int frameCount = countFrames(pesData, 0,audioLength, config.limit);
						// The PES PTS is moved to its last frame, with config.expiry as the
						// spacing between frames. For example, a PTS of 900000 with 3 frames and
						// an expiry of 2087 gives 904174.
						audioPts = readPts() + ((frameCount - 1) * config.expiry);

					} else if (audioPesStart == -1) {
						audioPesStart = offset + TS_PACKET_SIZE;
					}
				}
			}
		}

	}

	/**
	 * Compacts data in place so that only audio PID packets remain, in order, at the front. It
	 * returns their byte count, and bytes past that count are left unchanged.
	 */
	private int keepAudioPackets(byte[] data) {
		int n = 0;
		for (int p = 0; p + TS_PACKET_SIZE <= data.length; p += TS_PACKET_SIZE) {
			if (((data[p + 1] & 0x1F) << 8 | (data[p + 2] & 0xFF)) == audioPid) {
				System.arraycopy(data, p, data, n, TS_PACKET_SIZE);
				n += TS_PACKET_SIZE;
			}
		}
		return n;
	}

	/**
	 * Reads a 33-bit timestamp from the PES header of the current packet. It returns -1 when the
	 * packet does not start a PES or the field would run past the packet end.
	 */
	private long readPts() {
		if (payloadStart != 1) {
			return -1;
		}
		long pts = 0;
		int pos = offset + payloadOffset;
		int packetEnd = offset + TS_PACKET_SIZE;
		if (pos + 7 >= packetEnd) {
			return -1;
		}
		int ptsDts = (buffer.getByte(pos + 7) >> 6) & 0x03;

		// PTS_DTS_flags sits at header byte 7. When it is 3, the field read is the one at bytes 14
		// to 18, the DTS; otherwise it is bytes 9 to 13. Each field packs 3+15+15 bits around
		// marker bits.
		if (ptsDts != 3) {
			if (pos + 13 >= packetEnd) {
				return -1;
			}
			pts = (long) (buffer.getByte(pos + 9) >> 1 & 0x07) << 30
					| ((buffer.getByte(pos + 10) << 7) + (buffer.getByte(pos + 11) >> 1 & 0x7F)) << 15
					| (buffer.getByte(pos + 12) << 7) + (buffer.getByte(pos + 13) >> 1 & 0x7F);
		} else {
			if (pos + 18 >= packetEnd) {
				return -1;
			}
			pts = (long) (buffer.getByte(pos + 14) >> 1 & 0x07) << 30
					| ((buffer.getByte(pos + 15) << 7) + (buffer.getByte(pos + 16) >> 1 & 0x7F)) << 15
					| (buffer.getByte(pos + 17) << 7) + (buffer.getByte(pos + 18) >> 1 & 0x7F);
		}
		return pts;
	}

	/**
	 * Applies the deltas to the packet at offset. parseHeader(true) has already shifted any PCR.
	 */
	private void rewriteTimestamps() {

		if (parseHeader(true)) {
			if (pid == -1) {
				return;
			}
			// Continuity counters resume after the last value seen in the buffer and wrap at 16.
			// For example, a last video counter of 14 gives 15 to the first rewritten packet, then
			// 0. Only the low nibble of header byte 3 changes.
			if (pid == 0) {
				if(patCounter != -1 ){
					patCounter++;
					patCounter %= 16;
					buffer.setByte(offset+3,(buffer.getByte(offset+3)&0xF0)|patCounter);
				}
			} else if (pid == pmtPid) {
				if(pmtCounter != -1 ){
					pmtCounter++;
					pmtCounter %= 16;
					buffer.setByte(offset+3,(buffer.getByte(offset+3)&0xF0)|pmtCounter);
				}
			} else if (pid == 0x11) {
				if(sdtCounter != -1 ){
					sdtCounter++;
					sdtCounter %= 16;
					buffer.setByte(offset+3,(buffer.getByte(offset+3)&0xF0)|sdtCounter);
				}
			} else if (pid == videoPid) {

				if(videoCounter != -1 ){
					videoCounter++;
					videoCounter &=0xF;
					buffer.setByte(offset+3,buffer.getByte(offset+3)&0xF0|videoCounter);
				}
				// The check keeps PES header bytes 9 to 13 inside this packet before they are
				// rewritten.
				if (payloadStart == 1 && payloadOffset + 13 < TS_PACKET_SIZE) {
					// shift pts and dts by the video delta
					int pos = offset + payloadOffset;
					long pts = (long) (buffer.getByte(pos + 9) >> 1 & 0x07) << 30
							| ((buffer.getByte(pos + 10) << 7) + (buffer.getByte(pos + 11) >> 1 & 0x7F)) << 15
							| (buffer.getByte(pos + 12) << 7) + (buffer.getByte(pos + 13) >> 1 & 0x7F);

					pts += videoDelta;
					if(debug) {
						Logger2.warn("zqmtspts last: " + (pts - videoDelta) + ", "+videoDelta+", " + pts);
					}

					int flag = buffer.getByte(pos + 7) >> 6 & 3;

					int ptsMiddle = (int) (pts >> 15 & 0x7fff);
					int ptsLow = (int) (pts & 0x7fff);
					// The timestamp is re-encoded with the PTS_DTS_flags value as its 4-bit prefix
					// and marker bits of 1 between the 3-, 15- and 15-bit parts.
					buffer.setByte(pos + 9, (byte) ((flag<<4) | ((byte) ((pts >> 30) << 1)) | 0x1));
					buffer.setByte(pos + 10, (byte) (ptsMiddle >> 7));
					buffer.setByte(pos + 11, (byte) ((ptsMiddle & 0x7f) << 1 | 0x1));
					buffer.setByte(pos + 12, (byte) (ptsLow >> 7));
					buffer.setByte(pos + 13, (byte) ((ptsLow & 0x7f) << 1 | 0x1));
					// When a DTS follows and fits in the packet, it sits 5 bytes after the PTS. It
					// is shifted by the same delta and written with prefix 0001.
					if(flag == 3 && pos + 18 < offset + TS_PACKET_SIZE){
						pos += 5;
						long dts = (long) (buffer.getByte(pos + 9) >> 1 & 0x07) * 0x40000000
								+ (((buffer.getByte(pos + 10) << 7)
								+ (buffer.getByte(pos + 11) >> 1 & 0x7F)) << 15)
								+ (buffer.getByte(pos + 12) << 7)
								+ (buffer.getByte(pos + 13) >> 1 & 0x7F);

						dts += videoDelta;
						if(debug) {
							Logger2.warn("zqmtspts last: " + (dts - videoDelta) + ", "+videoDelta+", " + dts);
						}
						int dtsMiddle = (int) (dts >> 15 & 0x7fff);
						int dtsLow = (int) (dts & 0x7fff);
						buffer.setByte(pos + 9, (byte) (0x10 | ((byte) ((dts >> 30) << 1)) | 0x1));
						buffer.setByte(pos + 10, (byte) (dtsMiddle >> 7));
						buffer.setByte(pos + 11, (byte) ((dtsMiddle & 0x7f) << 1 | 0x1));
						buffer.setByte(pos + 12, (byte) (dtsLow >> 7));
						buffer.setByte(pos + 13, (byte) ((dtsLow & 0x7f) << 1 | 0x1));
					}

				}
			} else if (pid == audioPid) {

				// Unlike the other PIDs, the audio counter is incremented without a -1 check.
				audioCounter++;
				audioCounter &= 0xF;
				buffer.setByte(offset+3,buffer.getByte(offset+3)&0xF0|audioCounter);
				if (payloadStart == 1 && payloadOffset + 13 < TS_PACKET_SIZE) {
					// shift pts by the audio delta
					int pos = offset + payloadOffset;
					int flag = buffer.getByte(pos + 7) >> 6 & 3;
					long pts = (long) (buffer.getByte(pos + 9) >> 1 & 0x07) << 30
							| ((buffer.getByte(pos + 10) << 7) + (buffer.getByte(pos + 11) >> 1 & 0x7F)) << 15
							| (buffer.getByte(pos + 12) << 7) + (buffer.getByte(pos + 13) >> 1 & 0x7F);
					pts += audioDelta;
					int ptsMiddle = (int) (pts >> 15 & 0x7fff);
					int ptsLow = (int) (pts & 0x7fff);
					buffer.setByte(pos + 9, (byte) ((flag << 4) | ((byte) ((pts >> 30) << 1)) | 0x1));
					buffer.setByte(pos + 10, (byte) (ptsMiddle >> 7));
					buffer.setByte(pos + 11, (byte) ((ptsMiddle & 0x7f) << 1 | 0x1));
					buffer.setByte(pos + 12, (byte) (ptsLow >> 7));
					buffer.setByte(pos + 13, (byte) ((ptsLow & 0x7f) << 1 | 0x1));
				}
			}

		}
	}
	/**
	 * Returns false, leaving the buffer untouched, when the sink has no buffer, when its length is
	 * not a multiple of 188, or when a stream's PID was found but its last PTS was not. It returns
	 * true once every packet has been rewritten.
	 */
	public boolean process(PacketSink bufferInfo) {
		this.config = bufferInfo;

		if(bufferInfo.getBuffer() == null){
			Logger2.warn("sBuffer is null");
			return false;
		}
		this.buffer = config.getBuffer();
		int size = this.buffer.getLength();
		if(size % TS_PACKET_SIZE != 0){
			Logger2.warn("data size is not 188");
			return false;
		}

		pmtPid = -1;
		videoPid = -1;
		audioPid = -1;
		videoCounter = -1;
		audioCounter = -1;
		pmtCounter = -1;
		patCounter = -1;
		sdtCounter = -1;

		audioPesStart = -1;
		offset = 0;
		videoFirstPts = -1;
		audioFirstPts = -1;
		videoPts = -1;
		audioPts = -1;
		videoDelta = -1;
		audioDelta = -1;

		// The PMT scan below continues from where the PAT scan stopped instead of restarting, so a
		// PMT placed before the PAT is not seen.
		while (pmtPid == -1 && offset <= size - TS_PACKET_SIZE) {
			parsePat();
			offset += TS_PACKET_SIZE;
		}
		while ((audioPid == -1 || videoPid == -1) && offset <= size - TS_PACKET_SIZE) {
			parsePmt();
			offset += TS_PACKET_SIZE;
		}
		offset = 0;
		while ((videoFirstPts == -1 || audioFirstPts == -1) && offset <= size - TS_PACKET_SIZE) {
			findFirstPts();
			offset += TS_PACKET_SIZE;
		}
		// The backward walk stops at the first packet or once all five counters and both last PTS
		// values are known.
		offset = buffer.getLength() - TS_PACKET_SIZE ;
		while ((sdtCounter == -1 || patCounter == -1 || pmtCounter == -1 || audioCounter == -1 || videoCounter == -1 || audioPts == -1 || videoPts == -1) && offset >= 0) {
			findLastPts();
			offset -= TS_PACKET_SIZE;
		}

		if(audioPid != -1 && audioPts == -1){
			Logger2.warn("miss audio data");
			return false;
		}else if(videoPid != -1 && videoPts == -1){
			Logger2.warn("miss video data");
			return false;
		}

		if(debug) {
			Logger2.warn("zqmtsPTS video: " + videoFirstPts + ", " + videoPts + ", " + bufferInfo.maxAge);
			Logger2.warn("zqmtsPTS audio: " + audioFirstPts + ", " + audioPts + ", " + bufferInfo.expiry);
		}
		// The delta moves the stream's first PTS to maxAge (video) or expiry (audio) past its
		// last. For example, a first PTS of 900000, a last PTS of 1890000 and a maxAge of 3600
		// give 993600, so the first rewritten PTS is 1893600.
		videoDelta = videoPts + bufferInfo.maxAge - videoFirstPts;
		audioDelta = audioPts + bufferInfo.expiry - audioFirstPts;
		if(debug) {
			Logger2.warn("zqmtspts video delta: " + videoDelta);
			Logger2.warn("zqmtspts audio delta: " + audioDelta);
		}

		for (offset = 0; offset <= size - TS_PACKET_SIZE; offset += TS_PACKET_SIZE) {
			rewriteTimestamps();
		}


		return true;
	}

}
