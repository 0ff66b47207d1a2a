/*
 * Buffers a danmaku input stream fully into memory, optionally inflating it, and has a parser turn
 * the bytes into danmaku for a fetch callback. load hands an anonymous StreamParser to the load
 * policy. When the policy calls parseStream, readStream or readInflated fills mStream. A parser
 * then reads the buffer back through getData; it is either the context's own parser or a JSON or
 * XML loader, chosen by part.isLoading(). release ends each parse by closing and clearing the
 * buffer, so mStream holds data only between a read and the end of that parse.
 */
package app.danmaku.parser;

import app.danmaku.player.loader.DanmakuLoadPolicy;
import app.danmaku.player.loader.DanmakuPart;
import app.danmaku.player.loader.FetchCallback;
import app.danmaku.player.loader.StreamParser;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.util.LogDispatcher;
import com.norlelor.danmaku.danmaku.util.StreamUtils;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.parser.base.DanmakuSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class StreamLoader implements DanmakuSource<InputStream> {

    /**
     * Buffered copy of the last stream read, handed to parsers through getData; null before any
     * read and after release.
     */
    private InputStream mStream;
    private DanmakuContext mDanmakuContext;

    public StreamLoader(DanmakuContext danmakuContext) {
        this.mDanmakuContext = danmakuContext;
    }

    /**
     * Only builds the parser object; nothing is read until the policy calls parseStream, and with
     * a null policy the part is never parsed.
     */
    private void startLoad(DanmakuLoadPolicy danmakuLoadPolicy, final DanmakuPart part, final FetchCallback callback) {
        StreamParser streamParser = new StreamParser() {
            @Override
            public void release() {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public int parseStream(InputStream inputStream, boolean compressed) {
                // A missing stream still counts as delivered: the callback gets nulls and the part
                // records 1003, the same code readStream gives for null input.
                if (inputStream == null) {
                    if (callback != null) {
                        callback.onSuccess(null, null);
                    }
                    part.resultCode = 1003;
                    return 1003;
                }
                int resultCode;
                boolean failed = false;
                DanmakuParser parser = null;
                try {
                    if (compressed) {
                        resultCode = StreamLoader.this.readInflated(inputStream);
                    } else {
                        resultCode = StreamLoader.this.readStream(inputStream);
                    }
                    // Parsing runs only after a complete read (1004); with no callback or no
                    // context, the read code is returned unchanged and the buffer is released
                    // unused.
                    if (resultCode == 1004 && callback != null && StreamLoader.this.mDanmakuContext != null) {
                        if (StreamLoader.this.mDanmakuContext.getParser() != null) {
                            parser = StreamLoader.this.mDanmakuContext.getParser();
                        } else {
                            // A parser set on the context takes priority; otherwise parts marked
                            // as loading are read as JSON and the rest as XML.
                            parser = part.isLoading() ? new DanmakuJsonLoader() : new DanmakuXmlLoader();
                        }
                        parser.setContext(StreamLoader.this.mDanmakuContext);
                        parser.setDisplayer(StreamLoader.this.mDanmakuContext.getDisplayer());
                        parser.setTimer(StreamLoader.this.mDanmakuContext.getTimer());
                        // The parser pulls the buffered bytes back through getData, so this has to
                        // run before release in the finally block clears mStream.
                        parser.load(StreamLoader.this);
                    }
                } catch (Exception e) {
                    failed = true;
                    // Exceptions from choosing, configuring or running the parser become 1104 for
                    // a loading part or 1100 otherwise, and the callback then gets onFail.
                    resultCode = part.isLoading() ? 1104 : 1100;
                } finally {
                    // report whatever the parser produced, or a failure when loading failed
                    if (callback != null) {
                        DanmakuList danmakus = null;
                        BaseDanmaku danmaku = null;
                        if (parser != null && !failed) {
                            danmakus = parser.getDanmakus();
                            danmaku = parser.getLastDanmaku();
                            int parserCode = parser.getResultCode();
                            // The parser's 1000 is refined by content: a null or empty list gives
                            // 2001, a list with entries gives 2000; any other parser code passes
                            // through.
                            if (parserCode == 1000) {
                                resultCode = danmakus == null || danmakus.isEmpty() ? 2001 : 2000;
                            } else {
                                resultCode = parserCode;
                            }
                        }
                        // The callback gets onFail after an exception, otherwise onSuccess with
                        // whatever the parser held, possibly nulls.
                        if (failed) {
                            callback.onFail();
                        } else {
                            callback.onSuccess(danmakus, danmaku);
                        }
                    }
                    // Runs whether parsing succeeded or threw, so the buffer does not outlive this
                    // call.
                    StreamLoader.this.release();
                }
                part.resultCode = resultCode;
                return resultCode;
            }
        };
        if (danmakuLoadPolicy != null) {
            danmakuLoadPolicy.onPartParsed(part, streamParser);
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks and stores the bytes in mStream. It
     * returns 1004 on a clean read, 1001 on a ZipException and 1002 on other I/O errors, and it
     * closes the input in each of these cases.
     */
    private int readStream(InputStream inputStream) {
        if (inputStream == null) {
            return 1003;
        }
        int result = 1004;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10240);
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (ZipException e) {
            LogDispatcher.warn("[danmaku][load]", "ZipException error info:%s", e.getMessage());
            result = 1001;
        } catch (IOException e) {
            LogDispatcher.warn("[danmaku][load]", "IOException error info:%s", e.getMessage());
            result = 1002;
        } finally {
            StreamUtils.closeInput(inputStream);
            StreamUtils.closeOutput(byteArrayOutputStream);
        }
        // Assigned after the finally block even when reading failed, so mStream then holds only
        // the bytes read before the error.
        this.mStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        return result;
    }

    @Override
    public InputStream getData() {
        return this.mStream;
    }

    public void load(DanmakuLoadPolicy danmakuLoadPolicy, DanmakuPart danmakuPart, FetchCallback fetchCallback) {
        startLoad(danmakuLoadPolicy, danmakuPart, fetchCallback);
    }

    /**
     * Wraps the input in a zlib inflater so readStream's loop decompresses as it copies; decode
     * errors surface there as ZipException.
     */
    protected int readInflated(InputStream inputStream) {
        if (inputStream == null) {
            return 1003;
        }
        return readStream(new InflaterInputStream(inputStream));
    }

    /**
     * parseStream calls this at the end of each parse, so getData returns null afterwards.
     */
    @Override
    public void release() {
        StreamUtils.closeInput(this.mStream);
        this.mStream = null;
    }
}
