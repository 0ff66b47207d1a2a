/*
 * Builds and writes HTTP/1.1 responses for a local media server: HLS playlist text assembled from
 * stream pages or slice batches, fixed text, or transport-stream bytes copied out of buffered
 * pages. The factories give each response one body source: an InputStream for playlists and text,
 * a single StreamPage, or a SliceBatch of pages. The caller then sets the byte range, keep-alive
 * and chunking, and calls send, which writes the status and headers and hands the body to
 * sendTsRes or sendM3U8Res. TS bytes pass through blocks borrowed from the shared StreamBuffer,
 * and pages that are still filling are polled with a 30-second cap. close() can stop the copy
 * loops through a volatile flag, and the last playlist window is kept in static fields shared by
 * all instances for playback statistics.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.ByteBuffer2;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.PlaybackStats;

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
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An HTTP response for the player: either an HLS m3u8 playlist served from an
 * input stream, or TS data served from a single slice or a batch of slices.
 */
public class FileRes implements Closeable {
    /**
     * Start and end timestamps of the last playlist window recorded to playback statistics. They
     * are static, so the comparison spans every instance and every request. Both begin at -1,
     * which is also what an empty batch map produces, so an empty first playlist records nothing.
     */
    static volatile int lstStartIndex = -1;
    static volatile int lstEndIndex = -1;
    /**
     * Client byte range, with both ends inclusive; -1 means not set. send clamps endAt to the last
     * byte and uses both values to decide whether the reply is partial.
     */
    private long startFrom = -1, endAt = -1;
    public SliceBatch segment;
    /**
     * Body for a single-page response. Each constructor sets at most one of sliceData, segment and
     * data, and send checks them in that order.
     */
    StreamPage sliceData;
    /**
     * When true, send omits Content-Length and Content-Range, adds Transfer-Encoding: chunked and
     * writes the body through a ChunkedOutputStream. Only this mode can carry a page whose size is
     * still 0.
     */
    boolean chunkedTransfer = false;
    /**
     * Written on the status line. send requires it to be non-null and replaces it with
     * PARTIAL_CONTENT when the range is shorter than the body.
     */
    private KeyProvider status;
    private String mimeType;
    private InputStream data;
    private long contentLength;
    private boolean keepAlive;
    /**
     * Set by close(). It is volatile so that the copy loops in sendTsRes and the send-everything
     * loop in sendM3U8Res see a close from another thread at their next check.
     */
    private volatile boolean close=false;
    /**
     * Extra headers that send writes as given. The overridden put also stores each value under the
     * lowercased name in lowerCaseHeader, with a null name stored as "null", so getHeader can test
     * for date, connection and content-length in any case. Only put is overridden, so values must
     * be added with put to be visible to getHeader.
     */
    private final Map<String, String> header = new HashMap<String, String>() {
        @Override
        public String put(String key, String value) {
            lowerCaseHeader.put(key == null ? "null" : key.toLowerCase(), value);
            return super.put(key, value);
        }
    };
    private final Map<String, String> lowerCaseHeader = new HashMap<>();

    /**
     * Stream-backed response for playlists and text. totalBytes becomes contentLength, which send
     * also uses as the number of bytes to copy from data. Every constructor turns keep-alive on.
     */
    private FileRes(KeyProvider status, String mimeType, InputStream data, long totalBytes) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.contentLength = totalBytes;
        this.keepAlive = true;
    }

    /**
     * Batch-backed response. contentLength is the sum of each page's offset at construction time,
     * taken as that page's size: pages of 1880 and 3760 bytes give 5640. A null batch leaves it 0,
     * and a page whose offset is still 0 adds nothing.
     */
    private FileRes(KeyProvider status, String mimeType, SliceBatch body) {
        this.status = status;
        this.mimeType = mimeType;
        this.sliceData = null;
        this.segment = body;
        if(body != null) {
            for (int i = 0; i < body.slices.size(); i++) {
                contentLength += body.slices.get(i).offset;
            }
        }
        this.keepAlive = true;
    }

    /**
     * Single-page response. data must be non-null because its offset is read at once. An offset of
     * 0 makes sendTsRes wait for bytes and send them with chunked transfer.
     */
    private FileRes(KeyProvider status, String mimeType, StreamPage data) {
        this.status = status;
        this.mimeType = mimeType;
        this.sliceData = data;
        this.contentLength = data.offset;
        this.keepAlive = true;
    }

    /**
     * Case-insensitive lookup through the lowercased mirror filled by header.put.
     */
    private String getHeader(String name) {
        return lowerCaseHeader.get(name.toLowerCase());
    }

    /**
     * Fixed-length text body. The charset named by mimeType is tried first. If its encoder cannot
     * represent the text, the content type switches to UTF-8, and that is the mime type the
     * response carries. A null string yields an empty body of length 0.
     */
    static FileRes newFixedLengthData(KeyProvider status, String mimeType, String data) {
        ContentType2 contentType = new ContentType2(mimeType);
        if (data == null) {
            return newFixedLengthData(status, mimeType, new ByteArrayInputStream(new byte[0]), 0);
        }

        byte[] bytes;
        try {
            CharsetEncoder newEncoder = Charset.forName(contentType.getCharset()).newEncoder();
            if (!newEncoder.canEncode(data)) {
                contentType = contentType.withUtf8Charset();
            }
            bytes = data.getBytes(contentType.getCharset());
        } catch (UnsupportedEncodingException uee) {
            Logger2.debug("encoding problem, responding nothing");
            // If getBytes rejects the charset name, the response goes out with an empty body
            // instead of failing.
            bytes = new byte[0];
        }
        // The length is the encoded byte count, not the character count, so multi-byte characters
        // are measured correctly.
        return newFixedLengthData(status, contentType.getMimeType(), new ByteArrayInputStream(bytes), bytes.length);
    }

    private static FileRes newFixedLengthData(KeyProvider status, String mimeType, InputStream data, long totalBytes) {
        return new FileRes(status, mimeType, data, totalBytes);
    }

    /**
     * Playlist built from a non-empty list of pages in play order; an empty list fails at get(0).
     * Each page becomes one EXTINF entry whose URI is its frameCount followed by .ts, and
     * MEDIA-SEQUENCE is the first page's frameCount.
     */
    static FileRes newLiveM3U8Res(KeyProvider status, String mimeType, List<StreamPage> response) {
        StringBuilder context = new StringBuilder();
        context.append("#EXTM3U\r\n");
        context.append("#EXT-X-VERSION:3\r\n");
        context.append("#EXT-X-MEDIA-SEQUENCE:");
        context.append(response.get(0).frameCount);
        context.append("\r\n");
        context.append("#EXT-X-TARGETDURATION:");
        // TARGETDURATION is the last page's frameDuration in whole seconds, rounded down and never
        // below 1. For example, 4200 ms gives 4 and 800 ms gives 1.
        context.append(response.get(response.size() - 1).frameDuration / 1000 == 0 ? 1 : response.get(response.size() - 1).frameDuration / 1000);
        context.append("\r\n");

        List<Object> content = new ArrayList<>();
        for (StreamPage sliceInfo : response) {
            context.append("#EXTINF:");
            // EXTINF is in fractional seconds, or 0.5 when the slice lasts under a second. For
            // example, 2500 ms gives 2.5 and 900 ms gives 0.5.
            context.append(sliceInfo.frameDuration / 1000 >= 1 ? sliceInfo.frameDuration / 1000f : 0.5f);
            context.append("\r\n");
            context.append(sliceInfo.frameCount);
            context.append(".ts\r\n");
            // Name and duration pairs, collected only for the log line below.
            content.add(sliceInfo.frameCount);
            content.add(sliceInfo.frameDuration);
        }
        Logger2.info("m3u8 response: " + content.toString());
        // The character count serves as the byte length. This holds because every piece appended
        // is ASCII: tags, digits, dots and CRLF.
        return new FileRes(status, mimeType, new ByteArrayInputStream(context.toString().getBytes()),
                context.length());
    }

    /**
     * Single-page TS response. chunked must be true for a page whose size is still 0; otherwise
     * sendTsRes logs an error and sends no body.
     */
    static FileRes newLiveTSRes(KeyProvider status, String mimeType, StreamPage response, boolean chunked) {
        Logger2.info("ts response: " + response.frameCount + ", " + response.frameDuration + "ms, " + response.offset + " bytes");
        FileRes fileRes = new FileRes(status, mimeType, response);
        fileRes.setChunked(chunked);
        return fileRes;
    }

    /**
     * Batch TS response. The same chunked rule applies to every page in the batch whose size is
     * still 0.
     */
    static FileRes newLiveTSRes(KeyProvider status, String mimeType, SliceBatch response, boolean chunked) {
        FileRes fileRes = new FileRes(status, mimeType, response);
        fileRes.setChunked(chunked);
        return fileRes;
    }

    /**
     * Playlist built from batches keyed by position 0 to size-1. The loop visits exactly those
     * keys and skips any that are missing. Each batch's timestamp names its segment URI, and its
     * index supplies the duration in milliseconds.
     */
    static FileRes newLiveM3U8Res(KeyProvider status, String mimeType, HashMap<Integer, SliceBatch> response) {
        StringBuilder context = new StringBuilder();
        SliceBatch timeOrder = response.get(0);
        SliceBatch reverseOrder = response.get(response.size() - 1);

        // If the first or the last key has no batch, the header tags are left out and only the
        // entries are written.
        if (timeOrder != null && reverseOrder != null) {
            context.append("#EXTM3U\r\n");
            context.append("#EXT-X-VERSION:3\r\n");
            context.append("#EXT-X-MEDIA-SEQUENCE:");
            context.append(timeOrder.timestamp);
            context.append("\r\n");
            context.append("#EXT-X-TARGETDURATION:");
            // The last batch's index is rounded down to whole seconds, with a floor of 1: 2999
            // gives 2.
            context.append(reverseOrder.index / 1000 == 0 ? 1 : reverseOrder.index / 1000);
            context.append("\r\n");
        }

        List<Integer> content = new ArrayList<>();
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < response.size(); i++) {
            SliceBatch timeIndex = response.get(i);
            if (timeIndex != null) {
                context.append("#EXTINF:");
                context.append(timeIndex.index / 1000 >= 1 ? timeIndex.index / 1000f :  0.5f);
                context.append("\r\n");
                context.append(timeIndex.timestamp);
                context.append(".ts\r\n");
                // Timestamps are narrowed to int for the log line and the statistics window.
                content.add((int) timeIndex.timestamp);
                content.add(timeIndex.index);
                // startIndex keeps the first timestamp present and endIndex the last. For example,
                // keys 0 to 2 with timestamps 40, 41 and 42 give 40 and 42.
                if (startIndex == -1) {
                    startIndex = (int) timeIndex.timestamp;
                }
                endIndex = (int) timeIndex.timestamp;
            }
        }

        // With statistics on, a window that differs at either end from the last one recorded is
        // stored under the current time plus both ends, such as m3u8_<millis>_40_42. A repeat
        // request for 40 to 42 adds nothing.
        if (PlaybackStats.getInstance().statsEnabled
                && (startIndex != lstStartIndex || endIndex != lstEndIndex)) {
            // record the playlist window only when it changes
            lstStartIndex = startIndex;
            // Both fields are updated before the put, so the next call compares against this
            // window.
            lstEndIndex = endIndex;
            PlaybackStats.getInstance().lsQueries.put("m3u8_" + System.currentTimeMillis()
                + "_" + startIndex + "_" + endIndex);
        }
        Logger2.info("file res descript end: " + content.toString());
        return new FileRes(status, mimeType, new ByteArrayInputStream(context.toString().getBytes()),
                context.length());
    }

    /**
     * Writes one "name: value" header line ending in CRLF, as HTTP requires.
     */
    private void printHeader(PrintWriter pw, String key, String value) {
        pw.append(key).append(": ").append(value).append("\r\n");
    }

    /**
     * Copies the stream body through a borrowed LOCAL_SERVER block, which finally returns even
     * when a read or write throws. pending is the number of bytes still owed, and -1 means copy
     * until the stream is exhausted. With an 8192-byte block and 10000 pending, the reads request
     * 8192 and then 1808.
     */
    private void sendM3U8Res(OutputStream outputStream, long pending) throws IOException {
        ByteBuffer2 bb = StreamBuffer.getInstance().getBlock("LOCAL_SERVER");
        try {
            long bufSize = bb.bufferSize;
            boolean sendEverything = pending == -1;
            // Because && binds tighter than ||, close only ends the send-everything mode. A
            // counted send runs until pending reaches zero or a read returns nothing.
            while (pending > 0 || sendEverything && !close) {
                long bytesToRead = sendEverything ? bufSize : Math.min(pending, bufSize);
                long len = 0;
                if (data != null) len = data.read(bb.data, bb.getOffset(), (int) bytesToRead);
                // A read of 0 or -1 ends the copy; a missing stream also leaves len at 0.
                if (len <= 0) {
                    break;
                } else {
                    // A failed write closes the source stream instead of propagating the
                    // exception.
                    try {
                        outputStream.write(bb.data, bb.getOffset(), (int) len);
                    } catch (Exception e) {
                        if (data != null) {
                            data.close();
                        }
                    }
                }
                if (!sendEverything) {
                    pending -= len;
                }
            }
        } finally {
            StreamBuffer.getInstance().releaseBlock(bb, "LOCAL_SERVER");
        }
    }

    /**
     * Writes TS bytes for the single page or for each page of the batch, through REMUXER blocks. A
     * complete page (written size equal to a positive offset) is copied directly. A page of
     * unknown size (offset 0) needs chunked transfer and is polled every 10 ms. A page of known
     * size that is still filling is polled every 5 ms. Both polling paths stop after 30 seconds.
     * isRange is the partial flag from send, so endAt has already been clamped.
     */
    private void sendTsRes(OutputStream outputStream, boolean isRange, boolean chunked) throws IOException {
        if (sliceData != null) {
            ByteBuffer2 bb = StreamBuffer.getInstance().getBlock("REMUXER");
            try {
                long offset = 0;
                // Complete page: every byte is already in the buffer, so no waiting is needed.
                if (sliceData.writtenSize == sliceData.offset && sliceData.offset > 0) {
                    StreamBuffer.SBuffer head = sliceData.getBuffer();
                    if (head == null) {
                        Logger2.debug("sBuffer is null");
                        return;
                    }

                    int remain = 0;
                    int forwardNum = 0;
                    // With a range, copying starts at startFrom, and each read is cut so nothing
                    // past endAt goes out. With startFrom 100, endAt 299 and a 4096-byte read, 200
                    // bytes are sent and offset reaches 300, which ends the loop. Without a range,
                    // the whole written size is copied from position 0.
                    if (isRange) {
                        // adjust real start
                        offset += (int) startFrom;
                        // remaining to read
                        while (offset < endAt + 1 && !close) {
                            remain = 0;
                            int bytesRead = head.readData((int) offset, bb.data, bb.getOffset(), bb.bufferSize);
                            if (bytesRead + offset > endAt + 1) {
                                bytesRead = (int) (endAt + 1) - (int) offset;
                            }
                            outputStream.write(bb.data, bb.getOffset(), bytesRead);
                            outputStream.flush();
                            remain += bytesRead;
                            offset += bytesRead;
                        }
                    } else {
                        // remaining to read
                        while (forwardNum < sliceData.writtenSize && !close) {
                            // remain is reset on every pass, so it equals this read's count and
                            // forwardNum advances by exactly the bytes written.
                            remain = 0;
                            int bytesRead = head.readData(forwardNum, bb.data, bb.getOffset(), bb.bufferSize);
                            outputStream.write(bb.data, bb.getOffset(), bytesRead);
                            outputStream.flush();
                            remain += bytesRead;
                            forwardNum += remain;
                        }
                    }
                } else if (sliceData.offset == 0) {
                    Logger2.debug("will use chunked transfer: " + sliceData.writtenSize);
                    // The 30-second budget starts before the wait below, so time spent waiting for
                    // the first bytes counts against it.
                    long duration = System.currentTimeMillis();
                    if (!chunked) {
                        Logger2.error("not support chunked transfer");
                        return;
                    }
                    // A range is only logged here; bytes are still sent from position 0 with no
                    // end limit.
                    if (isRange) {
                        Logger2.debug("support to use chunked for range request");
                    }
                    // Waits, with no limit of its own, until bytes appear or close is set; an
                    // interrupt ends the wait early.
                    while (true) {
                        if (sliceData.writtenSize > 0 || close) {
                            break;
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                    StreamBuffer.SBuffer head = sliceData.getBuffer();
                    if (head == null) {
                        Logger2.debug("sBuffer is null");
                        return;
                    }
                    // Streams bytes as they arrive until the page's offset has been set equal to
                    // its written size, sleeping 10 ms whenever a read returns nothing.
                    while (sliceData.writtenSize != sliceData.offset && !close) {
                        int bytesRead = head.readData((int) offset, bb.data, bb.getOffset(), bb.bufferSize);
                        if (bytesRead > 0) {
                            outputStream.write(bb.data, bb.getOffset(), bytesRead);
                            outputStream.flush();
                            offset += bytesRead;
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - duration >= 30000) {
                            break;
                        }
                    }
                    // Drains the rest up to the final offset once the size is fixed, under the
                    // same 30-second budget.
                    while (true) {
                        if (offset >= sliceData.offset || close) {
                            break;
                        }
                        int bytesRead = head.readData((int) offset, bb.data, bb.getOffset(), bb.bufferSize);
                        outputStream.write(bb.data, bb.getOffset(), bytesRead);
                        outputStream.flush();
                        offset += bytesRead;
                        if (System.currentTimeMillis() - duration >= 30000) {
                            break;
                        }

                    }
                } else {
                    // Size known but still filling: the loop reads as far as has been written,
                    // sleeps 5 ms when nothing new is ready, and stops at the range end, at
                    // offset, or after 30 seconds.
                    StreamBuffer.SBuffer head = sliceData.getBuffer();
                    if (head == null) {
                        Logger2.debug("sBuffer is null");
                        return;
                    }
                    Logger2.debug("use streamingLoad: " + sliceData.writtenSize + ", " + sliceData.offset);
                    long duration = System.currentTimeMillis();
                    // The same trimming at endAt + 1 as in the complete case, applied only to
                    // reads that returned data.
                    if (isRange) {
                        offset += (int) startFrom;
                        while (offset < endAt + 1 && !close) {
                            int bytesRead = head.readData((int) offset, bb.data, bb.getOffset(), bb.bufferSize);
                            if (bytesRead > 0) {
                                if (bytesRead + offset > endAt + 1) {
                                    bytesRead = (int) (endAt + 1) - (int) offset;
                                }
                                outputStream.write(bb.data, bb.getOffset(), bytesRead);
                                outputStream.flush();
                                offset += bytesRead;
                            } else {
                                try {
                                    Thread.sleep(5);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                            if (System.currentTimeMillis() - duration >= 30000) {
                                break;
                            }
                        }
                    } else {
                        while (offset < sliceData.offset && !close) {
                            int bytesRead = head.readData((int) offset, bb.data, bb.getOffset(), bb.bufferSize);
                            if (bytesRead > 0) {
                                outputStream.write(bb.data, bb.getOffset(), bytesRead);
                                outputStream.flush();
                                offset += bytesRead;
                            } else {
                                try {
                                    Thread.sleep(5);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                            if (System.currentTimeMillis() - duration >= 30000) {
                                break;
                            }
                        }
                    }
                }
            } finally {
                Logger2.info("file context res end :" + segment.timestamp);
                // The block is returned on every exit, including the early returns above.
                StreamBuffer.getInstance().releaseBlock(bb, "REMUXER");
            }
        } else if (segment != null) {
            // offset is the position within the whole batch, and sliceBase is the batch position
            // where the current page starts. startFrom and endAt are measured over the whole
            // batch.
            int offset = 0;
            int sliceBase = 0;
            if (isRange) {
                offset += (int) startFrom;
            }
            for (int j = 0; j < segment.slices.size(); j++) {
                if (isRange && chunked) {
                    // with chunked transfer the range limit is not checked here
                } else if (isRange && !chunked && offset >= endAt + 1) {
                    // Without chunking, pages after the range end are never visited.
                    break;
                }
                StreamPage tmp = segment.slices.get(j);
                int writeSize;
                // Each page gets a fresh REMUXER block, released in finally before the next page
                // takes one.
                ByteBuffer2 bb = StreamBuffer.getInstance().getBlock("REMUXER");
                try {
                    if (tmp.writtenSize == tmp.offset && tmp.offset > 0) {
                        StreamBuffer.SBuffer head = tmp.getBuffer();
                        if (head == null) {
                            Logger2.debug("sBuffer is null");
                            // Any return inside this loop ends the whole response, so the later
                            // pages are not sent.
                            return;
                        }
                        int total_write = 0;
                        writeSize = 0;
                        if (isRange) {
                            // Translates the range start into a position within this page. With
                            // 1000-byte pages and startFrom 1500, page 0 gets 1500 and writes
                            // nothing, and page 1 gets 500. Pages before the start therefore send
                            // no bytes.
                            total_write = Math.max(0, offset - sliceBase);
                            while (total_write < tmp.offset && !close) {
                                writeSize = head.readData(total_write, bb.data, bb.getOffset(), bb.bufferSize);
                                // A read that would pass endAt is cut to end exactly at endAt, and
                                // this page stops. The outer check then stops the batch.
                                if (writeSize + offset > endAt + 1) {
                                    writeSize = (int) (endAt + 1) - offset;
                                    outputStream.write(bb.data, bb.getOffset(), writeSize);
                                    outputStream.flush();
                                    offset += writeSize;
                                    break;
                                }
                                outputStream.write(bb.data, bb.getOffset(), writeSize);
                                outputStream.flush();
                                offset += writeSize;
                                total_write += writeSize;
                            }
                        } else {
                            // Without a range, each page's whole written size is copied, in order.
                            while (total_write < tmp.writtenSize && !close) {
                                writeSize = head.readData(total_write, bb.data, bb.getOffset(), bb.bufferSize);
                                outputStream.write(bb.data, bb.getOffset(), writeSize);
                                outputStream.flush();
                                offset += writeSize;
                                total_write += writeSize;
                            }
                        }
                    } else if (tmp.offset == 0) {
                        Logger2.debug("will use chunked: " + tmp.writtenSize);
                        long duration = System.currentTimeMillis();
                        if (!chunked) {
                            Logger2.error("not support chunked transfer");
                            return;
                        }
                        if (isRange) {
                            Logger2.debug("support to use chunked for range request");
                        }
                        // Waits for this page's first bytes, with no limit of its own.
                        while (true) {
                            if (tmp.writtenSize > 0 || close) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                        StreamBuffer.SBuffer head = tmp.getBuffer();
                        if (head == null) {
                            Logger2.debug("sBuffer is null");
                            return;
                        }
                        int total_write = 0;
                        // Follows the producer until the page's size is fixed, then the next loop
                        // drains up to that size. Both loops share this page's 30-second budget.
                        while (tmp.writtenSize != tmp.offset && !close) {
                            writeSize = head.readData(total_write, bb.data, bb.getOffset(), bb.bufferSize);
                            if (writeSize > 0) {
                                outputStream.write(bb.data, bb.getOffset(), writeSize);
                                outputStream.flush();
                                offset += writeSize;
                                total_write += writeSize;
                            } else {
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                            if (System.currentTimeMillis() - duration >= 30000) {
                                break;
                            }
                        }
                        while (true) {
                            if (total_write >= tmp.offset || close) {
                                break;
                            }
                            writeSize = head.readData(total_write, bb.data, bb.getOffset(), bb.bufferSize);
                            outputStream.write(bb.data, bb.getOffset(), writeSize);
                            outputStream.flush();
                            offset += writeSize;
                            total_write += writeSize;
                            if (System.currentTimeMillis() - duration >= 30000) {
                                break;
                            }
                        }
                    } else {
                        StreamBuffer.SBuffer head = tmp.getBuffer();
                        if (head != null) {
                            Logger2.debug("use streamingLoad: " + tmp.writtenSize + ", " + tmp.offset);
                            long duration = System.currentTimeMillis();
                            if (isRange) {
                                // The range start is translated into this page the same way as for
                                // complete pages.
                                int total_write = Math.max(0, offset - sliceBase);
                                while (total_write < tmp.offset && !close) {
                                    writeSize = head.readData(total_write, bb.data, bb.getOffset(), bb.bufferSize);
                                    if (writeSize > 0) {
                                        if (writeSize + offset > endAt + 1) {
                                            writeSize = (int) (endAt + 1) - offset;
                                            outputStream.write(bb.data, bb.getOffset(), writeSize);
                                            outputStream.flush();
                                            offset += writeSize;
                                            break;
                                        }
                                        outputStream.write(bb.data, bb.getOffset(), writeSize);
                                        outputStream.flush();
                                        offset += writeSize;
                                        total_write += writeSize;
                                    } else {
                                        try {
                                            Thread.sleep(5);
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                    if (System.currentTimeMillis() - duration >= 30000) {
                                        break;
                                    }
                                }
                            } else {
                                int total_write = 0;
                                while (total_write < tmp.offset && !close) {

                                    writeSize = head.readData(total_write, bb.data, bb.getOffset(), bb.bufferSize);
                                    if (writeSize > 0) {
                                        outputStream.write(bb.data, bb.getOffset(), writeSize);
                                        outputStream.flush();
                                        offset += writeSize;
                                        total_write += writeSize;
                                    } else {
                                        try {
                                            Thread.sleep(5);
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }

                                    if (System.currentTimeMillis() - duration >= 30000) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Without a buffer, the rest of the batch is dropped.
                            Logger2.debug("sBuffer is null: " + tmp.frameCount);
                            return;
                        }
                    }
                } finally {
                    StreamBuffer.getInstance().releaseBlock(bb, "REMUXER");
                }
                // Advances the page start by this page's offset as it reads now, after its bytes
                // have been sent.
                sliceBase += tmp.offset;
            }
            Logger2.info("file context res end: " + segment.timestamp);
        }
    }

    /**
     * Sends the response to the HTTP OutputStream.
     */
    void send(OutputStream outputStream) {
        // Writes the status line and headers through a PrintWriter, then writes the body straight
        // to outputStream. The Date format is the HTTP date form in GMT; Locale.US keeps day and
        // month names in English whatever the default locale is.
        SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        OutputStreamWriter os = null;
        BufferedWriter bs = null;
        PrintWriter pw = null;
        try {
            // A null status raises an Error. The IOException handler below does not catch it, but
            // finally still closes the writers.
            if (status == null) {
                throw new Error("sendResponse(): Status can't be null.");
            }
            // Header text is encoded with the charset named by the content type.
            os = new OutputStreamWriter(outputStream, new ContentType2(mimeType).getCharset());
            bs = new BufferedWriter(os);
            pw = new PrintWriter(bs, false);
            boolean partial = false;
            // Ranges apply only to TS bodies; playlists and text always go out whole. An endAt
            // that is unset or past the end is clamped to the last byte, and the reply is partial
            // only when the range is shorter than the body. With 1000 bytes, 200 to unset becomes
            // 200-999 and a 206 reply, while 0 to 999 stays a full reply.
            if (sliceData != null || segment != null) {
                if (startFrom < 0 && endAt < 0) {
                    partial = false;
                } else {
                    if(endAt < 0) {
                        endAt = contentLength - 1;
                    }
                    if (endAt > contentLength - 1) {
                        endAt = contentLength - 1;
                    }
                    if (endAt - startFrom + 1  < contentLength) {
                        partial = true;
                    }
                }
            }
            if (partial) {
                status = HttpStatusCode.PARTIAL_CONTENT;
            }
            pw.append("HTTP/1.1 ").append(status.getKey()).append(" \r\n");
            if (mimeType != null) {
                printHeader(pw, "Content-Type", mimeType);
            }
            // A date supplied in the extra headers, in any letter case, suppresses the generated
            // one.
            if (getHeader("date") == null) {
                printHeader(pw, "Date", gmtFrmt.format(new Date()));
            }
            for (Map.Entry<String, String> entry : header.entrySet()) {
                printHeader(pw, entry.getKey(), entry.getValue());
            }

            if (partial) {
                long newLength = endAt - startFrom + 1;
                if (newLength < 0) {
                    newLength = 0;
                }
                printHeader(pw, "Accept-Ranges", "bytes");
                // With chunking, neither Content-Length nor Content-Range is sent, though
                // Accept-Ranges still is. Without it, the range example above gives Content-Range
                // bytes 200-999/1000.
                if (!chunkedTransfer) {
                    // avoid to set 'Content-Length' with chunked transfer
                    printHeader(pw, "Content-Length", Integer.toString((int) newLength));
                    printHeader(pw, "Content-Range",
                            "bytes " + (int) startFrom + "-" + (int) endAt + "/" + (int) contentLength);
                }
            } else if (!chunkedTransfer) {
                // avoid to set 'Content-Length' with chunked transfer
                printHeader(pw, "Content-Length", Integer.toString((int) contentLength));
            }
            // keepAlive sets the Connection header unless an extra header already supplies one.
            if (getHeader("connection") == null) {
                printHeader(pw, "Connection", (keepAlive ? "keep-alive" : "close"));
            }
            if (getHeader("content-length") != null) {
                setUseGzip(false);
            }

            // A stream body is copied for exactly contentLength bytes.
            long pending = data != null ? contentLength : 0;
            if (chunkedTransfer) {
                printHeader(pw, "Transfer-Encoding", "chunked");
            }
            // The blank line ends the headers. Flushing pushes them through the buffered writers
            // before any body byte is written directly to outputStream; without it, the body would
            // reach the wire ahead of the headers.
            pw.append("\r\n");
            pw.flush();

            if (sliceData != null) {
                if (chunkedTransfer) {
                    // wrap a chunkedOutputStream
                    OutputStream gs = new ChunkedOutputStream(outputStream);
                    // partial is passed as isRange, so only a range already clamped and found
                    // shorter than the body reaches sendTsRes.
                    sendTsRes(gs, partial, chunkedTransfer);
                    // finish is called after the body is written so the wrapper can end the
                    // chunked body; any exception it throws is ignored.
                    try {
                        ((ChunkedOutputStream) gs).finish();
                    } catch (Exception e) {
                        // ignore
                    }
                    gs.flush();
                } else {
                    sendTsRes(outputStream, partial, chunkedTransfer);
                }
            } else if (segment != null) {
                if (chunkedTransfer) {
                    // wrap a chunkedOutputStream
                    OutputStream gs = new ChunkedOutputStream(outputStream);
                    sendTsRes(gs, partial, chunkedTransfer);
                    try {
                        ((ChunkedOutputStream) gs).finish();
                    } catch (Exception e) {
                        // ignore
                    }
                    gs.flush();
                } else {
                    sendTsRes(outputStream, partial, chunkedTransfer);
                }
            }

            // Stream bodies follow the same chunked choice as TS bodies.
            if (data != null) {
                if (chunkedTransfer) {
                    // wrap a chunkedOutputStream
                    OutputStream gs = new ChunkedOutputStream(outputStream);
                    sendM3U8Res(gs, pending);
                    try {
                        ((ChunkedOutputStream) gs).finish();
                    } catch (Exception e) {
                        // ignore
                    }
                } else {
                    sendM3U8Res(outputStream, pending);
                }
            }

            // The output is flushed before the source stream is closed. Write failures anywhere
            // above end silently in the handler below.
            outputStream.flush();
            DecoderProxy.closeQuietly(data);
        } catch (IOException ioe) {
            // Couldn't write? No can do.
        } finally {
            // Closing the writers also closes outputStream, because each java.io writer closes
            // what it wraps.
            try {
                if (os != null) {
                    os.close();
                }
                if (bs != null) {
                    bs.close();
                }
            } catch (IOException ioe) {
            }

            if(pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Stops any copy loop at its next check of the flag and closes the stream body; it may be
     * called while send is running.
     */
    @Override
    public void close() throws IOException {
        close = true;
        if (data != null) {
            data.close();
        }
    }

    /**
     * Must be set before send; newLiveTSRes sets it from its argument.
     */
    void setChunked(boolean chunked) {
        this.chunkedTransfer = chunked;
    }

    void setUseGzip(boolean useGzip) {
        // gzip encoding is not applied to these responses
    }

    /**
     * Inclusive first byte of the requested range; leave it at -1 for a full reply.
     */
    void setStartFrom(long start) {
        this.startFrom = start;
    }

    /**
     * Inclusive last byte; send clamps -1 or any value past the end to the last byte.
     */
    void setEndAt(long end) {
        this.endAt = end;
    }

    /**
     * Affects only the Connection header that send writes.
     */
    void setKeepAlive(boolean useKeepAlive) {
        this.keepAlive = useKeepAlive;
    }
}
