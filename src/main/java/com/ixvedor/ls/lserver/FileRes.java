/*
 * Builds an HTTP response and writes it to a raw output stream. The body is either an in-memory
 * stream (a string or a rendered HLS m3u8 playlist) or media bytes read from VideoCache buffers
 * held by one segment or by a playlist of segments. Static factories create the instance. Callers
 * then set range, chunked and keep-alive through the setters and call sendResponse once.
 * sendResponse normalizes the range, writes the status line and headers, and then streams the body
 * through writeRemuxed for segments and playlists or copyLocalStream for a plain source. close()
 * may run on another thread; it sets a flag that every send loop checks, so an in-flight transfer
 * stops early.
 */
package com.ixvedor.ls.lserver;

import video.cache.MemBlock2;
import video.cache.VideoCache;
import app.log.Logger2;
import app.player.config.DiagnosticLog;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The factories give each instance exactly one body kind: a source stream, a single segment, or a
 * playlist.
 */
public class FileRes implements Closeable {
	/**
	 * HTTP status code after processing, e.g. "200 OK"
	 */
	private UrlSource status;

	/**
	 * MIME type of content, e.g. "text/html"
	 */
	private String mimeType;

	/**
	 * Data of the response, may be null.
	 */
	private InputStream source;

	/**
	 * Playlist whose segments make up the response,
	 * or <code>null</code> when not specified.
	 */
	public PushState playlist;

	/**
	 * Single segment that makes up the response,
	 * or <code>null</code> when not specified.
	 */
	PacketSink segment;

	/**
	 * When true, the headers announce chunked transfer and leave out Content-Length and
	 * Content-Range, and the body is written through a ChunkedOutputStream.
	 */
	boolean chunked;
	/**
	 * Volatile because close() may run on another thread while sendResponse is looping; every
	 * send loop re-reads it.
	 */
	private volatile boolean closed;

	/**
	 * Headers for the HTTP response; the lowercase map is
	 * automatically kept up to date.
	 */
	private final Map<String, String> headers = new HashMap<String, String>() {
		// Every put also stores the value under the lowercased key, so getHeader can match names
		// without regard to case; a null key is stored under the text "null".
		@Override
		public String put(String key, String value) {
			lowerCaseHeaders.put(key == null ? "null" : key.toLowerCase(), value);
			return super.put(key, value);
		}
	};

	/**
	 * Used only for case-insensitive lookups by getHeader; headers keeps the original spelling for
	 * output.
	 */
	private final Map<String, String> lowerCaseHeaders = new HashMap<String, String>();

	/**
	 * -1 means no range was requested. sendResponse treats the request as ranged when either
	 * bound is >= 0.
	 */
	private long rangeStart = -1;
	/**
	 * Inclusive end of the range: send loops stop at rangeEnd + 1, so a start of 0 and an end of
	 * 99 send 100 bytes.
	 */
	private long rangeEnd = -1;
	/**
	 * Full body size in bytes: the encoded string length, the segment's sent count, or the sum of
	 * sent over a playlist's slices; -1 for a source means read until the stream ends.
	 */
	private long totalLength;
	private boolean keepAlive;

    /**
     * Lowercases the name, so "Date" and "date" find the same entry.
     */
    private String getHeader(String name) {
        return lowerCaseHeaders.get(name.toLowerCase());
    }

    /**
     * Stream-body constructor; the length becomes totalLength and later the byte budget for
     * copyLocalStream.
     */
    private FileRes(UrlSource status, String mimeType, InputStream stream, long length) {
		this.status = status;
		this.mimeType = mimeType;
		this.source = stream;
		this.totalLength = length;
		this.keepAlive = true;
	}

	private static FileRes create(UrlSource status, String mimeType, InputStream stream, long length) {
		return new FileRes(status, mimeType, stream, length);
	}

	/**
	 * Encodes the text with the charset chosen from mimeType. If that charset cannot represent
	 * every character, the selector switches to its fallback charset, and the response takes the
	 * selector's mime type so the declared charset matches the bytes. Null content gives an empty
	 * body with the original mimeType.
	 */
	static FileRes fromString(UrlSource status, String mimeType, String stringContent) {
		byte[] buf;
		CharsetSelector selector = new CharsetSelector(mimeType);

		if (stringContent == null) {
			buf = new byte[0];
			return create(status, mimeType, new ByteArrayInputStream(buf), 0);
		}

		try {
			if (!Charset.forName(selector.getCharset()).newEncoder().canEncode(stringContent))
				selector = selector.withFallbackCharset();
			buf = stringContent.getBytes(selector.getCharset());
		} catch (UnsupportedEncodingException ex) {
			Logger2.warn("encoding problem, responding nothing");
			buf = new byte[0];
		}

		return create(status, selector.getMimeType(), new ByteArrayInputStream(buf), buf.length);
	}

	/**
	 * Renders an HLS playlist from a map keyed 0 to size-1. Each key is looked up by index, so a
	 * missing key is skipped, not an error. The header lines are written only when both key 0 and
	 * the last key are present.
	 */
	static FileRes fromPlaylistMap(UrlSource status, String mimeType, HashMap<Integer, PushState> slices) {
		StringBuilder sb = new StringBuilder();

		PushState first = slices.get(0);
		PushState last = slices.get(slices.size() - 1);
		if (first != null && last != null) {
			sb.append("#EXTM3U\r\n");
			sb.append("#EXT-X-VERSION:3\r\n");
			sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first.timestamp).append("\r\n");
			// The target duration comes from the last slice's status in milliseconds with integer
			// division, floored at 1: 2500 gives 2 and 800 gives 1.
			sb.append("#EXT-X-TARGETDURATION:").append(last.status / 1000 == 0 ? 1 : last.status / 1000).append("\r\n");
		}
		List<Integer> infos = new ArrayList<Integer>();

		int startSlice = -1;
		int endSlice = -1;
		for (int i = 0; i < slices.size(); i++) {
			PushState slice = slices.get(i);
			if (slice != null) {
				// Fractional seconds, or 0.5 below one second: 2500 gives 2.5 and 700 gives 0.5.
				sb.append("#EXTINF:").append(slice.status / 1000 >= 1 ? slice.status / 1000f : 0.5f).append("\r\n");
				sb.append(slice.timestamp).append(".ts").append("\r\n");
				// Pairs of timestamp and status collected only for the debug log line below.
				infos.add((int) slice.timestamp);
				infos.add(slice.status);
				// startSlice keeps the first present timestamp and endSlice the last; both stay -1
				// when no slice is present.
				if (startSlice == -1) {
					startSlice = (int) slice.timestamp;
				}
				endSlice = (int) slice.timestamp;
			}
		}
		if (DiagnosticLog.getInstance().ready) {
			// The diagnostic entry is added only when the start/end pair differs from the last one
			// recorded, so repeated requests for an unchanged window log once.
			if (startSlice != lastStartSeq || endSlice != lastEndSeq) {
				lastStartSeq = startSlice;
				lastEndSeq = endSlice;
				DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().lsQueries, "m3u8_" + System.currentTimeMillis() + "_"
						+ startSlice + "_" + endSlice);
			}
		}

		Logger2.debug("file res descript end: " + infos.toString());
		// The length is the character count; the text is ASCII, so it matches the byte count under
		// ASCII-compatible default charsets.
		return new FileRes(status, mimeType, new ByteArrayInputStream(sb.toString().getBytes()), sb.length());
	}
	/**
	 * Static, so the last recorded window is shared by every response and thread.
	 */
	static volatile int lastStartSeq = -1;
	static volatile int lastEndSeq = -1;
	/**
	 * Same playlist rendering from a list: attempts gives the media sequence and file name, and
	 * jitter gives the duration in milliseconds. The list must be non-empty, because get(0) is
	 * read first.
	 */
	static FileRes fromSegments(UrlSource status, String mimeType, List<PacketSink> segments) {

		StringBuilder sb = new StringBuilder();
		sb.append("#EXTM3U\r\n");
		sb.append("#EXT-X-VERSION:3\r\n");
		sb.append("#EXT-X-MEDIA-SEQUENCE:").append(segments.get(0).attempts).append("\r\n");
		sb.append("#EXT-X-TARGETDURATION:").append(
				segments.get(segments.size() - 1).jitter / 1000 == 0 ? 1 : segments.get(segments.size() - 1).jitter / 1000).append("\r\n");
		List<Integer> infos = new ArrayList<Integer>();
		for (PacketSink segment : segments) {
			sb.append("#EXTINF:").append(segment.jitter / 1000 >= 1 ? segment.jitter / 1000f : 0.5f).append("\r\n");
			sb.append(segment.attempts).append(".ts").append("\r\n");
			infos.add(segment.attempts);
			infos.add(segment.jitter);
		}

		Logger2.debug("m3u8 response: " + infos.toString());
		return new FileRes(status, mimeType, new ByteArrayInputStream(sb.toString().getBytes()), sb.length());
	}

	/**
	 * Response that streams every segment of the given playlist.
	 *
	 * @param mimeType mimeType
	 * @param status   status
	 * @param slice    slice
	 * @return res
	 */
	static FileRes fromPlaylist(UrlSource status, String mimeType, PushState slice, boolean r) {
		FileRes res;

		res = new FileRes(status, mimeType, slice);
		res.setChunked(r);

		return res;
	}

	/**
	 * sp must be non-null, since the constructor reads sp.sent for totalLength.
	 */
	static FileRes fromSegment(UrlSource status, String mimeType, PacketSink sp, boolean r) {
		FileRes res;

		Logger2.debug("ts response: " + sp.attempts + ", " + sp.jitter + "ms, " + sp.sent + " bytes");
		res = new FileRes(status, mimeType, sp);
		res.setChunked(r);

		return res;
	}

	private void writeHeaderLine(PrintWriter pw, String key, String value) {
		pw.append(key).append(": ").append(value).append("\r\n");
	}

	/**
	 * Copies the source to the output through one VideoCache block, which is released in finally.
	 * A pending of -1 means read until the source ends or close() is called; otherwise at most
	 * pending bytes are copied. Example: with pending 10000 and a 4096-byte block, the reads are
	 * 4096, 4096 and 1808. A null source or a read of 0 or fewer bytes ends the copy.
	 */
	private void copyLocalStream(OutputStream outputStream, long pending) throws IOException {
		MemBlock2 buffer = VideoCache.getInstance().allocate("LOCAL_SERVER");
		try {
			int BUFFER_SIZE = buffer.blockSize;
			int read = 0;
			boolean streamEnd = pending == -1;
			while (pending > 0 || (streamEnd && !this.closed)) {
				int read2 = (int) (streamEnd ? BUFFER_SIZE : Math.min(pending, BUFFER_SIZE));
				read = this.source != null ? source.read(buffer.data, buffer.getOffset(), read2) : 0;
				if (read <= 0) {
					break;
				}

				try {
					outputStream.write(buffer.data, buffer.getOffset(), read);
				} catch (Exception ex) {
					if (this.source != null)
						this.source.close();
				}

				if (!streamEnd) {
					pending -= read;
				}
			}
		} finally {
			VideoCache.getInstance().release(buffer, "LOCAL_SERVER");
		}
	}

	/**
	 * Sends the segment or playlist bytes from cache buffers, and range is true only for a true
	 * partial request. Each segment is handled by cache state. If written equals a positive sent,
	 * the data is complete and is copied directly. If sent is 0, the size is unknown: chunked
	 * transfer is required, the code waits for the first bytes and streams them as they arrive.
	 * Otherwise the size is known but the caching is partial, and the code polls the buffer.
	 */
	private void writeRemuxed(OutputStream outputStream, boolean range, boolean chunked) throws IOException {
		int pending = 0;
		if (this.segment != null) {
			// Send the segment in it's entirety
			int read = 0;
			MemBlock2 buffer = VideoCache.getInstance().allocate("REMUXER");
			try {
				if (this.segment.written == this.segment.sent && this.segment.sent > 0) {
					VideoCache.CacheBuffer sBuffer = this.segment.getBuffer();
					if (sBuffer != null) {
						if (range) {
							// Ranged copy from rangeStart to rangeEnd + 1, trimming the last
							// block. With start 100, end 5000 and a 4096-byte block, the first
							// read moves to 4196 and the second is cut to 805, ending at 5001.
							pending = (int) this.rangeStart;
							while (pending < this.rangeEnd + 1 && !this.closed) {
								read = sBuffer.read(pending, buffer.data, buffer.getOffset(), buffer.blockSize);
								if (read + pending > this.rangeEnd + 1) {
									read = (int) (this.rangeEnd + 1) - pending;
								}
								outputStream.write(buffer.data, buffer.getOffset(), read);
								outputStream.flush();
								pending += read;
							}
						} else {
							while (pending < this.segment.written && !this.closed) {
								read = sBuffer.read(pending, buffer.data, buffer.getOffset(), buffer.blockSize);
								outputStream.write(buffer.data, buffer.getOffset(), read);
								outputStream.flush();
								pending += read;
							}
						}
					} else {
						Logger2.warn("sBuffer is null");
					}
				} else if (this.segment.sent == 0) {
					Logger2.warn("will use chunked transfer: " + this.segment.written);
					long time = System.currentTimeMillis();
					// Without chunked transfer the headers are already sent, so returning here
					// leaves the body empty.
					if (!chunked) {
						Logger2.error("not support chunked transfer");
						return;
					}
					if (range) {
						Logger2.warn("support to use chunked for range request");
					}
					// force waitting for cache
					while (this.segment.written <= 0 && !this.closed && System.currentTimeMillis() - time < 30000) {
						try {
							Thread.sleep(10);
						} catch (Exception ex) {
							break;
						}
					}
					VideoCache.CacheBuffer sBuffer = this.segment.getBuffer();
					if (sBuffer != null) {
						// direct stream it out
						while (this.segment.written != this.segment.sent && !this.closed) {
							read = sBuffer.read(pending, buffer.data, buffer.getOffset(), buffer.blockSize);
							if (read > 0) {
								outputStream.write(buffer.data, buffer.getOffset(), read);
								outputStream.flush();
								pending += read;
							} else {
								// nothing cached yet, wait a little
								try {
									Thread.sleep(10);
								} catch (Exception ex) {
									break;
								}
							}
							// protect for buffer broken
							if (System.currentTimeMillis() - time >= 30000) {
								break;
							}
						}
						// continue for left data
						while (pending < this.segment.sent && !this.closed) {
							read = sBuffer.read(pending, buffer.data, buffer.getOffset(), buffer.blockSize);
							outputStream.write(buffer.data, buffer.getOffset(), read);
							outputStream.flush();
							pending += read;
							// protect for buffer broken
							if (System.currentTimeMillis() - time >= 30000) {
								break;
							}
						}
					} else {
						Logger2.warn("sBuffer is null");
						return;
					}
				} else {
					// Known size, but the data is not fully cached: a read of 0 or fewer bytes
					// sleeps 5 ms and retries, with a 30-second cap for the whole segment.
					VideoCache.CacheBuffer sBuffer = this.segment.getBuffer();
					if (sBuffer != null) {
						Logger2.warn("use streamingLoad: " + this.segment.written + ", " + this.segment.sent);
						long time = System.currentTimeMillis();
						if (range) {
							pending = (int) this.rangeStart;
							while (pending < this.rangeEnd + 1 && !this.closed) {
								read = sBuffer.read(pending, buffer.data, buffer.getOffset(), buffer.blockSize);
								if (read > 0) {
									if ((read + pending) > this.rangeEnd + 1) {
										read = (int) (this.rangeEnd + 1) - pending;
									}
									outputStream.write(buffer.data, buffer.getOffset(), read);
									outputStream.flush();
									pending += read;
								} else {
									try {
										Thread.sleep(5);
									} catch (Exception ex) {
										break;
									}
								}
								// protect for buffer broken
								if (System.currentTimeMillis() - time >= 30000) {
									break;
								}
							}
						} else {
							while (pending < this.segment.sent && !this.closed) {
								read = sBuffer.read(pending, buffer.data, buffer.getOffset(), buffer.blockSize);
								if (read > 0) {
									outputStream.write(buffer.data, buffer.getOffset(), read);
									outputStream.flush();
									pending += read;
								} else {
									// nothing cached yet, wait a little
									try {
										Thread.sleep(5);
									} catch (Exception ex) {
										break;
									}
								}
								// protect for buffer broken
								if (System.currentTimeMillis() - time >= 30000) {
									break;
								}
							}
						}
					} else {
						Logger2.warn("sBuffer is null");
					}
				}
			} finally {
				// Runs on every exit, including early returns and exceptions, so the borrowed
				// block is always given back.
				Logger2.debug("file context res end :" + this.segment.timestamp);
				VideoCache.getInstance().release(buffer, "REMUXER");
			}
		} else if (this.playlist != null) {
			int startT = 0;
			int read = 0;
			if (range) {
				startT += this.rangeStart;
			}
			long skip = range ? this.rangeStart : 0;
			// A ranged, non-chunked request stops taking slices once startT reaches rangeEnd + 1;
			// otherwise every slice is visited.
			for (int i = 0; i < this.playlist.slices.size() && (!range || chunked || startT < this.rangeEnd + 1); i++) {
				PacketSink slice = this.playlist.slices.get(i);
				int pending2 = 0;
				if (skip > 0 && skip >= slice.sent) {
					skip -= slice.sent;
					continue;
				}
				pending2 = (int) skip;
				skip = 0;

				// Send the segment in it's entirety
				read = 0;
				// One block is borrowed per slice and released in that slice's finally.
				MemBlock2 buffer = VideoCache.getInstance().allocate("REMUXER");
				try {
					if (slice.written == slice.sent && slice.sent > 0) {
						VideoCache.CacheBuffer sBuffer = slice.getBuffer();
						if (sBuffer != null) {
							if (range) {
								while (pending2 < slice.sent && !this.closed) {
									read = sBuffer.read(pending2, buffer.data, buffer.getOffset(), buffer.blockSize);
									// This block crosses the range end, so only the bytes up to
									// rangeEnd are written, and copying of this slice stops.
									if (read + startT > this.rangeEnd + 1) {
										read = (int) (this.rangeEnd + 1) - startT;
										outputStream.write(buffer.data, buffer.getOffset(), read);
										outputStream.flush();
										startT += read;
										break;
									} else {
										outputStream.write(buffer.data, buffer.getOffset(), read);
										outputStream.flush();
										pending2 += read;
										startT += read;
									}
								}
							} else {
								while (pending2 < slice.written && !this.closed) {
									read = sBuffer.read(pending2, buffer.data, buffer.getOffset(), buffer.blockSize);
									outputStream.write(buffer.data, buffer.getOffset(), read);
									outputStream.flush();
									pending2 += read;
									startT += read;
								}
							}
						} else {
							Logger2.warn("sBuffer is null");
							// Returning here abandons the remaining slices; finally still releases
							// the block.
							return;
						}
					} else if (slice.sent == 0) {
						Logger2.warn("will use chunked: " + slice.written);
						long time = System.currentTimeMillis();
						if (!chunked) {
							Logger2.error("not support chunked transfer");
							return;
						}
						if (range) {
							Logger2.warn("support to use chunked for range request");
						}
						// force waitting for cache
						while (slice.written <= 0 && !this.closed && System.currentTimeMillis() - time < 30000) {
							try {
								Thread.sleep(10);
							} catch (Exception ex) {
								break;
							}
						}
						VideoCache.CacheBuffer sBuffer = slice.getBuffer();
						if (sBuffer != null) {
							// direct stream it out
							while (slice.written != slice.sent && !this.closed) {
								read = sBuffer.read(pending2, buffer.data, buffer.getOffset(), buffer.blockSize);
								if (read > 0) {
									outputStream.write(buffer.data, buffer.getOffset(), read);
									outputStream.flush();
									pending2 += read;
									startT += read;
								} else {
									// nothing cached yet, wait a little
									try {
										Thread.sleep(10);
									} catch (Exception ex) {
										break;
									}
								}
								// protect for buffer broken
								if (System.currentTimeMillis() - time >= 30000) {
									break;
								}
							}
							// continue for left data
							while (pending2 < slice.sent && !this.closed) {
								read = sBuffer.read(pending2, buffer.data, buffer.getOffset(), buffer.blockSize);
								outputStream.write(buffer.data, buffer.getOffset(), read);
								outputStream.flush();
								pending2 += read;
								startT += read;
								// protect for buffer broken
								if (System.currentTimeMillis() - time >= 30000) {
									break;
								}
							}
						} else {
							Logger2.warn("sBuffer is null");
							return;
						}
					} else {
						VideoCache.CacheBuffer sBuffer = slice.getBuffer();
						if (sBuffer != null) {
							Logger2.warn("use streamingLoad: " + slice.written + ", " + slice.sent);
							long time = System.currentTimeMillis();
							if (range) {
								while (pending2 < slice.sent && !this.closed) {
									read = sBuffer.read(pending2, buffer.data, buffer.getOffset(), buffer.blockSize);
									if (read > 0) {
										if (read + startT > this.rangeEnd + 1) {
											read = (int) (this.rangeEnd + 1) - startT;
											outputStream.write(buffer.data, buffer.getOffset(), read);
											outputStream.flush();
											pending2 += read;
											startT += read;
											break;
										}
										outputStream.write(buffer.data, buffer.getOffset(), read);
										outputStream.flush();
										pending2 += read;
										startT += read;
									} else {
										try {
											Thread.sleep(5);
										} catch (Exception ex) {
											break;
										}
									}
									// protect for buffer broken
									if (System.currentTimeMillis() - time >= 30000) {
										break;
									}
								}
							} else {
								while (pending2 < slice.sent && !this.closed) {
									read = sBuffer.read(pending2, buffer.data, buffer.getOffset(), buffer.blockSize);
									if (read > 0) {
										outputStream.write(buffer.data, buffer.getOffset(), read);
										outputStream.flush();
										pending2 += read;
										startT += read;
									} else {
										// nothing cached yet, wait a little
										try {
											Thread.sleep(5);
										} catch (Exception ex) {
											break;
										}
									}
									// protect for buffer broken
									if (System.currentTimeMillis() - time >= 30000) {
										break;
									}
								}
							}
						} else {
							Logger2.warn("sBuffer is null: " + slice.attempts);
							return;
						}
					}
				} finally {
			
					VideoCache.getInstance().release(buffer, "REMUXER");
					
				}
			}
			Logger2.debug("file context res end: " + this.playlist.timestamp);
		}
	}

	@Override
	public void close() throws IOException {
		this.closed = true;
		if (this.source != null) {
			this.source.close();
		}
	}

	/**
	 * Writes the full response once, in this order: range normalization, status line, headers,
	 * blank line, body. Header text goes through a writer using the charset chosen from mimeType.
	 * A null status throws an Error, which the IOException catch does not stop. Any IOException
	 * ends the send silently.
	 */
	void sendResponse(OutputStream outputStream) {
		SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));

		OutputStreamWriter wr = null;
		BufferedWriter bw = null;
		PrintWriter pw = null;
		try {
			if (this.status == null) {
				throw new Error("sendResponse(): Status can't be null.");
			}
			wr = new OutputStreamWriter(outputStream, new CharsetSelector(this.mimeType).getCharset());
			bw = new BufferedWriter(wr);
			pw = new PrintWriter(bw, false);

			long sendLen;
			{
				boolean aR = false;
				// Ranges apply only to segment and playlist bodies. A missing start becomes 0, and
				// a missing or too-large end becomes totalLength - 1. Example: with length 1000
				// and start 200, the end becomes 999 and 800 bytes is partial; 0 to 999 covers
				// everything and stays non-partial.
				if ((this.segment != null || this.playlist != null) && (this.rangeStart >= 0 || this.rangeEnd >= 0)) {
					if (this.rangeStart < 0)
						this.rangeStart = 0;
					if (this.rangeEnd < 0)
						this.rangeEnd = this.totalLength - 1;
					if (this.rangeEnd > this.totalLength - 1)
						this.rangeEnd = this.totalLength - 1;
					if (this.rangeEnd - this.rangeStart + 1 < this.totalLength)
						aR = true;
				}

				if (aR) {
					this.status = Status.PARTIAL_CONTENT;
				}

				// StatusLine
				pw.append("HTTP/1.1 ").append(this.status.getUrl()).append(" \r\n");

				// Header
				if (this.mimeType != null)
					writeHeaderLine(pw, "Content-Type", this.mimeType);
				// Date is added only when the caller set no date header under any spelling.
				if (getHeader("date") == null)
					writeHeaderLine(pw, "Date", gmtFrmt.format(new Date()));
				for (Map.Entry<String, String> entry : this.headers.entrySet()) {
					writeHeaderLine(pw, entry.getKey(), entry.getValue());
				}
				if (aR) {
					// The lengths are cast to int for the header values, so they must fit in an
					// int.
					long lenSend = this.rangeEnd - this.rangeStart + 1;
					if (lenSend < 0)
						lenSend = 0;
					writeHeaderLine(pw, "Accept-Ranges", "bytes");
					// With chunked transfer the body length is not announced up front, so
					// Content-Length and Content-Range are left out.
					if (!chunked) {
						writeHeaderLine(pw, "Content-Length", Integer.toString((int) lenSend));
						writeHeaderLine(pw, "Content-Range", "bytes " + (int) this.rangeStart + "-" + (int) this.rangeEnd
								+ "/" + (int) this.totalLength);
					}
				} else {
					if (!chunked)
						writeHeaderLine(pw, "Content-Length", Integer.toString((int) this.totalLength));
				}
				if (getHeader("connection") == null)
					writeHeaderLine(pw, "Connection", this.keepAlive ? "keep-alive" : "close");
				if (getHeader("content-length") != null) {
					setAcceptRanges(false);
				}
				// For a source body this is totalLength, where -1 means copy to end of stream;
				// other bodies pass 0, and their copy path does not use it.
				sendLen = this.source != null ? this.totalLength : 0;
				if (chunked) {
					writeHeaderLine(pw, "Transfer-Encoding", "chunked");
				}
				// Finish Header
				pw.append("\r\n");
				pw.flush();

				if (this.segment != null) {
					// finish is called to end the chunked body; exceptions from it are ignored, so
					// a closed connection cannot stop cleanup.
					if (chunked) {
						ChunkedOutputStream chunkedStream = null;
						chunkedStream = new ChunkedOutputStream(outputStream);
						writeRemuxed(chunkedStream, aR, chunked);
						try {
							chunkedStream.finish();
						} catch (Exception ignored) {
							// Ignore
						}
						chunkedStream.flush();
					} else {
						writeRemuxed(outputStream, aR, chunked);
					}
				} else if (this.playlist != null) {
					if (chunked) {
						ChunkedOutputStream chunkedStream = null;
						chunkedStream = new ChunkedOutputStream(outputStream);
						writeRemuxed(chunkedStream, aR, chunked);
						try {
							chunkedStream.finish();
						} catch (Exception ignored) {
							// Ignore
						}
						chunkedStream.flush();
					} else {
						writeRemuxed(outputStream, aR, chunked);
					}
				}
			}

			if (this.source != null) {
				if (chunked) {
					ChunkedOutputStream cs = new ChunkedOutputStream(outputStream);
					copyLocalStream(cs, sendLen);
					try {
						cs.finish();
					} catch (Exception ignored) {
						// Ignore
					}
				} else {
					copyLocalStream(outputStream, sendLen);
				}
			}

			outputStream.flush();
			DecoderProxy.close(this.source);

		} catch (IOException ioe) {
			// dispose & close
		} finally {
			// Closing the OutputStreamWriter also closes outputStream, so the connection stream
			// cannot be written to after this method returns.
			try {
				if (wr != null)
					wr.close();
				if (bw != null)
					bw.close();
			} catch (IOException ignored) {
				// Ignore
			}
			if (pw != null) {
				pw.close();
			}
		}

	}

	/**
	 * Takes effect only if called before sendResponse, which reads chunked while building headers.
	 */
	void setChunked(boolean chunked) {
		this.chunked = chunked;
	}

	/**
	 * Inclusive end offset; a negative value lets sendResponse fill it in with totalLength - 1.
	 */
	void setRangeEnd(long rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	void setKeepAlive(boolean ka) {
		this.keepAlive = ka;
	}

	/**
	 * A negative value means no start was given; if an end is set, sendResponse starts at 0.
	 */
	void setRangeStart(long rangeStart) {
		this.rangeStart = rangeStart;
	}

	void setAcceptRanges(boolean aR) {
	}

	/**
	 * Playlist constructor: totalLength is the sum of every slice's sent count. A null playlist
	 * leaves length 0 and gives no body.
	 */
	private FileRes(UrlSource status, String mimeType, PushState slice) {
		this.status = status;
		this.mimeType = mimeType;
		this.segment = null;
		this.playlist = slice;
		if (slice != null) {
			for (int i = 0; i < slice.slices.size(); i++) {
				this.totalLength += slice.slices.get(i).sent;
			}
		}
		this.keepAlive = true;
	}

	/**
	 * Segment constructor: the segment's sent count is taken as the full body length used for
	 * ranges and Content-Length.
	 */
	private FileRes(UrlSource status, String mimeType, PacketSink sp) {
		this.status = status;
		this.mimeType = mimeType;
		this.segment = sp;
		this.totalLength = sp.sent;
		this.keepAlive = true;
	}

}
