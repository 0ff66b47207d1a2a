/*
 * Remuxes MPEG transport stream chunks into a sample buffer and rewrites PES timestamps, so each
 * stream's play timeline either starts near zero or continues across a stream switch. feedTsData
 * checks chunk boundaries and stream switches, then parseTsData splits 188-byte packets by PID.
 * Each complete PES or table packet goes to parsePacket, which parses PAT, PMT and SDT and passes
 * audio and video PES to EsStream.parsePes. Once every active PID has buffered media, the buffered
 * bytes are replayed through parseChunk with the new time base, and a MediaInfo is returned. All
 * state lives in fields, so chunks must arrive in order on one instance.
 */
package app.media.sample;

import video.nal.NalUtil;
import app.player.config.DecoderConfig;
import video.cache.CacheSlot;
import video.cache.VideoCache.CacheBuffer;
import app.log.Logger2;
import app.media.session.SessionCallback;
import java.util.ArrayList;
import java.util.List;

public class TsRemuxer {

	/**
	 * Stream key of the stream being remuxed. The empty string means no chunk has been seen since
	 * construction or reset, and checkStreamSwitch treats that as a first start.
	 */
	private String timeText = "";
	/**
	 * Track id of the current stream; a change in it or in timeText counts as a stream switch.
	 */
	private int trackCount = 0;
	/**
	 * Index and done flag of the previous chunk, checked by checkChunkBoundary before a new chunk
	 * index is accepted.
	 */
	private int chunkIndex = -1;
	private boolean chunkDown = false;
	/**
	 * PMT PID taken from the PAT. It stays -1 until a PAT is parsed, so PMT packets are discarded
	 * before then.
	 */
	private int pmtPid = -1;
	/**
	 * Set once a play time base is chosen. While it is false, parsePes keeps stream timestamps as
	 * they are and does not rewrite the PES header.
	 */
	private boolean hasPlayStart = false;
	/**
	 * Set on a seamless HEVC splice, so checkIrap scans the first video PES after the switch once.
	 */
	private boolean needIrapCheck = false;

	/**
	 * Reused result object returned by buildMediaInfo, which resets it, so its fields change on
	 * every later call.
	 */
	private final MediaInfo mediaInfo = new MediaInfo();
	/**
	 * Copy of the last audio PES of a done chunk, read by updateStreamInfo to find where audio
	 * play time ended.
	 */
	private final SegmentWriter pesBuffer = new SegmentWriter();
	/**
	 * Holds one PAT, PMT or SDT packet at a time while parsePacket reads it.
	 */
	private final SegmentWriter sectionBuffer = new SegmentWriter();
	/**
	 * Holds the buffered output while parseChunk parses it again at start or splice time.
	 */
	private final SegmentWriter muxBuffer = new SegmentWriter();
	/**
	 * Output of the remux: table packets, plus video and audio samples with their stream and play
	 * timestamps.
	 */
	private final SampleBuffer sampleBuffer = new SampleBuffer();
	private NaluState naluState = new NaluState();
	private PlayTiming playTiming = new PlayTiming();
	/**
	 * Indexed by PID. TS PIDs are 13 bits, hence 8192 slots. Filled by addStream from the PMT and
	 * cleared by clearStreams.
	 */
	private EsStream[] esStreams = new EsStream[8192];
	/**
	 * PIDs of the supported elementary streams found in the PMT, in table order.
	 */
	private List<Integer> pidList = new ArrayList<>(2);
	/**
	 * Per-PID accumulators that collect TS packets until the next payload unit start completes the
	 * PES.
	 */
	private SegmentWriter[] pidBuffers = new SegmentWriter[8192];
	/**
	 * Playback rate. At 1 or 0, timestamps keep their spacing; any other value divides the
	 * distance from the start PTS.
	 */
	private float speed = 1.0f;
	/**
	 * False until a video PES with an IDR start is seen; until then, video PES are dropped.
	 */
	private boolean gopSeen = false;
	/**
	 * PTS and DTS of the first IDR or CRA video PES. -1 means unset, and -2 means a later frame
	 * has been reached, which ends the leading-frame check in parsePes.
	 */
	private long levelPts = -1;
	private long levelDts = -1;
	/**
	 * Number of video PES dropped because their PTS is below levelPts.
	 */
	private int discardCount = 0;
	/**
	 * DTS offset subtracted from each rewritten video DTS, derived from the dropped leading
	 * frames.
	 */
	private long dtsDelta = 0;
	/**
	 * PTS before which audio and video frames are dropped, set by setDiscardPts; -1 when no seek
	 * target is active.
	 */
	private long gopStartPts = -1;

	/**
	 * Continuity counters written into output packets while naluState is in its special range.
	 */
	private int videoCc = 0;
	private int audioCc = 0;
	private int sdtCc = 0;
	private int patCc = 0;
	private int pmtCc = 0;
	/**
	 * Becomes true once an SDT is seen in the special range, so the stored SDT copy is also
	 * inserted before each keyframe.
	 */
	private boolean hasSdt = false;
	/**
	 * Copies of the last PAT, PMT and SDT packets, inserted again with fresh continuity counters
	 * ahead of each IDR video PES.
	 */
	private byte[] patBytes = new byte[188];
	private byte[] pmtBytes = new byte[188];
	private byte[] sdtBytes = new byte[188];

	/**
	 * Shared codec and stream description, filled while parsing and handed to callers as
	 * MediaInfo.listener.
	 */
	private final SessionCallback session = new SessionCallback();
	/**
	 * Wall clock time of the first chunk, used only for the cache timing log.
	 */
	private long startTimeMs = 0;
	/**
	 * Start time and running elapsed time for start mode 0, where chunks pass through without
	 * remuxing; -1 means not yet set.
	 */
	private int firstStartTime = -1;
	private int elapsed = 0;

	/**
	 * Snapshot of where the previous stream's play timeline ended. updateStreamInfo captures it
	 * before a switch, and checkSplice and startSpliced read it. -1 in any field means no value.
	 */
	private class PlayTiming {
		int streamNum = -1;
		int videoType = -1;
		int audioType = -1;
		int audioFrameDuration = -1;
		int videoFrameDuration = -1;
		long videoPlayPts = -1;
		long videoPlayDts = -1;
		long audioPlayPts = -1;
		long videoStreamPts = -1;
		long videoStreamDts = -1;
		long audioStreamPts = -1;
		int frameRate = -1;

		void reset() {
			streamNum = -1;
			videoType = -1;
			audioType = -1;
			audioFrameDuration = -1;
			videoFrameDuration = -1;
			audioPlayPts = -1;
			videoPlayPts = -1;
			videoPlayDts = -1;
			videoStreamPts = -1;
			videoStreamDts = -1;
			audioStreamPts = -1;
			frameRate = -1;
		}
	}

	/**
	 * Per-PID state for one elementary stream: its first stream timestamps, the play timestamps
	 * they map to, and the latest rewritten values of the current PES.
	 */
	private class EsStream {
		private int pid;
		/**
		 * First PTS and DTS seen on this stream and the play times they map to. A frame's play
		 * time is its distance from startPts added to playStartPts.
		 */
		long startPts = -1;
		long startDts = -1;
		long playStartPts = -1;
		long playStartDts = -1;
		private long pts = -1;
		private long dts = -1;
		private long framePlayPts = -1;
		private long framePlayDts = -1;
		/**
		 * Largest play PTS and DTS written so far, and the stream values that produced them;
		 * updateStreamInfo reads them as the end of the video timeline.
		 */
		private long maxPlayPts = 0;
		private long ptsAtMaxPlay = 0;
		private long maxPlayDts = -1;
		private long dtsAtMaxPlay = -1;
		private int streamId = 0;
		/**
		 * Cleared after the first frame duration is measured, so parseDuration runs once per
		 * stream.
		 */
		private boolean needDuration = true;
		private boolean isAudio;
		private boolean isVideo;
		/**
		 * First and last PTS of a run of dropped frames, plus the dropped byte count, kept for the
		 * discard log.
		 */
		long discardStartPts = -1;
		long discardEndPts = -1;
		int discardSize = 0;
		/**
		 * Audio offset in 90 kHz ticks still to apply after a seamless splice. A positive value
		 * drops frames; a negative one repeats the first frame.
		 */
		long pendingDelta = 0;

		/**
		 * Parses the SPS with AvcSpsParser, stores width, height and frame rate in session, and
		 * returns the frame duration in 90 kHz ticks. If the parse throws or yields -2, it returns
		 * -2, which parseDuration turns into a failure. Missing sizes fall back to 1920x1080, and
		 * a frame rate of 0 or less falls back to 3000 ticks. For example, 30 fps gives 90000 / 30
		 * = 3000, and 24 fps gives 3750.
		 */
		private int calcAvcDuration(CacheBuffer buf, int position, int remains) {
			session.frameRate = -2;
			try {
				session.frameRate = AvcSpsParser.getInstance().parseFromBuffer(buf, position, remains);
			} catch (Exception e) {
				Logger2.error("parse SPS error: " + e.getMessage());
			}
			if (session.frameRate == -2) {
				return session.frameRate;
			} else {
				int width = AvcSpsParser.getInstance().getWidth();
				int height = AvcSpsParser.getInstance().getHeight();
				if (width <= 0) {
					session.width = 1920;
					Logger2.warn("cannot get width: " + width);
				} else {
					session.width = width;
				}
				if (height <= 0) {
					session.height = 1080;
					Logger2.warn("cannot get height: " + height);
				} else {
					session.height = height;
				}
				if (session.frameRate <= 0) {
					Logger2.warn("cannot get real fps: " + session.frameRate + ", use 30 fps");
					return 3000;
				} else {
					int duration = 90000 / session.frameRate;
					return duration;
				}
			}
		}

		/**
		 * Works like calcAvcDuration for HEVC, except that a failed parse leaves frameRate at -1
		 * and still yields 3000 ticks. This method therefore never returns -2.
		 */
		private int calcHevcDuration(CacheBuffer buf, int position, int remains) {
			session.frameRate = -1;
			try {
				session.frameRate = HevcSpsParser.getInstance().parseFromBuffer(buf, position, remains);
			} catch (Exception e) {
				Logger2.warn("findAndParseSPS error: " + e.getMessage());
			}
			int width = HevcSpsParser.getInstance().width;
			int height = HevcSpsParser.getInstance().height;
			if (width <= 0) {
				session.width = 1920;
				Logger2.warn("cannot get width: " + width);
			} else {
				session.width = width;
			}
			if (height <= 0) {
				session.height = 1080;
				Logger2.warn("cannot get height: " + height);
			} else {
				session.height = height;
			}
			if (session.frameRate <= 0) {
				Logger2.warn("cannot get real fps: " + session.frameRate + ", use 30 fps");
				return 3000;
			} else {
				int duration = 90000 / session.frameRate;
				return duration;
			}
		}

		// stream types: 27 H.264, 36 H.265, 15 AAC, 129/135 AC-3/E-AC-3
		void setStreamType(int type) {
			// Flags the stream as video or audio and records its type and PID in session, so the
			// last such stream in the PMT decides session.videoPid or audioPid. -1 is ignored. Any
			// other unsupported type sets neither flag, and parsePes then returns -2 for that
			// stream.
			switch (type) {
				case 27:
				case 36:
					this.isVideo = true;
					session.videoType = type;
					session.videoPid = this.pid;
					return;
				case 15:
				case 129:
				case 135:
					this.isAudio = true;
					session.audioType = type;
					session.audioPid = this.pid;
					return;
				case -1:
					return;
				default:
					Logger2.warn("REMUXERWARNING, stream codec not supported: " + type);
			}
		}

		EsStream(int pid, int streamType) {
			this.pid = pid;
			setStreamType(streamType);
			Logger2.debug("stream pid: " + pid + ", streamType: " + streamType);
		}

		/**
		 * In the special range, renumbers the continuity counters of the audio packets, then
		 * appends them to the sample buffer with the stream PTS and the rewritten play PTS.
		 */
		private void writeAudioChunk(SegmentWriter chunk) {
			if (naluState.isSpecialRange()) {
				audioCc = fillContinuity(chunk.getMuxer(), chunk.byteCount, audioCc);
			}
			sampleBuffer.writeAudio(chunk.getMuxer(), 0, chunk.byteCount, pts, framePlayPts);
		}

		/**
		 * Reads the frame duration from the first audio frame header without moving the reader,
		 * since each branch rewinds exactly the bits it read. The result is in 90 kHz ticks, for
		 * example 1920 for AAC at 48000 Hz. AAC takes sampling_frequency_index from bits 2 to 5 of
		 * the third ADTS byte. 2047 is returned when the rate is unknown or the type is neither
		 * AAC nor the AC-3 family.
		 */
		private int getAudioFrameDuration(BitReader br) {
			if (session.audioType == 15) {
				br.skipBits(16);
				int samplingIndex = (br.readByte() & 0x3c) >> 2;
				br.rewindBits(24);
				if (AdtsParser.getInstance().sampleRates[samplingIndex] != 0) {
					// 1024 samples per AAC frame on the 90 kHz clock
					return 92160000 / AdtsParser.getInstance().sampleRates[samplingIndex];
				}
				Logger2.warn("WRONG PROCESS");
			} else if (session.audioType == 129 || session.audioType == 135) {
				// Skip the sync word and CRC to reach the byte holding fscod, then read bsid from
				// the top five bits of the next byte.
				br.skipBits(32);
				int byte4 = br.readByte() & 0xff;
				int bsid = (br.readByte() & 0xff) >> 3;
				br.rewindBits(48);
				int[] rates = {48000, 44100, 32000, 0};
				int fscod = (byte4 >> 6) & 0x3;
				int blocks = 6;
				if (bsid > 10) {
					// E-AC-3 signals the block count, or a reduced sample rate
					int code = (byte4 >> 4) & 0x3;
					if (fscod == 3) {
						rates = new int[] {24000, 22050, 16000, 0};
						fscod = code;
					} else {
						blocks = new int[] {1, 2, 3, 6}[code];
					}
				}
				// For example, AC-3 at 48000 Hz with 6 blocks gives 6 * 23040000 / 48000 = 2880,
				// and an E-AC-3 frame of one block at 48000 Hz gives 480.
				if (rates[fscod] != 0) {
					// 256 samples per audio block on the 90 kHz clock
					return blocks * 23040000 / rates[fscod];
				}
				Logger2.warn("WRONG PROCESS");
			}
			return 2047;
		}

		/**
		 * Dispatches on the session video type; an unsupported type falls back to 3600 ticks.
		 */
		private int getVideoFrameDuration(CacheBuffer muxer, int position, int remains) {
			int frameDuration = -1;
			switch (session.videoType) {
				case 27:
					frameDuration = calcAvcDuration(muxer, position, remains);
					break;
				case 36:
					frameDuration = calcHevcDuration(muxer, position, remains);
					break;
				default:
					Logger2.warn("REMUXERERROR, code id: " + session.videoType);
					frameDuration = 3600;
			}
			return frameDuration;
		}

		/**
		 * Measures the frame duration from the stream's first PES and stores it in session when it
		 * is positive and has changed. It returns -2 only when the AVC SPS parse fails, after
		 * setting the video duration to 3600; otherwise it returns 0.
		 */
		private int parseDuration(BitReader br, SegmentWriter muxer) {
			if (needDuration && isAudio) {
				needDuration = false;
				int frameDuration = getAudioFrameDuration(br);
				if (frameDuration != session.audioFrameDuration && frameDuration > 0) {
					session.audioFrameDuration = frameDuration;
					Logger2.debug("audio frame duration: " + frameDuration);
				}
			} else if (needDuration && isVideo) {
				needDuration = false;
				int frameDuration = getVideoFrameDuration(muxer.getMuxer(), br.getBytePosition(), muxer.byteCount);
				if (frameDuration == -2) {
					session.videoFrameDuration = 3600;
					return frameDuration;
				}
				if (frameDuration != session.videoFrameDuration && frameDuration > 0) {
					session.videoFrameDuration = frameDuration;
				}
			}
			return 0;
		}

		/**
		 * Encodes a 33-bit timestamp into the five-byte PES form: a 4-bit prefix, then bits
		 * 32..30, 29..15 and 14..0, each group followed by a marker bit of 1. For prefix 2 and PTS
		 * 0 it writes 0x21 0x00 0x01 0x00 0x01. It overwrites the bytes in place, so callers pass
		 * the position of the field just read.
		 */
		private void writePts(CacheBuffer buffer, int position, int prefix, long pts) {
			int b[] = new int[5];
			long pts32_30 = pts >> 30;
			long pts29_15 = ((pts >> 15) & 0x7fff);
			long pts14_0 = pts & 0x7fff;
			b[0] = prefix << 4 | (int) pts32_30 << 1 | 0x1;
			b[1] = (int) (pts29_15 >> 7) & 0xff;
			b[2] = (int) (pts29_15 & 0x7f) << 1 | 0x1;
			b[3] = (int) (pts14_0 >> 7) & 0xff;
			b[4] = (int) (pts14_0 & 0x7f) << 1 | 0x1;

			buffer.setByte(position, b[0] & 0xff);
			position++;
			buffer.setByte(position, b[1] & 0xff);
			position++;
			buffer.setByte(position, b[2] & 0xff);
			position++;
			buffer.setByte(position, b[3] & 0xff);
			position++;
			buffer.setByte(position, b[4] & 0xff);
		}

		/**
		 * Returns the IDR start found by the codec's parser, or -11 for other video types;
		 * parsePes treats 0 or less as no IDR.
		 */
		int findIdrStart(CacheBuffer buf, int position, int remains) {
			if (session.videoType == 27) {
				return AvcSpsParser.getInstance().findIdrStart(buf, position, remains);
			} else if (session.videoType == 36) {
				return HevcSpsParser.getInstance().findIdrStart(buf, position, remains);
			}
			return -11;
		}

		/**
		 * Clears timing state but keeps pid, codec flags, streamId and needDuration, so a
		 * restarted timeline keeps the codec information already measured.
		 */
		void reset() {
			pts = dts = framePlayDts = framePlayPts = startPts = startDts = playStartPts = playStartDts = -1;
			maxPlayPts = 0;
			maxPlayDts = -1;
			ptsAtMaxPlay = 0;
			dtsAtMaxPlay = -1;
			discardEndPts = -1;
			discardStartPts = -1;
			discardSize = 0;
			pendingDelta = 0;
		}

		/**
		 * Parses the PES header at the reader, rewrites its PTS and DTS onto the play timeline,
		 * applies the video drop rules and writes video to the sample buffer. Audio only records
		 * its timing here; the caller writes it. The reader ends at the ES payload. Returns 0 when
		 * the PES is handled or dropped, -1 for a malformed header or failed duration, and -2 for
		 * excessive video discard or an unsupported stream.
		 */
		int parsePes(BitReader br, SegmentWriter buf, EsStream stream) {
			// Skip the 00 00 01 start code. The stream id is read once per stream and cached.
			br.skipBits(24);
			if (streamId == 0x0) {
				streamId = br.readByte();
			} else {
				br.skipBits(8);
			}
			// PES_packet_length is read and ignored; the extent comes from the buffered packets'
			// byte count.
			br.readSixteenBits();
			// stream ids that carry no optional PES header
			if (streamId != 0xBC && streamId != 0xBE && streamId != 0xBF && streamId != 0xF0
					&& streamId != 0xF1 && streamId != 0xFF && streamId != 0xF2 && streamId != 0xF8) {
				// Skip the first flag byte to reach PTS_DTS_flags and the other flags.
				br.skipBits(8);
				int PTS_DTS_flags, ESCR_flag, ES_rate_flag, DSM_trick_mode_flag, additional_copy_info_flag, CRC_flag,
						extension_flag, optional_bytes_remaining, marker_bits, marker_bit;
				long pts_32_30, dts_32_30, pts_apm, dts_apm;
				PTS_DTS_flags = br.readTwoBits(6);
				ESCR_flag = br.readBit(5);
				ES_rate_flag = br.readBit(4);
				DSM_trick_mode_flag = br.readBit(3);
				additional_copy_info_flag = br.readBit(2);
				CRC_flag = br.readBit(1);
				extension_flag = br.readBit(0);
				// PES_header_data_length. Each optional field below subtracts its size, so the
				// stuffing left over can be skipped at the end.
				optional_bytes_remaining = br.readByte();
				if (PTS_DTS_flags == 0x02 || PTS_DTS_flags == 0x03) {
					if (optional_bytes_remaining < 5) {
						Logger2.error("REMUXERERROR, optional_bytes_remaining < 5");
						return -1;
					}
					// The 4-bit prefix of the PTS field must repeat PTS_DTS_flags: 2 for PTS only,
					// 3 when a DTS follows.
					marker_bits = br.readFourBits(4);
					if (marker_bits != PTS_DTS_flags) {
						Logger2.error("REMUXERERROR, != PTS_DTS_flags :" + marker_bits);
						return -1;
					}
					pts_32_30 = (long) br.readThreeBits(1) << 30;
					marker_bit = br.readBit(0);
					if (marker_bit != 0x1) {
						Logger2.error("REMUXERERROR, != 1 << 30");
						return -1;
					}
					pts_apm = br.readFifteenBits() << 15;
					marker_bit = br.readBit(0);
					if (marker_bit != 0x1) {
						Logger2.error("REMUXERERROR, != 1 << 15");
						return -1;
					}
					pts_apm |= br.readFifteenBits();
					marker_bit = br.readBit(0);
					if (marker_bit != 0x1) {
						Logger2.error("REMUXERERROR, != 1");
						return -1;
					}
					pts = pts_32_30 | pts_apm;
					// Audio PTS are shifted by pendingSkip, the amount by which a repacked PES PTS
					// was clamped at zero, so the internal PTS keeps its true negative value.
					if (!isVideo) {
						pts -= br.pendingSkip;
						if (br.pendingSkip != 0) {
							Logger2.info("br.deltaPTS: " + br.pendingSkip);
						}
					}
					// Maps the stream PTS onto the play timeline. For example, with speed 2,
					// startPts 900000, playStartPts 0 and pts 909000, framePlayPts is 4500; at
					// speed 1 it would be 9000. The new value replaces the PTS bytes just read.
					if (hasPlayStart && startPts != -1) {
						if (speed != 1.0f && speed != 0.0f) {
							if (pts == startPts) {
								framePlayPts = playStartPts;
							} else {
								framePlayPts = playStartPts + (long) ((pts - startPts) / speed);
							}
						} else {
							if (pts == startPts) {
								framePlayPts = playStartPts;
							} else {
								framePlayPts = playStartPts + (pts - startPts);
							}
						}
						writePts(br.getBuffer(), br.getBytePosition() - 5, PTS_DTS_flags, framePlayPts);
					} else {
						framePlayPts = pts;
					}
					// Without a DTS field, DTS equals PTS.
					dts = pts;
					framePlayDts = framePlayPts;
					optional_bytes_remaining -= 5;

					if (PTS_DTS_flags == 0x03) {
						if (optional_bytes_remaining < 5) {
							Logger2.error("REMUXERERROR, parsePES ERROR! \n");
							return -1;
						}

						// The DTS field prefix must be 1.
						marker_bits = br.readFourBits(4);
						if (marker_bits != 1) {
							Logger2.error("REMUXERERROR, parsePES ERROR! \n");
							return -1;
						}

						dts_32_30 = (long) br.readThreeBits(1) << 30;
						marker_bit = br.readBit(0);
						if (marker_bit != 0x1) {
							Logger2.error("REMUXERERROR, parsePES ERROR! \n");
							return -1;
						}

						dts_apm = br.readFifteenBits() << 15;
						marker_bit = br.readBit(0);
						if (marker_bit != 0x1) {
							Logger2.error("REMUXERERROR, parsePES ERROR! \n");
							return -1;
						}

						dts_apm |= br.readFifteenBits();
						marker_bit = br.readBit(0);
						if (marker_bit != 0x1) {
							Logger2.error("REMUXERERROR, parsePES ERROR! \n");
							return -1;
						}

						dts = dts_32_30 | dts_apm;
						// DTS mapping also subtracts dtsDelta, the offset left by dropped leading
						// frames, and clamps negative results to 0.
						if (hasPlayStart) {
							if (speed == 1.0f || speed == 0.0f) {
								if (dts == startDts) {
									framePlayDts = playStartDts;
								} else {
									framePlayDts = playStartDts + (dts - startDts) - dtsDelta;
								}
							} else {
								if (dts == startDts) {
									framePlayDts = playStartDts;
								} else {
									framePlayDts = playStartDts + (long) ((dts - startDts - dtsDelta) / speed);
								}
							}
							if (framePlayDts < 0) {
								Logger2.warn("REMUXERWARNING, vStreamDTS: " + framePlayDts);
								framePlayDts = 0;
							}
							writePts(br.getBuffer(), br.getBytePosition() - 5, 0x01, framePlayDts);
						} else {
							framePlayDts = dts;
						}
						optional_bytes_remaining -= 5;
					}
				}
				// The remaining optional fields are skipped, and their byte counts are taken off
				// optional_bytes_remaining.
				if (ESCR_flag == 0x1) {
					if (optional_bytes_remaining < 6) {
						Logger2.error("parsePES ERROR! \n");
						return -1;
					}
					br.skipBits(48);
					optional_bytes_remaining -= 6;
				}
				if (ES_rate_flag == 0x01) {
					if (optional_bytes_remaining < 3) {
						Logger2.error("REMUXERERROR, < 3");
						return -1;
					}
					br.skipBits(24);
					optional_bytes_remaining -= 3;
				}
				if (DSM_trick_mode_flag == 0x01) {
					br.skipBits(8);
					optional_bytes_remaining--;
				}
				if (additional_copy_info_flag == 0x01) {
					br.skipBits(8);
					optional_bytes_remaining--;
				}
				if (CRC_flag == 1) {
					br.skipBits(16);
					optional_bytes_remaining -= 2;
					Logger2.warn("may be error, unknown");
				}
				if (extension_flag == 1 && isVideo) {
					br.readBit(7);
					br.skipBits(7);
					optional_bytes_remaining--;
				}
				// Skip header stuffing so the reader lands on the first ES payload byte.
				br.skipBits(optional_bytes_remaining * 8);
			}

			// Video is dropped until the first PES with an IDR start, and the dropped bytes are
			// counted. If the audio buffered meanwhile spans more than 15 s of 90 kHz ticks, -2 is
			// returned. After a seek, IDR PES with a PTS below gopStartPts are dropped as well.
			if (isVideo) {
				if (!gopSeen) {
					if (stream.findIdrStart(buf.getMuxer(), br.getBytePosition(), buf.byteCount) <= 0) {
						discardEndPts = pts;
						discardSize += buf.byteCount;
						if (sampleBuffer.hasAudio()
								&& sampleBuffer.getAudioEndTime() - sampleBuffer.getFirstAudioPts() > 90000 * 15) {
							Logger2.error("has discard 15S+ video frame, error");
							return -2;
						}
						return 0;
					} else if (gopStartPts != -1 && pts < gopStartPts) { // drop frames before the requested start PTS
						if (discardStartPts == -1) {
							discardStartPts = pts;
						}
						return 0;
					} else {
						if (discardSize > 0) {
							Logger2.debug("video frame discard pts:[" + discardStartPts + ", " + discardEndPts
									+ "], size: " + discardSize);
							discardSize = 0;
							discardEndPts = -1;
							discardStartPts = -1;
						}
					}
					gopSeen = true;
				}
				// The first IDR or CRA fixes levelPts, and later PES with a smaller PTS are
				// dropped. The first PES with a larger PTS sets dtsDelta and sets levelPts to -2,
				// which ends the check. For example, with levelDts 1000, three dropped frames and
				// a next DTS of 15400, the difference 14400 minus 14400 / 4 gives dtsDelta 10800,
				// which later DTS rewrites subtract.
				if (naluState.isIdrOrCra() && levelPts == -1) {
					levelPts = pts;
					levelDts = dts;
					Logger2.debug("new Level PTS & DTS: " + pts + ", " + dts + ", after discard frame");
				}
				if (levelPts > 0) {
					if (pts < levelPts) {
						discardCount++;
						dtsDelta = dts - levelDts;
						Logger2.debug(
								"has discard PTS & DTS: " + pts + ", " + dts + ", num: " + discardCount);
						return 0;
					} else {
						if (pts > levelPts) {
							dtsDelta = dts - levelDts - (dts - levelDts) / (discardCount + 1);
							levelPts = -2;
							discardCount = 0;

							Logger2.debug("new level frame PTS & DTS: " + pts + ", " + dts
									+ ", dts delta: " + dtsDelta);
						}
					}
				}
			}

			// The first parsed PES of each stream measures the frame duration, and a failure here
			// aborts the chunk.
			if (needDuration) {
				int result = parseDuration(br, buf);
				if (result != 0) {
					Logger2.error("REMUXERERROR, cannot get duration");
					return -1;
				}
			}

			// The first video PES sets the stream start values, and the running maximum play PTS
			// and DTS track how far the video timeline has reached.
			if (isVideo) {
				if (startPts == -1) {
					startPts = pts;
					Logger2.debug("video stream startPTS: " + startPts);
				}
				if (startDts == -1) {
					startDts = dts;
					Logger2.debug("video stream startDTS: " + startDts);
				}
				if (maxPlayPts < framePlayPts) {
					maxPlayPts = framePlayPts;
					ptsAtMaxPlay = pts;
				}
				if (maxPlayDts < framePlayDts) {
					maxPlayDts = framePlayDts;
					dtsAtMaxPlay = dts;
				}
				// HEVC uses HevcSpsParser and any other type uses AvcSpsParser; here any result
				// other than -1 counts as an IDR.
				boolean isIdr = false;
				if (session.videoType == 36) {
					isIdr = HevcSpsParser.getInstance().findIdrStart(buf.getMuxer(), br.getBytePosition(), buf.byteCount) != -1;
				} else {
					isIdr = AvcSpsParser.getInstance().findIdrStart(buf.getMuxer(), br.getBytePosition(), buf.byteCount) != -1;
				}
				// In the special range, each IDR records its PTS and chunk index in mediaInfo.
				// After sampleBuffer.markPosition(), the stored SDT, PAT and PMT are written ahead
				// of the IDR with fresh continuity counters.
				if (isIdr && naluState.isSpecialRange()) {
					mediaInfo.timestamps.add(pts);
					mediaInfo.sizes.add(chunkIndex);
					if (hasSdt) {
						sdtCc = writeCc(sdtBytes, sdtCc);
					}
					patCc = writeCc(patBytes, patCc);
					pmtCc = writeCc(pmtBytes, pmtCc);
					sampleBuffer.markPosition();
					if (hasSdt) {
						sampleBuffer.writeRawSample(sdtBytes, 0, sdtBytes.length, -11L, -11L);
					}
					sampleBuffer.writeRawSample(patBytes, 0, patBytes.length, -11L, -11L);
					sampleBuffer.writeRawSample(pmtBytes, 0, pmtBytes.length, -11L, -11L);
				}
				if (naluState.isSpecialRange()) {
					videoCc = fillContinuity(buf.getMuxer(), buf.byteCount, videoCc);
				}
				sampleBuffer.writeVideo(buf.getMuxer(), 0, buf.byteCount, pts, framePlayPts, isIdr);
			} else if (isAudio) {
				// Audio before gopStartPts keeps startPts at -1 and extends the discard range. The
				// first audio PES at or after the target clears gopStartPts and becomes the start.
				if (gopStartPts != -1) {
					// drop audio before the requested start PTS
					if (pts < gopStartPts) {
						startPts = -1;
						if (discardStartPts == -1) {
							discardStartPts = pts;
						}
						discardEndPts = pts;
					} else {
						gopStartPts = -1;
						startPts = pts;
						Logger2.debug("audio frame discard PTS [" + discardStartPts + ", " + discardEndPts + "]");
						Logger2.debug("audio stream startPTS {" + pts + ", " + framePlayPts + "}");
					}
				} else {
					if (startPts == -1) {
						startPts = pts;
						Logger2.debug("audio stream startPTS {" + pts + ", " + framePlayPts + "}");
					}
				}
			} else {
				Logger2.warn("REMUXERERROR, remuxer test, 还没有实现");
				return -2;
			}
			return 0;
		}
	}

	/**
	 * Reads the 33-bit PTS of the PES in the buffer's first TS packet, or returns 0 when that
	 * packet lacks the payload unit start bit. The field is read at its fixed offset after the
	 * nine fixed PES header bytes.
	 */
	private long readPts(CacheBuffer muxer) {
		if ((muxer.getByte(1) >> 6 & 0x1) != 0x1)
			return 0;

		int position = 3;
		// With an adaptation field, position ends on the field's last byte (index 4 plus its
		// length), so the +1 below reaches the PES start.
		if ((muxer.getByte(position) >> 5 & 0x1) == 0x1) {
			position += muxer.getByte(position + 1) + 1;
		}

		// move to the PTS field of the PES header
		position += 1 + 9;
		// Without an adaptation field the PTS starts at byte 13: 4 TS header bytes, then the start
		// code, stream id, length, two flag bytes and header length.
		long pts_32_30 = (long) ((muxer.getByte(position) >> 1) & 0x7) << 30;
		long pts_apm = (long) (((muxer.getByte(position + 1) & 0xff) << 7)
				| ((muxer.getByte(position + 2) >> 1) & 0x7f)) << 15;
		int pts_14_7 = (muxer.getByte(position + 3) & 0xff) << 7;
		return ((muxer.getByte(position + 4) >> 1) & 0x7f) | pts_14_7 | pts_32_30 | pts_apm;
	}

	/**
	 * PID 0 and out-of-range values give null, so the PAT PID never maps to a stream.
	 */
	private EsStream getStream(int pid) {
		if (pid > 0 && pid < 8192) {
			return esStreams[pid];
		}
		return null;
	}

	/**
	 * Clears the PMT PID and the play-base flags, so the next PAT and PMT rebuild them.
	 */
	private void resetPidState() {
		pmtPid = -1;
		hasPlayStart = false;
		needIrapCheck = false;
	}

	/**
	 * Packs tsData into TS packets on the given PID as one PES with a PTS-only header, writing at
	 * position in buffer and returning the bytes written. The first packet carries the payload
	 * unit start bit, an adaptation field with the 0x40 random access flag and 14 PES header
	 * bytes, which leaves 168 payload bytes. Later packets carry 184, padded with 0xFF stuffing.
	 * For example, 400 bytes become 168 + 184 + 48, three packets or 564 bytes. Continuity
	 * counters are left at 0.
	 */
	private int packPesPackets(byte[] tsData, int remainSize,
			CacheBuffer buffer, int position, long pts, int pid, int streamId) {
		byte[] packet = new byte[188];
		packet[0] = 0x47;
		int pidHigh = pid >> 8;
		packet[1] = (byte) (pidHigh | 0x40);
		byte pidLow = packet[2] = (byte) (pid & 0xff);
		packet[3] = 0x30;
		int firstPayload = 168;
		int j;
		// A short payload is padded inside the first packet's adaptation field, whose length byte
		// covers the flag byte plus 168 - remainSize stuffing bytes.
		if (remainSize < 168) {
			int stuffing = 168 - remainSize + 1;
			packet[4] = (byte) stuffing;
			packet[5] = 0x40;
			j = 6;
			for (int i = 0; i < stuffing - 1; i++) {
				packet[j] = (byte) 0xFF;
				j++;
			}
		} else {
			packet[4] = 0x1;
			packet[5] = 0x40;
			j = 6;
		}
		// PES packet
		packet[j++] = 0;
		packet[j++] = 0;
		packet[j++] = 1;
		// stream id
		packet[j++] = (byte) streamId;
		// The length counts the 3 flag and header-length bytes, the 5 PTS bytes and the payload.
		int PES_packet_length = remainSize + 8;
		packet[j++] = (byte) (PES_packet_length >> 8);
		packet[j++] = (byte) (PES_packet_length & 0xff);
		packet[j++] = (byte) 0x80;
		packet[j++] = (byte) 0x80;
		packet[j++] = 5;
		int i29_15 = (int) (pts >> 15 & 0x7FFF);
		int i14_0 = (int) (pts & 0x7FFF);
		// PTS bytes use prefix 2 (0x20, with bits 32..30 shifted in) and marker bits, as in
		// writePts.
		packet[j++] = (byte) ((int) (pts >> 30) << 1 | 0x20 | 1);
		packet[j++] = (byte) (i29_15 >> 7);
		packet[j++] = (byte) ((i29_15 & 0x7f) << 1 | 1);
		packet[j++] = (byte) (i14_0 >> 7);
		packet[j++] = (byte) ((i14_0 & 0x7f) << 1 | 1);
		if (remainSize < 168) {
			firstPayload = remainSize;
		}
		buffer.write(packet, 0, position, j);
		int write = j + position;
		buffer.write(tsData, 0, write, firstPayload);

		int read = firstPayload;
		write += firstPayload;
		while (read < remainSize) {
			packet[0] = 0x47;
			packet[1] = (byte) pidHigh;
			packet[2] = pidLow;
			int remain = remainSize - read;
			// A last partial packet gets an adaptation field of 183 - remain bytes; at remain 183
			// that is a bare length byte of 0.
			if (remain >= 184) {
				packet[3] = 0x10;
				j = 4;
				remain = 184;
			} else {
				int stuffing = 184 - remain - 1;
				packet[3] = 0x30;
				packet[4] = (byte) stuffing;
				if (stuffing > 0) {
					packet[5] = 0x00;
					stuffing--;
					j = 6;
					for (int i = 0; i < stuffing; i++) {
						packet[j++] = (byte) 0xFF;
					}
				} else {
					j = 5;
				}
			}
			buffer.write(packet, 0, write, j);
			buffer.write(tsData, read, write + j, remain);
			read += remain;
			write += (j + remain);
		}
		return write - position;
	}

	/**
	 * Returns the smallest given timestamp that is not -1. When a is -1, c is returned even if it
	 * is -1, and b is not looked at. For example, video PTS 183000, DTS 180000 and audio 181500
	 * give 180000.
	 */
	private long minPts(long a, long b, long c) {
		if (a == -1) {
			return c;
		} else if (c == -1) {
			if (b == -1) {
				return a;
			}
		} else {
			if (b == -1) {
				return Math.min(a, c);
			} else {
				return Math.min(Math.min(a, b), c);
			}
		}
		return Math.min(a, b);
	}

	/**
	 * Returns true when the new stream cannot continue the old timeline. That happens on a
	 * different PID count, video type or frame rate, or a frame rate that is not positive. At
	 * speed 1 only, a different audio type or frame duration also counts. startSpliced then
	 * restarts the timeline from the new stream's start instead of appending to playTiming.
	 */
	private boolean checkSplice() {
		if (playTiming.streamNum != pidList.size()) {
			Logger2.warn("splice fail, streamNum { " + playTiming.streamNum + ", " + pidList.size() + "}");
			return true;
		}
		if (getStream(session.videoPid) != null) {
			if (playTiming.videoType != session.videoType) {
				Logger2.warn("splice fail, video {" + playTiming.videoType + ", " + session.videoType + "}");
				return true;
			}
			if (playTiming.frameRate != session.frameRate || playTiming.frameRate <= 0 || session.frameRate <= 0) {
				Logger2.warn("splice fail, video frameRate {" + playTiming.frameRate + ", " + session.frameRate);
				return true;
			}
		}
		if (speed == 1.0f && getStream(session.audioPid) != null) {
			if (playTiming.audioType != session.audioType
					|| playTiming.audioFrameDuration != session.audioFrameDuration) {
				Logger2.warn("splice fail, audio {" + playTiming.audioType + ", "
						+ playTiming.audioFrameDuration + ", " + session.audioType + ", "
						+ session.audioFrameDuration + "}");
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the buffer for a 00 00 00 01 start code followed by an HEVC NAL header and stops at
	 * the first IRAP found. BLA or IDR leave the buffer unchanged, and CRA is rewritten to
	 * BLA_N_LP. Positions advance through AdtsParser.findNextSync, and any mismatch restarts
	 * matching from the new position.
	 */
	private void checkIrap(CacheBuffer buffer) {
		int position = 0;
		while (true) {
			if (position < buffer.getLength()) {
				position = AdtsParser.getInstance().findNextSync(buffer, position);
				if (buffer.getByte(position) != 0x00) {
					continue;
				}
				position = AdtsParser.getInstance().findNextSync(buffer, position);
				if (buffer.getByte(position) != 0x00) {
					continue;
				}
				position = AdtsParser.getInstance().findNextSync(buffer, position);
				if (buffer.getByte(position) != 0x00) {
					continue;
				}
				position = AdtsParser.getInstance().findNextSync(buffer, position);
				if (buffer.getByte(position) != 0x01) {
					continue;
				}
				position = AdtsParser.getInstance().findNextSync(buffer, position);
				// The NAL unit type is bits 1 to 6 of the first header byte.
				int typeId = (buffer.getByte(position) & 0x7E) >> 1;
				if (typeId >= 16 && typeId <= 17) {
					Logger2.warn("IRAP BLA, pos: " + position);
				} else if (typeId == 19 || typeId == 20) {
					Logger2.debug("IRAP IDR: " + position);
				} else if (typeId == 21) {
					Logger2.debug("IRAP CRA, pos: " + position);
					break;
				} else {
					continue;
				}
			}
			// only a CRA picture gets rewritten
			position = -1;
			break;
		}
		if (position > 0 && position < buffer.getLength()) { // change the NAL unit type to BLA_N_LP
			int tempByte = buffer.getByte(position);
			// Keeps the top and low bits and writes 0x24, which is type 18 shifted left by one,
			// into the type field.
			buffer.setByte(position, (tempByte & 0x1) | ((tempByte >> 7 << 7) | 0x24));
		}
	}

	/**
	 * Splits an audio PES payload into frames. AAC goes to the ADTS walker; AC-3 and E-AC-3 are
	 * split at each 0x0B 0x77 sync word, each piece running to the next sync word or the end.
	 * Returns null when no sync word is found, which is always the case for types other than 15,
	 * 129 and 135.
	 */
	private List<byte[]> splitPesUnits(byte[] tsData, int remainSize, int type) {
		if (type == 15) {
			return splitPesUnits(tsData, remainSize);
		} else {
			int position = 0;
			List<Integer> syncPosition = new ArrayList<>();
			for (position = 0; position < remainSize - 1; position++) {
				if ((type == 135 || type == 129) && tsData[position] == 0x0b
						&& tsData[position + 1] == 0x77) {
					syncPosition.add(position);
				}
			}
			if (syncPosition.size() == 0) {
				return null;
			}
			List<byte[]> list = new ArrayList<>(syncPosition.size());
			for (int i = 0; i < syncPosition.size() - 1; i++) {
				int startPos = syncPosition.get(i);
				int endPos = syncPosition.get(i + 1);
				byte[] data = new byte[endPos - startPos];
				System.arraycopy(tsData, startPos, data, 0, endPos - startPos);
				list.add(data);
			}
			int startPos = syncPosition.get(syncPosition.size() - 1);
			byte[] data = new byte[remainSize - startPos];
			System.arraycopy(tsData, startPos, data, 0, data.length);
			list.add(data);
			return list;
		}
	}

	/**
	 * Walks ADTS frames. Each must start with 0xFF and a second byte matching 0xF0 under mask
	 * 0xF6, and its 13-bit frame length comes from bytes 3 to 5. For example, bytes 0x00 0x2E 0x00
	 * give 0x2E << 3 = 368. It stops at the first bad header or a length that runs past the data
	 * and returns the frames found so far.
	 */
	private List<byte[]> splitPesUnits(byte[] data, int size) {
		int position = 0;
		List<byte[]> list = new ArrayList<>();
		byte[] frame;

		while (position < size - 5) {
			int byte0 = data[position] & 0xff;
			int byte1 = data[position + 1] & 0xff;
			if ((byte0 != 0xff) || (byte1 & 0xf6) != 0xf0) {
				Logger2.warn("not sync header");
				break;
			}
			int frameLength = (0xff & data[position + 3]) & 0x03;
			frameLength = (frameLength << 11) | ((0xff & data[position + 4]) << 3)
					| ((0xff & data[position + 5]) >> 5);
			if (frameLength <= 0 || frameLength > size - position) {
				Logger2.warn("invalid frame length: " + frameLength);
				break;
			}

			frame = new byte[frameLength];
			System.arraycopy(data, position, frame, 0, frameLength);
			position += frameLength;
			list.add(frame);
		}
		return list;
	}

	/**
	 * Captures where the old stream's play timeline ended into playTiming before a switch. In
	 * state 2 both play PTS are 0. In state 258 the audio end is the last audio PES's play PTS
	 * plus the duration of all but its first frame: play PTS 90000 with three 1920-tick frames
	 * gives 93840. Video takes the largest play and stream PTS and DTS reached.
	 */
	private void updateStreamInfo() {
		playTiming.reset();
		int type = naluState.getType();
		if (type == 2) {
			playTiming.videoPlayPts = 0;
			playTiming.audioPlayPts = 0;
			return;
		}
		if (type == 258) {
			EsStream stream = getStream(session.audioPid);
			if (stream != null) {
				playTiming.audioType = session.audioType;
				playTiming.audioFrameDuration = session.audioFrameDuration;
				byte[] data = new byte[pesBuffer.byteCount];
				int frameNum = copyPayload(pesBuffer.getMuxer(), data, pesBuffer.byteCount);
				frameNum = countFrames(data, frameNum, session.audioType);
				playTiming.audioPlayPts = stream.framePlayPts;
				if (frameNum > 1) {
					playTiming.audioPlayPts += (frameNum - 1) * playTiming.audioFrameDuration;
				}
			}
		}
		EsStream stream = getStream(session.videoPid);
		if (stream != null) {
			playTiming.videoType = session.videoType;
			playTiming.videoFrameDuration = session.videoFrameDuration;
			playTiming.videoPlayPts = stream.maxPlayPts;
			playTiming.videoPlayDts = stream.maxPlayDts;
			playTiming.videoStreamPts = stream.ptsAtMaxPlay;
			playTiming.videoStreamDts = stream.dtsAtMaxPlay;
			playTiming.frameRate = session.frameRate;
		}
		playTiming.streamNum = pidList.size();
		Logger2.debug("stream switch playStatus: " + naluState.getType()
				+ ", stream PTS {" + playTiming.videoStreamPts + ", " + playTiming.audioStreamPts
				+ "}, playPTS {" + playTiming.videoPlayPts + ", " + playTiming.audioPlayPts
				+ "}, DTS {" + playTiming.videoStreamDts + ", " + playTiming.videoPlayDts + "}");
	}

	/**
	 * Registers a PMT stream in pidList and esStreams, with a fresh pidBuffers accumulator.
	 */
	private void addStream(int pid, int streamType) {
		pidList.add(pid);
		EsStream stream = new EsStream(pid, streamType);
		esStreams[pid] = stream;
		pidBuffers[pid] = new SegmentWriter();
	}

	/**
	 * Demultiplexes a chunk of whole TS packets. Elementary PIDs collect packets until a packet
	 * with the payload unit start bit arrives, which completes the previous PES for parsePacket.
	 * PAT (PID 0), SDT (0x11) and PMT packets are parsed one packet at a time. lastPts is set to
	 * the PID because parsePacket reads it back as the PID. When the chunk is done, every held PES
	 * is flushed. Returns -2 for a size that is not a multiple of 188 or a missing sync byte, and
	 * -1 when parsing fails.
	 */
	private int parseTsData(CacheSlot newChunk, byte[] tsData, int readed) {
		if (readed % 188 != 0 || tsData[0] != (byte) 0x47) {
			Logger2.error("REMUXERERROR, current tsData size is not 188 : " + readed + ", " + tsData[0]);
			return -2;
		}
		EsStream stream;
		for (int position = 0; position < readed; position += 188) {
			int byte1 = tsData[position + 1] & 0xff;
			int payloadStart = ((byte1 >> 6) & 0x1);
			int pid = ((byte1 & 0x1F) << 8) | ((int) tsData[position + 2] & 0xff);
			if (pidBuffers[pid] != null && esStreams[pid] != null) {
				// For example, a 376-byte chunk is two packets, and a PES spanning both is parsed
				// only when the next start arrives or the chunk is done.
				if (payloadStart == 1 && pidBuffers[pid].byteCount > 0) {
					int result = parsePacket(newChunk, pidBuffers[pid], esStreams[pid]);
					pidBuffers[pid].reset();
					if (result != 0) {
						Logger2.error("parse video error");
						return -1;
					}
				}
				pidBuffers[pid].lastPts = pid;
				pidBuffers[pid].writeBytes(tsData, position, 188);
			} else if (pid == 0 || pid == 0x11 || pid == pmtPid) {
				sectionBuffer.lastPts = pid;
				sectionBuffer.writeBytes(tsData, position, 188);
				int result = parsePacket(newChunk, sectionBuffer, null);
				sectionBuffer.reset();
				if (result != 0) {
					Logger2.error("parse spi error");
					return -1;
				}
			} else {
				Logger2.warn("discrad pid: " + pid);
			}
		}
		if (newChunk.chunkDown) {
			for (Integer pid : pidList) {
				if (pid <= 0 || pid >= 8192) {
					continue;
				}
				stream = esStreams[pid];
				if (pidBuffers[pid] != null && stream != null && pidBuffers[pid].byteCount > 0) {
					int result = parsePacket(newChunk, pidBuffers[pid], esStreams[pid]);
					pidBuffers[pid].reset();
					if (result != 0) {
						Logger2.error("parse last pid " + pid + " eerror");
						return -1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Forgets every elementary stream along with its accumulator, which addStream created together
	 * with it.
	 */
	private void clearStreams() {
		for (Integer integer : pidList) {
			esStreams[integer] = null;
			pidBuffers[integer].reset();
			pidBuffers[integer] = null;
		}
		pidList.clear();
	}

	/**
	 * Skips the adaptation field, reading a PCR when present. In the special range, the 27 MHz PCR
	 * (base * 300 + extension) is doubled at speed 0.5 or halved at speed 2 and written back in
	 * place. base >> 1 fills four bytes; the base's low bit and extension bit 8 go into the fifth
	 * byte, keeping its reserved bits; the low extension byte is the sixth. Example: base 900000
	 * with extension 0 at speed 2 becomes base 450000. Returns -1 when the field is too short for
	 * a PCR.
	 */
	private int readAdaptationField(BitReader br) {
		int adaptation_field_length = br.readByte();
		if (adaptation_field_length > 0) {
			br.skipBits(3);
			int length = 4;
			int pcr_flag = br.readBit(4);
			if (pcr_flag == 1) {
				// A PCR needs the flag byte plus six bytes, so a field of fewer than seven bytes
				// fails.
				if (adaptation_field_length * 8 < 52) {
					Logger2.error("REMUXERERROR, adaptation_field_length is wrong : " + adaptation_field_length);
					return -1;
				}
				br.skipBits(4);
				long program_clock_reference_base = ((long) br.readSixteenBits() << 16 | br.readSixteenBits()) << 1
						| br.readBit(7);
				br.skipBits(6);
				long PCR = program_clock_reference_base * 300 + (br.readBit(0) << 8 | br.readByte());
				if (naluState.isSpecialRange()) {
					if (speed == 0.5) {
						PCR = PCR * 2;
					} else if (speed == 2) {
						PCR = PCR / 2;
					}

					long base_ext = PCR % 300;
					program_clock_reference_base = (PCR / 300);

					// rewrite the PCR field in place with the scaled value
					br.rewindBits(48);

					int bytePosition = br.getBytePosition();
					long packetPos = program_clock_reference_base >> 1;
					br.getBuffer().setByte(bytePosition, (int) (packetPos >> 24));
					bytePosition++;
					br.getBuffer().setByte(bytePosition, (int) (packetPos >> 16 & 0xff));
					bytePosition++;
					br.getBuffer().setByte(bytePosition, (int) (packetPos >> 8 & 0xff));
					bytePosition++;
					br.getBuffer().setByte(bytePosition, (int) (packetPos & 0xff));
					bytePosition++;
					if ((byte) (int) (program_clock_reference_base & 0x1) == 0) {
						br.getBuffer().setByte(bytePosition, br.getBuffer().getByte(bytePosition) & 0x7f);
					} else {
						br.getBuffer().setByte(bytePosition, br.getBuffer().getByte(bytePosition) | 0x80);
					}

					if ((byte) (int) (base_ext >> 8) == 0) {
						br.getBuffer().setByte(bytePosition, br.getBuffer().getByte(bytePosition) & 0xfe);
					} else {
						br.getBuffer().setByte(bytePosition, br.getBuffer().getByte(bytePosition) | 0x1);
					}
					bytePosition++;
					br.getBuffer().setByte(bytePosition, (int) (base_ext & 0xff));

					// read over the rewritten PCR again
					br.readSixteenBits();
					br.readSixteenBits();
					br.readBit(7);
					br.skipBits(6);
					br.readBit(0);
					br.readByte();
				}
				// 56 bits: the flag byte and the six PCR bytes consumed, so the skip below lands
				// after the field.
				length = 56;
			}
			br.skipBits(adaptation_field_length * 8 - length);
		}
		return 0;
	}

	/**
	 * Puts cc into the low nibble of byte 3 of a stored packet and returns the next counter from
	 * NalUtil.nextSequence.
	 */
	private int writeCc(byte[] buf, int cc) {
		byte tempByte = buf[3];
		tempByte = (byte) ((tempByte & 0xF0) | cc);
		buf[3] = tempByte;
		return NalUtil.nextSequence(cc);
	}

	/**
	 * Counts audio frames in a payload: 0x0B77 sync words for AC-3 and E-AC-3, otherwise ADTS
	 * headers walked by frame length. Returns 0 when an ADTS sync check fails.
	 */
	private int countFrames(byte[] data, int size, int type) {
		if (type == 135 || type == 129) {
			int count = 0;
			for (int i = 0; i < size - 1; i++) {
				if (data[i] == 0x0b && data[i + 1] == 0x77) {
					count++;
				}
			}
			return count;
		} else {
			int position = 0;
			int count = 0;
			while (position < size - 5) {
				int byte0 = data[position] & 0xff;
				int byte1 = data[position + 1] & 0xff;
				if ((byte0 != 0xff) || (byte1 & 0xf6) != 0xf0) {
					Logger2.warn("not sync header");
					return 0;
				}
				int frameLength = (0xff & data[position + 3]) & 0x03;
				frameLength = (frameLength << 11) | ((0xff & data[position + 4]) << 3)
						| ((0xff & data[position + 5]) >> 5);
				if (frameLength <= 0) {
					Logger2.warn("invalid frame length: " + frameLength);
					break;
				}
				position += frameLength;
				count++;
			}
			return count;
		}
	}

	/**
	 * Concatenates the payload of each 188-byte packet into data, skipping the adaptation field
	 * and, on packets with the payload unit start bit, the whole PES header, then returns the byte
	 * count. Example: a start packet without an adaptation field and a header data length of 5 has
	 * its PES header length byte at index 12, so copying starts at 18 and takes 170 bytes.
	 */
	private int copyPayload(CacheBuffer muxer, byte[] data, int size) {
		int written = 0;
		int dataOfPayLoadLength;
		int position = 0;
		int byte3, byte1;

		while (position < size) {
			dataOfPayLoadLength = position + 3;
			byte3 = muxer.getByte(dataOfPayLoadLength);
			// (byte1 >> 6) & 0x1 == 0x01 means payload unit start indicator flag is up
			// byte3>>5 & 0x1 == 0x01 means adaptation field control is up
			if ((byte3 >> 5 & 0x1) == 0x1) {
				dataOfPayLoadLength += 1;
				dataOfPayLoadLength += muxer.getByte(dataOfPayLoadLength) + 1;
			} else {
				dataOfPayLoadLength++;
			}
			byte1 = muxer.getByte(position + 1);
			if (((byte1 >> 6) & 0x1) == 0x01) {
				// skip the PES header
				dataOfPayLoadLength += 9 - 1;
				dataOfPayLoadLength += muxer.getByte(dataOfPayLoadLength) + 1;
			}
			position += 188;
			muxer.read(dataOfPayLoadLength, data, written, (position - dataOfPayLoadLength));
			written += (position - dataOfPayLoadLength);
		}
		return written;
	}

	/**
	 * First start. Once every stream has buffered media, the smallest start timestamp becomes the
	 * base, so the earliest frame plays at 0. Partial PES go into the sample buffer, which is
	 * copied to muxBuffer; the state switches to 258 and the copy is replayed through parseChunk,
	 * rewriting every timestamp with the new base. Example: video PTS 183000 and DTS 180000 with
	 * audio 181500 give video play PTS 3000, DTS 0 and audio play PTS 1500. Returns null while
	 * still buffering.
	 */
	private MediaInfo startNoTrack(CacheSlot newChunk) {
		int result = 0;
		if (!shouldStartNoTrack()) {
			return null;
		}
		Logger2.warn("parseStartNoTrack  start");
		boolean isSplice = false;
		long startPtsV = -1, startDtsV = -1, startPtsA = -1;
		EsStream stream = getStream(session.videoPid);
		EsStream audioStream = getStream(session.audioPid);
		if (stream != null) {
			startPtsV = stream.startPts;
			startDtsV = stream.startDts;
		}
		if (audioStream != null) {
			startPtsA = audioStream.startPts;
		}
		long minPts = minPts(startPtsV, startDtsV, startPtsA);
		// Only a positive base turns on timestamp rewriting.
		if (minPts > 0) {
			hasPlayStart = true;
		}
		// reset clears the start values, so they are restored right after it.
		if (stream != null) {
			stream.reset();
			stream.startPts = startPtsV;
			stream.startDts = startDtsV;
			stream.playStartPts = startPtsV - minPts;
			stream.playStartDts = startDtsV - minPts;
			Logger2.debug("video stream start PTS & DTS {" + startPtsV + ", " + startDtsV + "}, play start PTS & DTS {"
					+ stream.playStartPts + ", " + stream.playStartDts + "}");
		}
		if (audioStream != null) {
			audioStream.reset();
			audioStream.startPts = startPtsA;
			audioStream.playStartPts = startPtsA - minPts;
			Logger2.debug("audio stream start PTS: " + audioStream.startPts + ", play start PTS: " + audioStream.playStartPts);
		}
		flushPendingPes();
		muxBuffer.reset();
		muxBuffer.writeFromMuxer(sampleBuffer.getMuxer(), 0, sampleBuffer.getByteCount());
		sampleBuffer.reset();
		naluState.setType(258);
		result = parseChunk(newChunk, muxBuffer.getMuxer(), muxBuffer.byteCount);
		muxBuffer.reset();
		if (result != 0) {
			return errorResult(newChunk, result);
		}
		MediaInfo mediaInfo = buildMediaInfo(newChunk, isSplice);
		if (mediaInfo == null) {
			return null;
		}
		Logger2.debug("cache time resume: " + (System.currentTimeMillis() - startTimeMs)
				+ ", cache size: " + mediaInfo.getBufferedSize());
		Logger2.debug(
				"stream PTS {" + startPtsV + ", " + startDtsV + ", " + startPtsA + "}, stream time {"
						+ mediaInfo.videoStartTime + ", " + mediaInfo.audioStartTime
						+ "}, play time {" + mediaInfo.duration + ", " + mediaInfo.audioPlayTime
						+ "}, duration {" + session.videoFrameDuration + ", " + session.audioFrameDuration + "}");
		return mediaInfo;
	}

	/**
	 * Start after a stream switch in state 18; any other state, 17 included, returns null. Once
	 * every stream has buffered media, the timeline either restarts from the new stream's smallest
	 * timestamp, when checkSplice reports a mismatch, or continues one frame after where
	 * playTiming says the old stream ended. The buffered data is then replayed through parseChunk
	 * as in startNoTrack.
	 */
	private MediaInfo startSpliced(CacheSlot newChunk) {
		int result = 0;
		switch (naluState.getType()) {
			case 18:
				if (!shouldStartNoTrack()) {
					return null;
				}
				long startPtsV = -1, startDtsV = -1, startPtsA = -1;
				EsStream stream = getStream(session.videoPid);
				EsStream audioStream = getStream(session.audioPid);
				if (stream != null) {
					startPtsV = stream.startPts;
					startDtsV = stream.startDts;
				}
				if (audioStream != null) {
					startPtsA = audioStream.startPts;
				}
				long minPts = minPts(startPtsV, startDtsV, startPtsA);
				// Rewriting is always turned on after a switch, even for a base of 0.
				hasPlayStart = true;

				boolean isSplice = checkSplice();
				if (isSplice) {
					if (stream != null) {
						stream.reset();
						stream.startPts = startPtsV;
						stream.startDts = startDtsV;
						stream.playStartPts = startPtsV - minPts;
						stream.playStartDts = startDtsV - minPts;
						Logger2.debug(
								"video stream start PTS & DTS {" + startPtsV + ", " + startDtsV + "}, play start PTS & DTS {"
										+ stream.playStartPts + ", " + stream.playStartDts + "}");
					}
					if (audioStream != null) {
						audioStream.reset();
						audioStream.startPts = startPtsA;
						audioStream.playStartPts = startPtsA - minPts;
						Logger2.debug("audio stream start PTS: " + startPtsA + ", play start PTS: "
								+ audioStream.playStartPts);
					}
				} else {
					// The audio offset is the gap between how far video and audio must shift,
					// truncated to whole audio frames. Example: a gap of 5000 ticks with 1920-tick
					// frames gives 3840, so two frames are dropped from the next audio PES; a
					// negative gap repeats frames instead.
					if (audioStream != null) {
						int diff = (int) ((startPtsV - (playTiming.videoPlayPts + playTiming.videoFrameDuration))
								- (startPtsA - (playTiming.audioPlayPts + playTiming.audioFrameDuration)));
						int absDelta = diff / session.audioFrameDuration * session.audioFrameDuration;
						if (absDelta != 0) {
							Logger2.warn("abs delta " + absDelta);
						}
						audioStream.reset();
						audioStream.pendingDelta = absDelta;
						audioStream.startPts = startPtsA + audioStream.pendingDelta;
						audioStream.playStartPts = playTiming.audioPlayPts + playTiming.audioFrameDuration;
						Logger2.debug("audio stream start PTS : " + audioStream.startPts + ", play start PTS : "
								+ audioStream.playStartPts);
					}
					if (stream != null) {
						// An HEVC stream resumed seamlessly has its first CRA turned into BLA_N_LP
						// by checkIrap.
						if (session.videoType == 36) {
							needIrapCheck = true;
						}
						stream.reset();
						stream.startPts = startPtsV;
						stream.startDts = startDtsV;
						// Video continues one frame duration after the old stream's largest play
						// PTS and DTS.
						stream.playStartPts = playTiming.videoPlayPts + playTiming.videoFrameDuration;
						stream.playStartDts = playTiming.videoPlayDts + playTiming.videoFrameDuration;
						Logger2.debug(
								"video stream start PTS & DTS {" + startPtsV + ", " + startDtsV + "}, play start PTS & DTS {"
										+ stream.playStartPts + ", " + stream.playStartDts + "}");
					}
				}

				flushPendingPes();
				muxBuffer.reset();
				muxBuffer.writeFromMuxer(sampleBuffer.getMuxer(), 0, sampleBuffer.getByteCount());
				sampleBuffer.reset();
				naluState.setType(258);
				result = parseChunk(newChunk, muxBuffer.getMuxer(), muxBuffer.byteCount);
				muxBuffer.reset();
				if (result != 0) {
					return errorResult(newChunk, result);
				}
				MediaInfo mediaInfo = buildMediaInfo(newChunk, isSplice);
				if (mediaInfo == null) {
					return null;
				}
				Logger2.debug("old play PTS {" + playTiming.videoPlayPts + ", " + playTiming.audioPlayPts
						+ "}, stream PTS {" + startPtsV + ", " + startDtsV
						+ ", " + startPtsA + "}, play time {" + mediaInfo.duration + ", "
						+ mediaInfo.audioPlayTime + "}, stream time {"
						+ mediaInfo.videoStartTime + ", " + mediaInfo.audioStartTime + "}");
				return mediaInfo;
		}
		return null;
	}

	/**
	 * Playing state: returns whatever the sample buffer has collected, with no replay.
	 */
	private MediaInfo startPlaying(CacheSlot newChunk) {
		return buildMediaInfo(newChunk, false);
	}

	/**
	 * Ready when both media are buffered for two PIDs, or any media for one PID; becoming ready
	 * also ends any seek target.
	 */
	private boolean shouldStartNoTrack() {
		if ((pidList.size() == 2 && sampleBuffer.hasAudio() && sampleBuffer.hasVideo())
				|| (pidList.size() == 1 && (sampleBuffer.hasVideo() || sampleBuffer.hasAudio()))) {
			gopStartPts = -1;
			return true;
		}
		return false;
	}

	/**
	 * Moves every partly collected PES into the sample buffer and empties its accumulator, so the
	 * replay through parseChunk sees those packets again.
	 */
	private void flushPendingPes() {
		SegmentWriter writer;
		for (Integer pid : pidList) {
			writer = pidBuffers[pid];
			if (writer == null) {
				continue;
			}
			sampleBuffer.writeSample(writer.getMuxer(), 0, writer.byteCount, -11L, -11L);
			writer.reset();
		}
	}

	/**
	 * Builds a fresh MediaInfo carrying only the error code and group type; the shared mediaInfo
	 * is left unchanged.
	 */
	private MediaInfo errorResult(CacheSlot newChunk, int errorCode) {
		Logger2.error("REMUXERERROR chunkIndex: " + newChunk.chunkIndex);
		MediaInfo errorInfo = new MediaInfo();
		errorInfo.errorCode = errorCode;
		errorInfo.groupType = newChunk.groupType;
		return errorInfo;
	}

	/**
	 * Fills the shared mediaInfo from the sample buffer and the chunk, then closes the buffer so
	 * each batch is handed out once; feedTsData resets a closed buffer before the next chunk.
	 * Returns null when the buffer is already closed, or when it is empty and the previous chunk
	 * was not done. A negative video duration is clamped to 0, and missing media report -1.
	 */
	private MediaInfo buildMediaInfo(CacheSlot newChunk, boolean splice) {
		if (!sampleBuffer.hasData() && !chunkDown) {
			return null;
		}
		if (!sampleBuffer.open) {
			return null;
		}
		mediaInfo.reset();
		mediaInfo.listener = session;

		sampleBuffer.open = false;
		mediaInfo.subtitleIndex = newChunk.chunkSize;
		mediaInfo.cueIndex = newChunk.duration;
		mediaInfo.autoPlay = newChunk.chunkDown;
		mediaInfo.videoIndex = newChunk.chunkIndex;
		mediaInfo.lastUpdate = newChunk.chunkOffset;
		if (sampleBuffer.hasAudio()) {
			mediaInfo.audioDuration = sampleBuffer.getAudioDuration();
			mediaInfo.audioStartTime = sampleBuffer.getAudioStartTime();
			mediaInfo.audioPlayTime = sampleBuffer.getAudioStartDts();
		} else {
			mediaInfo.audioDuration = -1;
			mediaInfo.audioStartTime = -1;
		}
		if (sampleBuffer.hasVideo()) {
			mediaInfo.videoDuration = sampleBuffer.getVideoDuration();
			if (mediaInfo.videoDuration < 0) {
				mediaInfo.videoDuration = 0;
			}
			mediaInfo.videoStartTime = sampleBuffer.getVideoStartTime();
			mediaInfo.duration = sampleBuffer.getVideoStartDts();
			mediaInfo.retryCount = sampleBuffer.markPosition;
			mediaInfo.paused = sampleBuffer.hasKeyFrame;
		} else {
			mediaInfo.videoDuration = -1;
			mediaInfo.videoStartTime = -1;
		}
		// A speed other than 1 is copied only while mediaInfo.speed is still 1.
		if (speed != 1.0f && mediaInfo.speed == 1.0f) {
			mediaInfo.speed = speed;
		}
		mediaInfo.prepared = splice;
		mediaInfo.uri = newChunk.sourceId;
		mediaInfo.timeText = newChunk.streamKey;
		mediaInfo.title = newChunk.switchTag;
		mediaInfo.programId = newChunk.contentType;
		mediaInfo.sampleBuffer = sampleBuffer;
		mediaInfo.groupType = newChunk.groupType;
		mediaInfo.trackCount = newChunk.trackId;
		return mediaInfo;
	}

	/**
	 * Reads the stream entries of a PMT section held in one packet. After the 12-bit section
	 * length it skips 60 bits up to program_info_length. readSize counts the entry bytes:
	 * section_length minus 9 header bytes, the program info and the 4-byte CRC. Unsupported types
	 * are skipped. When streams already exist, the first supported entry with an unknown PID, or a
	 * type matching neither current codec, clears all streams and starts over from that entry;
	 * later entries are added if new.
	 */
	private int parsePmt(CacheSlot newChunk, BitReader br) {
		br.skipBits(12);
		int section_length = br.readTwelveBits();
		br.skipBits(12 * 5);
		int program_info_length = br.readTwelveBits();
		br.skipBits(program_info_length * 8);
		int readSize = section_length - 9 - program_info_length - 4;
		int stream_type, elementary_PID, ES_info_length;
		boolean discontinuity = pidList.size() > 0;
		while (readSize >= 5) {
			stream_type = br.readByte();
			br.skipBits(3);
			elementary_PID = br.readThirteenBits();
			br.skipBits(4);
			ES_info_length = br.readTwelveBits();
			br.skipBits(ES_info_length * 8);
			if (stream_type != 27 && stream_type != 36 && stream_type != 15 && stream_type != 129
					&& stream_type != 135) {
				readSize -= (5 + ES_info_length);
				continue;
			}
			if (discontinuity) {
				if (esStreams[elementary_PID] == null) {
					clearStreams();
					addStream(elementary_PID, stream_type);
					Logger2.warn("discontinuity for pid");
					discontinuity = false;
				} else {
					if (stream_type != session.videoType && stream_type != session.audioType) {
						clearStreams();
						addStream(elementary_PID, stream_type);
						Logger2.warn("discontinuity for streamType");
						discontinuity = false;
					}
				}
			} else {
				if (esStreams[elementary_PID] == null) {
					addStream(elementary_PID, stream_type);
				}
			}
			readSize -= (5 + ES_info_length);
		}
		if (readSize != 0) {
			Logger2.warn("Section data remains unconsumed");
		}
		// CRC_32
		br.skipBits(32);
		return 0;
	}

	/**
	 * Reads the PAT program loop, four bytes per program, after the 5 header bytes and before the
	 * CRC. Program 0 points to the network PID and is skipped. Every other entry sets pmtPid, so
	 * with several programs the last one wins.
	 */
	private void parsePat(BitReader br) {
		int program_number;
		int PMT_PID;
		br.skipBits(12);
		int section_length = br.readTwelveBits();
		br.skipBits(40);
		int readSize = section_length - 5 - 4;
		while (readSize / 4 > 0) {
			program_number = br.readSixteenBits();
			br.skipBits(3);
			if (program_number == 0) {
				br.skipBits(13);
			} else {
				PMT_PID = br.readThirteenBits();
				if (pmtPid == -1) {
					pmtPid = PMT_PID;
				} else {
					if (pmtPid != PMT_PID) {
						Logger2.warn("pmtPid changed " + pmtPid + " to " + PMT_PID);
						pmtPid = PMT_PID;
					}
				}
			}
			readSize -= 4;
		}
		// CRC_32
		br.skipBits(32);
	}

	/**
	 * Rewrites the continuity counter nibble of each 188-byte packet in the buffer with a running
	 * counter and returns the next value.
	 */
	private int fillContinuity(CacheBuffer buf, int readSize, int cc) {
		int pos = 0;
		for (pos = 0; pos < readSize; pos += 188) {
			int tempByte = buf.getByte(pos + 3);
			buf.setByte(pos + 3, (byte) (((tempByte >> 4) << 4) | cc));
			cc = NalUtil.nextSequence(cc);
		}
		return cc;
	}

	/**
	 * Chunks of content type 1, logged as AD, always play at speed 1 with no seek target, so both
	 * are cleared.
	 */
	private void checkAdSpeedReset(CacheSlot newChunk) {
		if (newChunk.contentType == 1 && (Math.abs(this.speed - 1.0f) > 0 || gopStartPts > 0)) {
			Logger2.warn("AD reset speed/gopStartPTS {" + this.speed + ", " + gopStartPts + "}");
			this.speed = 1.0f;
			gopStartPts = -1;
		}
	}

	/**
	 * Same packet loop as parseTsData, run over a CacheBuffer to replay buffered output. A PID
	 * outside 0..8191 aborts with -1.
	 */
	private int parseChunk(CacheSlot newChunk, CacheBuffer tsData, int readed) {
		if (readed % 188 != 0 || tsData.getByte(0) != (byte) 0x47) {
			Logger2.error("REMUXERERROR, current tsData size is not 188");
			return -2;
		}
		for (int position = 0; position < readed; position += 188) {
			int byte1 = tsData.getByte(position + 1);
			int payloadStart = ((byte1 >> 6) & 0x1);
			int pid = ((byte1 & 0x1F) << 8) | (tsData.getByte(position + 2));
			if (pid < 0 || pid >= 8192) {
				return -1;
			}
			if (pidBuffers[pid] != null && esStreams[pid] != null) {
				if (payloadStart == 1 && pidBuffers[pid].byteCount > 0) {
					int result = parsePacket(newChunk, pidBuffers[pid], esStreams[pid]);
					pidBuffers[pid].reset();
					if (result != 0) {
						Logger2.error("parse pid " + pid + " error");
						return -1;
					}
				}
				pidBuffers[pid].lastPts = pid;
				pidBuffers[pid].writeFromMuxer(tsData, position, 188);
			} else if (pid == 0 || pid == 0x11 || pid == pmtPid) {
				sectionBuffer.lastPts = pid;
				sectionBuffer.writeFromMuxer(tsData, position, 188);
				int result = parsePacket(newChunk, sectionBuffer, null);
				sectionBuffer.reset();
				if (result != 0) {
					Logger2.error("parse spi error");
					return -1;
				}
			} else {
				Logger2.warn("discard pid: " + pid);
			}
		}
		if (newChunk.chunkDown) {
			for (Integer pid : pidList) {
				if (pidBuffers[pid] != null && esStreams[pid] != null && pidBuffers[pid].byteCount > 0) {
					int result = parsePacket(newChunk, pidBuffers[pid], esStreams[pid]);
					pidBuffers[pid].reset();
					if (result != 0) {
						Logger2.error("parse last pid " + pid + " eerror");
						return -1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Parses one completed unit, either a table packet or a full PES. The TS header and any
	 * adaptation field (with PCR handling) are read first. The PID stored in lastPts then selects
	 * the path: PAT, PMT and SDT are stored for reinsertion in the special range and copied to the
	 * sample buffer, video goes through parsePes, and anything else is treated as audio. Returns 0
	 * or a negative code from the parsers.
	 */
	private int parsePacket(CacheSlot newChunk, SegmentWriter muxer, EsStream pesStream) {
		int vPid = session.videoPid;
		// self_cc holds the audio PID, used when audio PES are repacked.
		int self_cc = session.audioPid;
		int result = 0;
		List<byte[]> delSampleList = null;
		int byte3, byte_num;
		BitReader br = new BitReader();
		br.reset(muxer.getMuxer(), 0, muxer.byteCount);
		// skip the sync byte, the flags and the PID
		br.skipBits(24);
		byte3 = br.readByte();
		// check the adaptation field control flag bit and get the adaptation field (bit 5),
		if ((byte3 >> 5 & 0x1) == 0x1) {
			result = readAdaptationField(br);
			if (result != 0) {
				Logger2.error("adaption");
				return -1;
			}
		}
		int pid = muxer.lastPts;
		if (pid == 0x00) {
			// skip the pointer field
			byte_num = br.readByte();
			br.skipBits(8 * byte_num);
			parsePat(br);
			if (naluState.isSpecialRange()) {
				// patBytes.length - 188 is 0 for the 188-byte array, so the copy starts at its
				// first byte.
				patCc = writePacket(muxer.getMuxer(), patCc, patBytes, patBytes.length - 188);
			}
			sampleBuffer.writeSample(muxer.getMuxer(), 0, muxer.byteCount, -1L, -1L);
		} else if (pid == pmtPid) {
			byte_num = br.readByte();
			br.skipBits(8 * byte_num);
			result = parsePmt(newChunk, br);
			if (result != 0) {
				return result;
			}
			if (naluState.isSpecialRange()) {
				pmtCc = writePacket(muxer.getMuxer(), pmtCc, pmtBytes, 0);
			}
			sampleBuffer.writeSample(muxer.getMuxer(), 0, muxer.byteCount, -1L, -1L);
		} else if (pid == 0x11) {
			if (naluState.isSpecialRange()) {
				hasSdt = true;
				sdtCc = writePacket(muxer.getMuxer(), sdtCc, sdtBytes, sdtBytes.length - 188);
			}
			sampleBuffer.writeSample(muxer.getMuxer(), 0, muxer.byteCount, -1L, -1L);
		} else if (pid == vPid) {
			// Only the first video PES after a seamless HEVC splice is checked.
			if (needIrapCheck) {
				needIrapCheck = false;
				checkIrap(muxer.getMuxer());
			}
			result = pesStream.parsePes(br, muxer, pesStream);
			if (result != 0) {
				Logger2.debug("parse video error");
				return result;
			}
		} else {
			// The last audio PES of a done chunk is kept for updateStreamInfo.
			if (newChunk.chunkDown) {
				pesBuffer.reset();
				pesBuffer.writeFromMuxer(muxer.getMuxer(), 0, muxer.byteCount);
			}
			// After a seamless splice, the audio PES is cut or padded by whole frames to apply
			// pendingDelta and repacked with packPesPackets, and the reader is then reset onto the
			// new data.
			if (pesStream.pendingDelta != 0) {
				byte[] data = new byte[muxer.byteCount];
				int remainSize = copyPayload(muxer.getMuxer(), data, muxer.byteCount);

				long readPts = readPts(muxer.getMuxer());
				int remains = countFrames(data, remainSize, session.audioType);
				int written = 0;
				int leftHeader;
				// Positive delta: drop = delta / frame duration. If the PES holds more frames than
				// that, the first drop frames are removed and the PTS moves forward by drop
				// frames. Otherwise the whole PES is dropped and the delta is reduced by its
				// frames, leaving the rest for later PES.
				if (pesStream.pendingDelta > 0) {
					int drop = (int) (pesStream.pendingDelta / session.audioFrameDuration);
					Logger2.warn("need discard frame num: " + drop);
					if (drop > 0) {
						if (remains > drop) {
							Logger2.warn("need discard partial frame");
							delSampleList = splitPesUnits(data, remainSize, session.audioType);
							if (delSampleList != null) {
								muxer.reset();
								long pts = readPts + drop * (long) session.audioFrameDuration;
								for (int i = drop; i < delSampleList.size(); i++) {
									byte[] temp = delSampleList.get(i);
									System.arraycopy(temp, 0, data, written, temp.length);
									written += temp.length;
								}
								muxer.ensureMuxer();
								muxer.byteCount = packPesPackets(data, written, muxer.getMuxer(), 0, pts, self_cc, pesStream.streamId);
								Logger2.debug("total discard " + drop + " frames, " + drop + ", "
										+ delSampleList.size() + ", " + muxer.byteCount);
							} else {
								Logger2.warn("REMUXERWARNING, cannot get pesdata");
								return 0;
							}
						} else {
							Logger2.warn("has discard frame num: " + remains);
							pesStream.pendingDelta -= (session.audioFrameDuration * remains);
							return 0;
						}
						pesStream.pendingDelta = 0;
					} else {
						Logger2.debug("no need discard frame: " + drop + ", "
								+ pesStream.pendingDelta + ", " + session.audioFrameDuration);
						pesStream.pendingDelta = 0;
					}
					leftHeader = 0;
				} else {
					// Negative delta: the first frame is repeated needFill times in front of the
					// data, and the PTS moves back by as many frames. A PTS that would go below 0
					// is written as 0, and the shortfall is passed as pendingSkip, which parsePes
					// subtracts again.
					int needFill = (int) (-pesStream.pendingDelta / session.audioFrameDuration);
					Logger2.warn("need fill: " + needFill + ", " + remains);
					if (needFill > 0) {
						delSampleList = splitPesUnits(data, remainSize, session.audioType);
						if (delSampleList == null || delSampleList.size() == 0) {
							Logger2.warn("REMUXERWARNING, cannot get pesdata");
							return 0;
						}
						byte[] packet = delSampleList.get(0);
						int fillSize = packet.length * needFill + remainSize;
						byte[] temp1 = new byte[fillSize];
						int len = 0;
						for (int i = 0; i < needFill; i++) {
							System.arraycopy(packet, 0, temp1, len, packet.length);
							len += packet.length;
						}
						System.arraycopy(data, 0, temp1, len, remainSize);
						readPts = readPts - needFill * session.audioFrameDuration;
						if (readPts < 0) {
							leftHeader = (int) (0 - readPts);
							readPts = 0;
						} else {
							leftHeader = 0;
						}
						muxer.reset();
						muxer.ensureMuxer();
						int writed = packPesPackets(temp1, fillSize,
								muxer.getMuxer(), muxer.byteCount, readPts, self_cc, pesStream.streamId);
						muxer.byteCount += writed;
					} else {
						leftHeader = 0;
					}
					pesStream.pendingDelta = 0;
				}
				// Re-read the repacked header and skip its adaptation field, so parsePes starts at
				// the PES.
				br.reset(muxer.getMuxer(), 0, muxer.byteCount);
				br.pendingSkip = leftHeader;
				br.skipBits(24);
				byte3 = br.readByte();
				if ((byte3 >> 5 & 0x1) == 0x1) {
					byte_num = br.readByte();
					br.skipBits(8 * byte_num);
				}
			}
			// Audio is parsed and written only in these play states, and frames before the seek
			// target are dropped.
			if ((naluState.isNotIdrOrSei() && naluState.isNotSliceType()) || naluState.getType() == 1) {
				result = pesStream.parsePes(br, muxer, pesStream);
				if (result < 0) {
					return result;
				} else if (result > 0) {
					return 0;
				} else if (gopStartPts != -1 && pesStream.pts < gopStartPts) {
					return 0;
				}
				pesStream.writeAudioChunk(muxer);
			}
		}
		return 0;
	}

	/**
	 * Puts cc into the buffer's first packet, copies the buffer into the stored packet array at
	 * position, and returns the next counter.
	 */
	private int writePacket(CacheBuffer buffer, int cc, byte[] packet, int position) {
		int pos = buffer.getByte(3);
		pos = (pos & 0xF0) | cc;
		buffer.setByte(3, (byte) pos);
		buffer.read(0, packet, position, buffer.getLength());
		return NalUtil.nextSequence(cc);
	}

	/**
	 * Entry point for each chunk, called in chunk order. Start mode 0 passes the chunk's bytes
	 * through and only advances start and elapsed times. Otherwise the chunk is checked,
	 * demultiplexed unless its group type is 3, and the play state decides how the MediaInfo is
	 * built. Returns null while buffering and an error MediaInfo on failure.
	 */
	public MediaInfo feedTsData(CacheSlot newChunk) {
		int result = 0;

		// start mode 0 passes the chunk through without remuxing
		if (DecoderConfig.getInstance().startMode == 0) {
			if (newChunk.startTime == -1 || newChunk.duration == -1 || newChunk.chunkSize <= 0) {
				Logger2.error("REMUXERERROR, chunk index: " + newChunk.chunkIndex
						+ ", startTime: " + newChunk.startTime
						+ ", duration: " + newChunk.duration
						+ ", size: " + newChunk.chunkSize);
				return errorResult(newChunk, -1);
			}
			// Example: if a first done chunk has startTime 5000 and duration 2000, it reports
			// start 5000 and elapsed 0, and the next chunk reports start 7000 and elapsed 2000.
			if (firstStartTime == -1) {
				elapsed = 0;
				firstStartTime = newChunk.startTime != 0 ? newChunk.startTime : 0;
				Logger2.info("stream start time： " + firstStartTime + " ms");
			}
			session.audioPid = 2;
			session.videoPid = 2;

			sampleBuffer.clear();
			mediaInfo.reset();
			sampleBuffer.writeRawSample(newChunk.data, 0, newChunk.size, 0, 0);
			mediaInfo.uri = newChunk.sourceId;
			mediaInfo.timeText = newChunk.streamKey;
			mediaInfo.title = newChunk.switchTag;
			mediaInfo.programId = newChunk.contentType;
			mediaInfo.lastUpdate = newChunk.chunkOffset;
			mediaInfo.videoIndex = newChunk.chunkIndex;
			mediaInfo.autoPlay = newChunk.chunkDown;
			mediaInfo.subtitleIndex = newChunk.chunkSize;
			mediaInfo.cueIndex = newChunk.duration;
			mediaInfo.listener = session;
			mediaInfo.duration = mediaInfo.audioPlayTime = elapsed;
			mediaInfo.videoStartTime = mediaInfo.audioStartTime = firstStartTime;
			if (newChunk.chunkDown) {
				// A done chunk without a valid duration counts as 1000.
				if (newChunk.duration <= 0) {
					Logger2.warn("chunk duration invalid");
					newChunk.duration = 1000;
				}
				firstStartTime += newChunk.duration;
				elapsed += newChunk.duration;
				mediaInfo.audioDuration = newChunk.duration;
				mediaInfo.videoDuration = newChunk.duration;
			}
			mediaInfo.sampleBuffer = sampleBuffer;
			return mediaInfo;
		}

		// Order matters here, because an ad resets speed before checkStreamSwitch picks a state
		// from it.
		checkAdSpeedReset(newChunk);

		if (!checkChunkBoundary(newChunk)) {
			return errorResult(newChunk, -1);
		}

		if (checkStreamSwitch(newChunk)) {
			return errorResult(newChunk, -1);
		}
		// A buffer closed by the last buildMediaInfo starts a new batch.
		if (!sampleBuffer.open) {
			sampleBuffer.reset();
		}
		if (newChunk.groupType != 3) {
			result = parseTsData(newChunk, newChunk.data, newChunk.size);
		}
		if (result != 0) {
			return errorResult(newChunk, result);
		}

		// play states: 2 first start, 17/18 stream switch, 258 playing
		switch (naluState.getType()) {
			case 2:
				return startNoTrack(newChunk);

			case 17:
			case 18:
				return startSpliced(newChunk);

			case 258:
				return startPlaying(newChunk);

			default:
				Logger2.error("REMUXERERROR, feedTsData in wrong status: " + naluState.getType());
				return errorResult(newChunk, -1);
		}
	}

	/**
	 * For a done chunk, pads the data to a multiple of 188 with 0xFF, writing past size into
	 * newChunk.data. Example: 1000 bytes leave 60, so 128 bytes are added to make 1128. A new
	 * chunk index is accepted only when the previous chunk was done and no PID holds an incomplete
	 * PES.
	 */
	private boolean checkChunkBoundary(CacheSlot newChunk) {
		if (newChunk.chunkDown) {
			int remains = newChunk.size % 188;
			if (remains != 0) {
				Logger2.warn("REMUXERERROR, 188 remains: " + remains);
				remains = 188 - remains;
				for (int i = 0; i < remains; i++) {
					newChunk.data[newChunk.size++] = (byte) 0xFF;
				}
			}
		}
		if (chunkIndex != -1 && chunkIndex != newChunk.chunkIndex) {
			if (!chunkDown) {
				Logger2.warn("REMUXERERROR, no chunkdown: " + chunkDown);
				return false;
			}
			for (Integer pid : pidList) {
				if (pidBuffers[pid].byteCount > 0) {
					Logger2.error("REMUXERERROR , tsframe pid " + pid + " has cache");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true when the chunk must be rejected. The first chunk after reset sets the stream
	 * identity and picks state 0 at a speed other than 1; otherwise it picks 1 with a switch tag
	 * or 2 without one. A changed stream key or track id is a switch: updateStreamInfo saves the
	 * old timeline, the state becomes 16, 18 or 17, and stream, PMT and sample state is cleared. A
	 * switch requires the previous chunk to have been done.
	 */
	private boolean checkStreamSwitch(CacheSlot newChunk) {
		if ("".equals(timeText)) {
			startTimeMs = System.currentTimeMillis();
			dtsDelta = 0;
			clearStreams();
			timeText = newChunk.streamKey;
			trackCount = newChunk.trackId;
			chunkIndex = newChunk.chunkIndex;
			chunkDown = newChunk.chunkDown;
			if (speed != 1.0f) {
				naluState.setType(0);
			} else {
				if (newChunk.switchTag != null && !newChunk.switchTag.isEmpty()) {
					naluState.setType(1);
				} else {
					naluState.setType(2);
				}
			}
			Logger2.debug("stream info: { " + newChunk.sourceId + ", " + newChunk.streamKey + ", "
					+ newChunk.switchTag + ", name: "
					+ (newChunk.contentType == 0 ? "MOVIE"
					: (newChunk.contentType == 1 ? "AD" : "NONE"))
					+ ", " + newChunk.chunkIndex + "}");
			return false;
		} else if (!timeText.equals(newChunk.streamKey) || trackCount != newChunk.trackId) {
			// stream switch
			Logger2.debug(
					"stream switch, {" + timeText + ", " + chunkIndex + "} ---> {" + newChunk.contentType + ", "
							+ newChunk.streamKey + ", " + newChunk.chunkIndex + "}, " + speed);
			if (naluState.isLowRange()) {
				Logger2.error("REMUXERERROR, stream switch in playState: " + naluState);
				return true;
			}
			updateStreamInfo();
			if (speed != 1.0f) {
				naluState.setType(16);
			} else if ("".equals(newChunk.switchTag)) {
				// Leading-frame tracking restarts for the new stream.
				levelPts = -1;
				levelDts = -1;
				dtsDelta = 0;
				naluState.setType(18);
			} else {
				levelPts = -1;
				levelDts = -1;
				dtsDelta = 0;
				naluState.setType(17);
			}
			if (!chunkDown) {
				Logger2.error("REMUXERERROR, chunk" + chunkIndex + "not chunkDown");
				return true;
			}
			clearStreams();
			hasPlayStart = false;
			timeText = newChunk.streamKey;
			trackCount = newChunk.trackId;
			pmtPid = -1;
			session.reset();
			sampleBuffer.reset();
		}
		chunkIndex = newChunk.chunkIndex;
		chunkDown = newChunk.chunkDown;
		return false;
	}

	/**
	 * Returns the remuxer to its initial state, including speed 1 and no seek target, so the next
	 * chunk is treated as a first start.
	 */
	public void reset() {
		session.reset();
		firstStartTime = -1;
		resetBuffers();
		mediaInfo.reset();
		clearStreams();
		speed = 1.0f;
		timeText = "";
		trackCount = 0;
		chunkDown = false;
		chunkIndex = -1;
		resetPidState();
		naluState.reset();
		videoCc = 0;
		gopSeen = false;
		discardCount = 0;
		levelPts = -1;
		levelDts = -1;
		dtsDelta = 0;
		gopStartPts = -1;
		sdtCc = 0;
		patCc = 0;
		pmtCc = 0;
		hasSdt = false;
		Logger2.debug("reset success");
	}

	private void resetBuffers() {
		pesBuffer.reset();
		sectionBuffer.reset();
		muxBuffer.reset();
		sampleBuffer.clear();
	}

	public void setSpeed(float speed1) {
		speed = speed1;
	}

	/**
	 * Sets the seek target and makes video wait for a new IDR, dropping frames before the target.
	 */
	public void setDiscardPts(long time) {
		gopStartPts = time;
		gopSeen = false;
		Logger2.debug("set pts: " + time);
	}

}
