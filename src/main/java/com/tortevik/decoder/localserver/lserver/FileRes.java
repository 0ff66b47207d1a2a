/*
 * Builds and writes HTTP/1.1 responses for a local media server. It serves HLS playlists made as
 * text and transport-stream bodies read from slice buffers that may still be filling while they
 * are sent. The constructor used decides the body: a single SliceData, a SegmentData of ordered
 * slices, or an InputStream holding playlist or fixed text. A caller sets range, keep-alive and
 * chunking through the setters, then calls send, which writes the status line and headers, flushes
 * them, and streams the body to the output stream, optionally through a chunked wrapper. close may
 * be called from another thread; it raises a volatile flag that the TS copy loops poll, so a
 * running send stops early. Two static fields shared by all instances remember the last playlist
 * window reported to Monitor.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.MemBlock;
import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.Monitor;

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

public class FileRes implements Closeable {
    /**
     * Last playlist start and end indices reported to Monitor, shared by every instance so that a
     * report is made only when the window changes; -1 until the first report.
     */
    static volatile int lstEndIndex = -1;
    static volatile int lstStartIndex = -1;
    /**
     * Body source for a single-slice TS response; null for segment and stream responses.
     */
    SliceData sliceData;
    /**
     * Body source for a segment TS response; the slice constructor leaves it null.
     */
    public SegmentData segment;
    private String mimeType;
    private IStatus status;
    /**
     * Body for playlist and text responses; null for TS responses, which makes send skip
     * sendM3U8Res.
     */
    private InputStream data;
    /**
     * Inclusive byte range asked for by the client, -1 meaning unset; send fills in a missing
     * endAt and clamps it to the content.
     */
    private long startFrom = -1;
    private long endAt = -1;
    /**
     * Full body length in bytes: the slice size, the summed slice sizes of a segment, or the given
     * total for stream bodies.
     */
    private long contentLength;
    /**
     * When true, send leaves out Content-Length and Content-Range and frames the body through
     * ChunkedOutputStream.
     */
    boolean chunkedTransfer = false;
    private boolean keepAlive;
    /**
     * Volatile so that a close() from another thread is seen by the copy loops while send is
     * running.
     */
    private volatile boolean close = false;

    /**
     * Slice-backed response. contentLength is read from sliceData.sliceSize, so sliceData must not
     * be null, and a slice whose size is still 0 gives a length of 0.
     */
    private FileRes(IStatus status, String mimeType, SliceData sliceData) {
        this.status = status;
        this.mimeType = mimeType;
        this.sliceData = sliceData;
        this.contentLength = sliceData.sliceSize;
        this.keepAlive = true;
    }

    /**
     * Case-insensitive lookup through lowerCaseHeader, which the header map keeps in step on every
     * put.
     */
    private String getHeader(String name) {
        return this.lowerCaseHeader.get(name.toLowerCase());
    }

    /**
     * Encodes text in the charset named by mimeType's content type and serves it with a fixed
     * length. Null text gives an empty body of length 0 under the unchanged mimeType.
     */
    static FileRes newFixedLengthData(IStatus status, String mimeType, String text) {
        ContentType contentType = new ContentType(mimeType);
        if (text == null) {
            return newFixedLengthData(status, mimeType, new ByteArrayInputStream(new byte[0]), 0L);
        }
        byte[] buff = new byte[0];
        try {
            // If the declared charset cannot represent the text, the content type is switched by
            // tryUTF8, and the header value passed on comes from the switched content type.
            if (!Charset.forName(contentType.getEncoding()).newEncoder().canEncode(text)) {
                contentType = contentType.tryUTF8();
            }
            buff = text.getBytes(contentType.getEncoding());
        } catch (UnsupportedEncodingException uee) {
            LoggerUtil.w("encoding problem, responding nothing");
        }
        return newFixedLengthData(status, contentType.getContentTypeHeader(), new ByteArrayInputStream(buff), buff.length);
    }

    // m3u8 response
    static FileRes newLiveM3U8Res(IStatus status, String mimeType,List<SliceData> sliceInfo) {
        // Builds a live HLS playlist from the slices in list order. sliceInfo must be non-empty
        // because the first and last entries are read directly. The media sequence is the first
        // slice's number. The target duration is the last slice's duration in whole seconds,
        // raised to 1 when it is under a second: 2500 ms gives 2 and 800 ms gives 1.
        StringBuilder m3u8Info = new StringBuilder();
        m3u8Info.append("#EXTM3U\r\n");
        m3u8Info.append("#EXT-X-VERSION:3\r\n");
        m3u8Info.append("#EXT-X-MEDIA-SEQUENCE:").append(sliceInfo.get(0).number).append("\r\n");
        m3u8Info.append("#EXT-X-TARGETDURATION:").append((sliceInfo.get(sliceInfo.size() - 1).durationMS / 1000 == 0) ? 1 : sliceInfo.get(sliceInfo.size() - 1).durationMS / 1000).append("\r\n");

        // seqInfo interleaves the number and duration of each slice and is used only for the debug
        // log.
        List<Integer> seqInfo = new ArrayList<>();
        for (SliceData slice: sliceInfo) {
            // Durations are written in fractional seconds. 2500 ms is written as 2.5, and anything
            // under 1000 ms is written as 0.5.
            m3u8Info.append("#EXTINF:").append((slice.durationMS / 1000) >= 1 ? slice.durationMS / 1000f : 0.5f).append("\r\n");
            // Each entry's URI is the slice number followed by .ts, for example 42.ts.
            m3u8Info.append(slice.number).append(".ts").append("\r\n");
            seqInfo.add(slice.number);
            seqInfo.add(slice.durationMS);
        }
        LoggerUtil.d("m3u8 response: "+seqInfo.toString());
        // Passes the builder's character count as the body length. The text is all ASCII, so this
        // equals the byte count for an ASCII-compatible default charset.
        return new FileRes(status, mimeType, new ByteArrayInputStream(m3u8Info.toString().getBytes()), (long)m3u8Info.length());
    }

    /**
     * Logs the slice and wraps it in a slice-backed response. chunkedOrNot decides framing, and
     * sendTsRes refuses slices whose size is still 0 unless it is true.
     */
    static FileRes newLiveTSRes(IStatus status, String mimeType, SliceData sliceInfo, boolean chunkedOrNot) {
        LoggerUtil.d("ts response: "+sliceInfo.number +", "+
                sliceInfo.durationMS + "ms, "+sliceInfo.sliceSize+" bytes");
        FileRes res = new FileRes(status, mimeType, sliceInfo);
        res.setChunked(chunkedOrNot);
        return res;
    }

    /**
     * Extra response headers. put is overridden to mirror each key, lower-cased, into
     * lowerCaseHeader so that getHeader matches names in any case; a null key is mirrored as the
     * string "null". lowerCaseHeader is reached through the enclosing instance at call time, so it
     * must be initialised before the first put.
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
     * Writes one header line ending in CRLF, as HTTP/1.1 header lines require.
     */
    private void printHeader(PrintWriter pw, String key, String value) {
        pw.append(key).append(": ").append(value).append("\r\n");
    }

    /**
     * Copies the data stream to resp through a pooled memory block, reading at most one block per
     * pass. With a bounded pending count it stops after that many bytes or at end of stream. The
     * close flag is checked only in the unbounded case, since && binds tighter than ||. Example:
     * pending 10000 with a 4096-byte block reads 4096, 4096, then 1808.
     */
    private void sendM3U8Res(OutputStream resp, long pending) throws IOException {
        // The block is borrowed from the LOCAL_SERVER pool and must go back to the same pool,
        // which the finally clause does even when a read throws.
        MemBlock mbb = StreamBuffer.getInstance().getMemBlock("LOCAL_SERVER");
        try {
            long blockSize = mbb.size;
            // a pending length of -1 means "read until the stream ends"
            boolean unbounded = pending == -1;
            while (pending > 0 || unbounded && !close) {
                long readLen = unbounded ? blockSize : Math.min(pending, blockSize);
                int read = 0;
                if (this.data != null) {
                    read = this.data.read(mbb.data, mbb.getStartPos(), (int) readLen);
                }

                // A read of 0, end of stream (-1) or a null stream ends the copy.
                if (read <= 0) {
                    break;
                }
                try {
                    resp.write(mbb.data, mbb.getStartPos(), read);
                } catch (Exception e) {
                    if (this.data != null) {
                        this.data.close();
                    }
                }
                if (!unbounded) {
                    pending -= (long) read;
                }
            }
        } finally {
            StreamBuffer.getInstance().recycleMemBlock(mbb, "LOCAL_SERVER");
        }
    }

    /**
     * Streams TS bytes from slice buffers to resp, for either the single slice or each slice of
     * the segment in order. Each slice falls into one of three cases: fully written (writeSize
     * equals a positive sliceSize), size still unknown (sliceSize 0, chunked only), or partly
     * written, where reads poll until data appears. With isRange the copy starts at startFrom and
     * ends after endAt inclusive. The waiting paths give up 30 seconds after that slice's copy
     * began, and every inner loop stops once close is set.
     */
    private void sendTsRes(OutputStream resp, boolean isRange, boolean isChunked) throws IOException {
        if(sliceData != null) {
            // The block comes from the REMUXER pool and is returned in finally, including on the
            // early returns below.
            MemBlock blockMem = StreamBuffer.getInstance().getMemBlock("REMUXER");
            try {
                if (this.sliceData.writeSize == this.sliceData.sliceSize && this.sliceData.sliceSize > 0) {//有实际数据
                    int pos = 0;
                    StreamBuffer.SBuffer sBuffer = this.sliceData.getsBuffer();
                    if(sBuffer == null) {
                        LoggerUtil.w("sBuffer is null");
                        return;
                    }
                    if (isRange) {
                        // pos starts at startFrom and runs to endAt.
                        pos = (int) (pos + this.startFrom);
                        while (true) {
                            if (pos >= this.endAt + 1 || close) {
                                break;
                            }
                            int cpLen = sBuffer.readData(pos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                            // Trims the read that crosses endAt so no later byte is sent. Example:
                            // endAt 999, pos 800, 1024 bytes read: cpLen becomes 200, pos reaches
                            // 1000 and the loop ends.
                            if (cpLen + pos > this.endAt + 1) {
                                cpLen = (int) (this.endAt + 1 - pos);
                            }

                            resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                            // Each block is flushed at once so the client receives data as it is
                            // copied.
                            resp.flush();

                            pos += cpLen;
                        }
                    }else {
                        // Whole-slice copy; writeSize equals sliceSize here, so the bound covers
                        // the full slice.
                        while (pos < this.sliceData.writeSize && !close) {
                            int cpLen = sBuffer.readData(pos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                            resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                            resp.flush();
                            pos += cpLen;
                        }
                    }
                } else if (this.sliceData.sliceSize == 0) {
                    // Size not yet known, so this path works only with chunked transfer, where no
                    // Content-Length was promised. A range request is served from byte 0 here; the
                    // range is only logged.
                    long startWriteT = System.currentTimeMillis();
                    LoggerUtil.w("will use chunked transfer: " + sliceData.writeSize);
                    if (!isChunked) {
                        LoggerUtil.e("not support chunked transfer");
                        return;
                    }
                    if (isRange) {
                        LoggerUtil.w("support to use chunked for range request");
                    }
                    // Waits in 10 ms steps until at least one byte has been written or close is
                    // set; an interrupt ends the wait.
                    while (this.sliceData.writeSize <= 0 && !close) {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            break;
                        }
                    }
                    int pos = 0;
                    StreamBuffer.SBuffer sBuffer = this.sliceData.getsBuffer();
                    if(sBuffer == null) {
                        LoggerUtil.w("sBuffer is null");
                        return;
                    }
                    // Follows the writer while writeSize differs from sliceSize, sending whatever
                    // is readable and sleeping 10 ms when nothing is. This phase ends once the two
                    // sizes match, after 30 s, on interrupt or on close.
                    while (this.sliceData.writeSize != sliceData.sliceSize && !close) {
                        int cpLen = sBuffer.readData(pos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                        if (cpLen > 0) {
                            resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                            resp.flush();
                            pos += cpLen;
                        }else{
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                break;
                            }
                        }
                        if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                            break;
                        }
                    }
                    // Drains the rest up to sliceSize under the same 30 s limit. If the earlier
                    // phase timed out while sliceSize was still 0, nothing more is sent.
                    while (pos < sliceData.sliceSize && !close) {
                        int cpLen = sBuffer.readData(pos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                        resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                        resp.flush();
                        pos += cpLen;
                        if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                            break;
                        }
                    }
                } else {    //streaming load
                        // Partly written slice of known size: reads return 0 until more data is
                        // written, so the loops sleep 5 ms and retry, and give up after 30 s.
                        int pos = 0;
                        StreamBuffer.SBuffer sBuffer = this.sliceData.getsBuffer();
                        if(sBuffer == null) {
                            LoggerUtil.w("sBuffer is null");
                            return;
                        }
                        LoggerUtil.w("use streamingLoad: "+sliceData.writeSize +", "+ sliceData.sliceSize);
                        long startWriteT = System.currentTimeMillis();
                        // Same inclusive startFrom to endAt range as the complete case, but only
                        // non-empty reads are trimmed and written.
                        if(isRange) {
                            pos = (int) (pos + this.startFrom);
                            while (true) {
                                if (pos >= this.endAt + 1 || close) {
                                    break;
                                }
                                int cpLen = sBuffer.readData(pos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                                if (cpLen > 0) {
                                    if (cpLen + pos > this.endAt + 1) {
                                        cpLen = (int) (this.endAt + 1 - pos);
                                    }
                                    resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                    resp.flush();

                                    pos += cpLen;
                                }else {
                                    try {
                                        Thread.sleep(5);
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                                if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                                    break;
                                }
                            }
                        } else {
                            // Unranged copy that runs until sliceSize bytes are sent.
                            while (pos < sliceData.sliceSize && !close) {
                                int cpLen = sBuffer.readData(pos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                                if (cpLen > 0) {
                                    resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                    resp.flush();
                                    pos += cpLen;
                                }else{
                                    try {
                                        Thread.sleep(5);
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                                if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                                    break;
                                }
                            }
                        }
                }
            } finally {
                LoggerUtil.d("file context res end :"+sliceData.number);
                StreamBuffer.getInstance().recycleMemBlock(blockMem, "REMUXER");
            }
        }else if(segment != null) {
            // Segment body: the slices are treated as one concatenated stream. pos is the offset
            // in that stream, sliceBase is where the current slice begins in it, and tmpPos is the
            // offset inside the slice.
            int pos = 0;
            int sliceBase = 0;
            if (isRange) {
                pos = (int) (pos + this.startFrom);
            }
            for(int i=0;i<segment.sliceDataList.size();i++) {
                // In a non-chunked range request the walk ends once the byte at endAt has been
                // sent.
                if(isRange && !isChunked && pos >= this.endAt + 1) {
                    break;
                }

                SliceData curSliceData = segment.sliceDataList.get(i);
                // A fresh block is borrowed for each slice and returned in that slice's finally.
                MemBlock blockMem = StreamBuffer.getInstance().getMemBlock("REMUXER");
                try {
                    if (curSliceData.writeSize == curSliceData.sliceSize && curSliceData.sliceSize > 0) {//有实际数据
                        int tmpPos = 0;
                        StreamBuffer.SBuffer sBuffer = curSliceData.getsBuffer();
                        if(sBuffer == null) {
                            LoggerUtil.w("sBuffer is null");
                            // A missing buffer ends the whole response here, not just this slice.
                            return;
                        }
                        if (isRange) {
                            // Maps the absolute position into this slice. Example: two slices of
                            // 1000 bytes and startFrom 1500: for slice 0 tmpPos is 1500, past its
                            // end, so nothing is sent; for slice 1 sliceBase is 1000 and tmpPos is
                            // 500.
                            tmpPos = Math.max(0, pos - sliceBase);
                            while (tmpPos < curSliceData.sliceSize && !close) {
                                int cpLen = sBuffer.readData(tmpPos, blockMem.data, blockMem.getStartPos(), blockMem.size);

                                // Trims the read that crosses endAt, sends the remainder and
                                // leaves this slice; without chunking, the check at the top of the
                                // for loop then ends the walk.
                                if (cpLen + pos > this.endAt + 1) {
                                    cpLen = (int) (this.endAt + 1 - pos);
                                    resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                    resp.flush();
                                    pos += cpLen;
                                    break;
                                }

                                resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                resp.flush();

                                tmpPos += cpLen;
                                pos += cpLen;
                            }
                        }else {
                            while (tmpPos < curSliceData.writeSize && !close) {
                                int cpLen = sBuffer.readData(tmpPos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                                resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                resp.flush();
                                pos += cpLen;
                                tmpPos += cpLen;
                            }
                        }
                    } else if (curSliceData.sliceSize == 0) {
                        // Same unknown-size handling as the single-slice case. The range is
                        // ignored here, and pos advances with every byte sent.
                        long startWriteT = System.currentTimeMillis();
                        LoggerUtil.w("will use chunked: " + curSliceData.writeSize);
                        if (!isChunked) {
                            LoggerUtil.e("not support chunked transfer");
                            return;
                        }
                        if (isRange) {
                            LoggerUtil.w("support to use chunked for range request");
                        }
                        while (curSliceData.writeSize <= 0 && !close) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                break;
                            }
                        }
                        int tmpPos = 0;
                        StreamBuffer.SBuffer sBuffer = curSliceData.getsBuffer();
                        if(sBuffer == null) {
                            LoggerUtil.w("sBuffer is null");
                            return;
                        }
                        while (curSliceData.writeSize != curSliceData.sliceSize && !close) {
                            int cpLen = sBuffer.readData(tmpPos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                            if (cpLen > 0) {
                                resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                resp.flush();
                                pos += cpLen;
                                tmpPos += cpLen;
                            }else{
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                            if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                                break;
                            }
                        }
                        while (tmpPos < curSliceData.sliceSize && !close) {
                            int cpLen = sBuffer.readData(tmpPos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                            resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                            resp.flush();
                            pos += cpLen;
                            tmpPos += cpLen;
                            if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                                break;
                            }
                        }
                    } else {    //streaming load
                        // Partly written slice; it mirrors the single-slice streaming path, with
                        // the range mapped into the slice as above. A null buffer ends the
                        // response.
                        int tmpPos = 0;
                        StreamBuffer.SBuffer sBuffer = curSliceData.getsBuffer();
                        if (sBuffer != null) {
                            LoggerUtil.w("use streamingLoad: " + curSliceData.writeSize + ", " + curSliceData.sliceSize);
                            long startWriteT = System.currentTimeMillis();

                            if (isRange) {
                                tmpPos = Math.max(0, pos - sliceBase);
                                while (tmpPos < curSliceData.sliceSize && !close) {
                                    int cpLen = sBuffer.readData(tmpPos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                                    if (cpLen > 0) {
                                        if (cpLen + pos > this.endAt + 1) {
                                            cpLen = (int) (this.endAt + 1 - pos);
                                            resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                            resp.flush();
                                            pos += cpLen;
                                            break;
                                        }
                                        resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                        resp.flush();

                                        tmpPos += cpLen;
                                        pos += cpLen;
                                    } else {
                                        try {
                                            Thread.sleep(5);
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                    if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                                        break;
                                    }
                                }
                            } else {
                                while (tmpPos < curSliceData.sliceSize && !close) {
                                    int cpLen = sBuffer.readData(tmpPos, blockMem.data, blockMem.getStartPos(), blockMem.size);
                                    if (cpLen > 0) {
                                        resp.write(blockMem.data, blockMem.getStartPos(), cpLen);
                                        resp.flush();

                                        pos += cpLen;
                                        tmpPos += cpLen;
                                    } else {
                                        try {
                                            Thread.sleep(5);
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                    if ((System.currentTimeMillis() - startWriteT) >= 30000L) {
                                        break;
                                    }
                                }
                            }
                        }else {
                            LoggerUtil.w("sBuffer is null: "+curSliceData.number);
                            return;
                        }
                    }
                }finally {
                    StreamBuffer.getInstance().recycleMemBlock(blockMem, "REMUXER");
                }
                // Advances the base by this slice's declared size, so the offsets of the next
                // slice line up even when nothing from this slice was sent.
                sliceBase += curSliceData.sliceSize;
            }
            LoggerUtil.d("file context res end: "+segment.index);
        }
    }


    /**
     * Sets the abort flag polled by the copy loops and closes the data stream if there is one. The
     * field is read into a local first, so the null check and the close use the same reference.
     */
    @Override
    public void close() throws IOException {
        this.close = true;
        InputStream data = this.data;
        if (data != null) {
            data.close();
        }
    }

    /**
     * Writes the whole response: status line, headers, a blank line, then the body from whichever
     * source this response holds. Range values are normalised first to choose between the given
     * status and 206. IOExceptions end the response without being reported.
     */
    void send(OutputStream outputStream) {
        // HTTP date format in GMT; Locale.US keeps day and month names in English.
        SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        BufferedWriter bufferedWriter = null;
        OutputStreamWriter outputStreamWriter = null;
        PrintWriter pwr = null;
        try {
            // A null status throws Error, which the IOException handler does not catch, so it
            // reaches the caller after the finally clause runs.
            if (this.status == null) {
                throw new Error("sendResponse(): Status can't be null.");
            }
            // Header text is encoded with the charset of the response's content type.
            outputStreamWriter = new OutputStreamWriter(outputStream, new ContentType(this.mimeType).getEncoding());
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            pwr = new PrintWriter(bufferedWriter, false);
            boolean isPartial = false;
            // Ranges apply only to TS bodies. A missing endAt means the last byte, and an endAt
            // past the end is clamped. Example: contentLength 1000, startFrom 200, endAt unset:
            // endAt becomes 999, 800 is less than 1000, so the reply is 206. startFrom 0 with
            // endAt unset covers all 1000 bytes and the status stays as given.
            if ((this.sliceData != null || this.segment != null) && (this.startFrom >= 0 || this.endAt >= 0)) {
                if (this.endAt < 0) {
                    this.endAt = this.contentLength - 1;
                }
                if (this.endAt > this.contentLength - 1) {
                    this.endAt = this.contentLength - 1;
                }
                isPartial = this.endAt - this.startFrom + 1 < this.contentLength;
            }

            if (isPartial) {
                status = Status.PARTIAL_CONTENT;
            }
            pwr.append("HTTP/1.1 ").append(status.getDescription()).append(" \r\n");
            if (this.mimeType != null) {
                printHeader(pwr, "Content-Type", this.mimeType);
            }
            if (getHeader("date") == null) {
                printHeader(pwr, "Date", gmtFrmt.format(new Date()));
            }
            // Extra headers follow Content-Type and Date. A Date entry here suppresses the
            // generated one, since getHeader finds it in any case.
            for (Map.Entry<String, String> entry : this.header.entrySet()) {
                printHeader(pwr, entry.getKey(), entry.getValue());
            }
            if (isPartial) {
                // Inclusive range length; a startFrom past endAt would make it negative, so it is
                // clamped to 0.
                long newLen = (this.endAt - this.startFrom) + 1;
                if (newLen < 0) {
                    newLen = 0;
                }
                printHeader(pwr, "Accept-Ranges", "bytes");
                if (!this.chunkedTransfer) {
                    // Lengths and offsets are written as int, so they are expected to stay within
                    // int range.
                    printHeader(pwr, "Content-Length", Integer.toString((int) newLen));
                    printHeader(pwr, "Content-Range", "bytes " + ((int) this.startFrom) + "-" + ((int) this.endAt) + "/" + ((int) this.contentLength));
                }
            } else if (!this.chunkedTransfer) {
                printHeader(pwr, "Content-Length", Integer.toString((int) this.contentLength));
            }
            if (getHeader("connection") == null) {
                printHeader(pwr, "Connection", this.keepAlive ? "keep-alive" : "close");
            }
            if (getHeader("content-length") != null) {
                setUseGzip(false);
            }
            // For stream bodies pending is the full length, so sendM3U8Res stops after exactly
            // that many bytes.
            long pending = this.data != null ? this.contentLength : 0L;
            if (this.chunkedTransfer) {
                printHeader(pwr, "Transfer-Encoding", "chunked");
            }
            // The blank line ends the headers. Flushing pushes them through the writer chain
            // before body bytes are written straight to outputStream, which keeps the headers
            // ahead of the body.
            pwr.append("\r\n");
            pwr.flush();
            // ts response
            if (this.sliceData != null) {
                // Chunked replies wrap outputStream. finish ends the chunked body, its failures
                // are ignored, and the wrapper is then flushed.
                if (this.chunkedTransfer) {
                    ChunkedOutputStream chunkedData = new ChunkedOutputStream(outputStream);
                    sendTsRes(chunkedData, isPartial, this.chunkedTransfer);
                    try {
                        chunkedData.finish();
                    } catch (Exception e) {
                    }
                    chunkedData.flush();
                } else {
                    sendTsRes(outputStream, isPartial, this.chunkedTransfer);
                }

            } else if (this.segment != null) {

                if (this.chunkedTransfer) {
                    ChunkedOutputStream chunkedData = new ChunkedOutputStream(outputStream);
                    sendTsRes(chunkedData, isPartial, this.chunkedTransfer);
                    try {
                        chunkedData.finish();
                    } catch (Exception e) {
                    }
                    chunkedData.flush();
                } else {
                    sendTsRes(outputStream, isPartial, this.chunkedTransfer);
                }
            }

            // Stream bodies follow the same chunked choice. Here the wrapper is finished but not
            // flushed itself; the outputStream.flush that follows sends the data.
            if (this.data != null) {
                if (this.chunkedTransfer) {
                    ChunkedOutputStream chunkedData = new ChunkedOutputStream(outputStream);
                    sendM3U8Res(chunkedData, pending);
                    try {
                        chunkedData.finish();
                    } catch (Exception e) {
                    }
                } else {
                    sendM3U8Res(outputStream, pending);
                }
            }
            outputStream.flush();
            DecoderProxy.safeClose(this.data);
        } catch (IOException ioe) {
            // write failures end the response quietly
        } finally {
            try {
                // Closing the writers also closes outputStream underneath them, so the caller's
                // stream is closed after each send; errors while closing are ignored.
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {
            }
            if (pwr != null) {
                pwr.close();
            }
        }
    }

    /**
     * Must be called before send, since it decides both the headers and the body framing.
     */
    void setChunked(boolean chunked) {
        this.chunkedTransfer = chunked;
    }

    void setUseGzip(boolean ugzip) {
    }

    /**
     * Inclusive last byte offset; -1 leaves send to use the final byte.
     */
    void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    /**
     * Affects only the Connection header, and only when no Connection header was set explicitly.
     */
    void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * First byte offset of a range; sendTsRes also starts copying from this position.
     */
    void setStartFrom(long startFrom) {
        this.startFrom = startFrom;
    }

    /**
     * Segment counterpart of the slice factory; the whole segment is served as one body.
     */
    static FileRes newLiveTSRes(IStatus status, String mimeType, SegmentData segmentData, boolean chunkedOrNot) {
        FileRes res = new FileRes(status, mimeType, segmentData);
        res.setChunked(chunkedOrNot);
        return res;
    }


    /**
     * Wraps an already-encoded stream and its byte count.
     */
    private static FileRes newFixedLengthData(IStatus status, String mimeType, InputStream data, long totalBytes) {
        return new FileRes(status, mimeType, data, totalBytes);
    }


    /**
     * contentLength is the sum of the slices' sizes, taken once here; a null segment leaves it at
     * 0. Example: sizes 1000, 0 and 500 give 1500, so a slice whose size is still 0 adds nothing.
     */
    private FileRes(IStatus status, String mimeType, SegmentData segmentData) {
        this.status = status;
        this.mimeType = mimeType;
        this.sliceData = null;
        this.segment = segmentData;
        if(this.segment != null) {
            for (int i = 0; i < this.segment.sliceDataList.size(); i++) {
                this.contentLength += (long) this.segment.sliceDataList.get(i).sliceSize;
            }
        }
        this.keepAlive = true;
    }

    /**
     * Builds a playlist from a map keyed 0 to size-1. The header lines need entries at keys 0 and
     * size-1; without them only the EXTINF entries are written. Missing keys inside that range are
     * skipped, and keys outside it are never listed.
     */
    static FileRes newLiveM3U8Res(IStatus status, String mimeType,HashMap<Integer,SegmentData> m3u8Info) {
        SegmentData first = m3u8Info.get(0);
        SegmentData last = m3u8Info.get(m3u8Info.size() - 1);

        StringBuilder m3u8 = new StringBuilder();
        if(first != null && last != null) {
            m3u8.append("#EXTM3U\r\n");
            m3u8.append("#EXT-X-VERSION:3\r\n");
            m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(first.index).append("\r\n");
            // Target duration from the last segment, in whole seconds with a minimum of 1, as in
            // the list-based builder.
            m3u8.append("#EXT-X-TARGETDURATION:").append((last.duration / 1000 == 0) ? 1 : last.duration / 1000).append("\r\n");
        }

        List<Integer> seqInfo = new ArrayList<>();
        // First and last segment index actually listed, tracked for the Monitor report below.
        int curStartIndex = -1;
        int curEndIndex = -1;
        for (int i=0;i<m3u8Info.size();i++) {
            SegmentData slice = m3u8Info.get(i);
            if(slice == null) {
                continue;
            }
            // Same fractional-second EXTINF rule as the list-based builder.
            m3u8.append("#EXTINF:").append((slice.duration / 1000) >= 1 ? slice.duration / 1000f : 0.5f).append("\r\n");
            m3u8.append(slice.index).append(".ts").append("\r\n");
            seqInfo.add((int) slice.index);
            seqInfo.add(slice.duration);
            if(curStartIndex == -1)
                curStartIndex = (int) slice.index;
            curEndIndex = (int) slice.index;
        }

        // When play-state checking is on, puts a timestamped start_end entry into Monitor's lsQes
        // only when the listed window differs from the last one reported. The static fields carry
        // that comparison across responses. Example: windows 5-9, 5-9, then 6-10 give two entries.
        if(Monitor.getInstance().checkH264PlayState) {
            if(curStartIndex != lstStartIndex || curEndIndex != lstEndIndex) {
                lstStartIndex = curStartIndex;
                lstEndIndex = curEndIndex;
                Monitor.getInstance().lsQes.put("m3u8_"+System.currentTimeMillis()+"_" +
                        curStartIndex + "_" + curEndIndex);
            }
        }

        LoggerUtil.d("file res descript end: "+seqInfo.toString());
        // The body is the ASCII playlist, with its character count as the length, as in the
        // list-based builder.
        return new FileRes(status, mimeType, new ByteArrayInputStream(m3u8.toString().getBytes()), m3u8.length());
    }

    /**
     * Stream-backed response used for playlists and fixed text; totalBytes becomes contentLength
     * and so the pending count for sendM3U8Res.
     */
    private FileRes(IStatus status, String mimeType, InputStream data, long totalBytes) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.contentLength = totalBytes;
        this.keepAlive = true;
    }
}
