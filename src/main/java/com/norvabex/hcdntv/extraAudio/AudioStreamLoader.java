/*
 * Fetches one audio track for playback in two stages. First it loads the first fragment as a
 * gzip-compressed moov and parses it into a sample index. Then it streams byte ranges of the later
 * fragments into a 4 MiB ring buffer, which read hands out as chunks. Positions are global
 * offsets: the decompressed moov length comes first, followed by fragments 1 onward in order, and
 * each request is turned into a fragment URL plus fragment-local start and end. start must run
 * first, prefetch and read do nothing until the moov is parsed, and seek drops all state so start
 * begins again.
 */
package com.norvabex.hcdntv.extraAudio;

import com.norvabex.base.ChunkData;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.IoUtils;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.AudioInfo;
import com.norvabex.hcdntv.CacheEntry;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.video.task.boss.BossAuthListener;
import com.norvabex.hcdntv.video.task.boss.BossAuthVodTask;
import com.norvabex.hcdntv.video.task.mp4.LoaderListener;
import com.norvabex.hcdntv.video.task.mp4.MP4LoaderTask;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.tparser.Remuxer;
import com.norvabex.qtp.tparser.SampleIndex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class AudioStreamLoader {
    /**
     * Ring capacity of 4194304 bytes; every write to and read from buffer indexes it with a global
     * position taken modulo this value.
     */
    private final int               bufferSize     = 4 * 1024 * 1024;
    /**
     * 4063232 bytes, 128 KiB below the ring capacity, used as the cap on how far past bufferStart
     * a requested range may end.
     */
    private final int               maxLoadSize    = 4 * 1024 * 1024 - 128 * 1024;

    /**
     * Current download task; non-null means a range is in flight, and read and prefetch schedule a
     * new range only while it is null.
     */
    private volatile Task<?>        loadTask       = null;
    private volatile Task<?>        authTask       = null;
    /**
     * The request that live listener callbacks are matched against; it is cleared when the task
     * stops, so late callbacks from that task are dropped.
     */
    private LoadInfo                loadInfo       = null;

    /**
     * Set by start; when true, loadRange checks auth expiry and may run an auth round instead of
     * the download.
     */
    private volatile boolean        needAuth 		 = false;
    public	 boolean                error          = false;
    private  boolean                moovStarted    = false;
    public   boolean                moovReady      = false;
    /**
     * Global position one past the last byte copied into the ring.
     */
    private  volatile int           loadedPos      = 0;
    /**
     * Global position of the next byte read will hand out; the bytes between bufferStart and
     * loadedPos are what the ring holds for reading.
     */
    private  volatile int           bufferStart    = 0;
    /**
     * Passed to every scheduled auth and download task; replaced by seek.
     */
    private  volatile int           seekPos;
    private  byte[]                 buffer         = new byte[bufferSize];
    /**
     * Sync value the next read must carry; -1 means no sequence is active, so the next read or
     * prefetch picks a fresh start position.
     */
    private  int                    requestIndex   = -1;
    private  Callback2              callback;

    private  SampleIndex            moovParser;
    private  AudioInfo              audioInfo;
    private  CacheEntry             authInfo;

    public interface Callback2{
        void onMoovReady(String audioId, int sync);
        void onError(MctoPlayerError mctoError, int sync);
    }

    public  AudioStreamLoader(Callback2 callback, int pos) {
        this.callback = callback;
        this.seekPos  = pos;
    }

    /**
     * Cancels any earlier auth task, stamps authInfo.startNanos so this round can be told apart in
     * the listener, and schedules a BossAuthVodTask. On success the returned rids, savePath, sizes
     * and cookie are copied into authInfo. If the moov is not parsed yet, the moov request is then
     * issued again through loadRange.
     */
    private void startAuth() {
        if (authTask != null) {
            TaskManager2.getInstance().cancelTask(authTask);
            authTask = null;
        }

        authInfo.startNanos = System.nanoTime();
        authTask = TaskManager2.getInstance().scheduleTask(new BossAuthVodTask(authInfo, new BossAuthListener() {
            private synchronized void stopTask () {
                if (authTask != null) {
                    TaskManager2.getInstance().cancelTask(authTask);
                    authTask = null;
                }
            }

            @Override
            public void onCancel(CacheEntry entry, int sync) {
                // Only the round whose stamp matches the current authInfo may stop the task.
                if (authInfo == null || authInfo.startNanos != entry.startNanos) {
                    return;
                }

                stopTask();
            }

            @Override
            public void onError(CacheEntry entry, MctoPlayerError mctoError, int sync) {
                if (authInfo == null || authInfo.startNanos != entry.startNanos) {
                    return;
                }
                callback.onError(mctoError, sync);
                stopTask();
            }

            @Override
            public void onSuccess(CacheEntry entry, int sync) {
                if (entry == null) {
                    return;
                }

                // A null authTask means this round was cancelled or replaced, so its result is
                // dropped.
                if (authTask == null || authInfo.startNanos != entry.startNanos) {
                    return;
                }

                authInfo.rids      = entry.rids;
                authInfo.savePath  = entry.savePath;
                authInfo.sizes     = entry.sizes;
                authInfo.cookie    = entry.cookie;
                authInfo.createdAt = System.currentTimeMillis();

                // Only the moov is re-requested here; a media range blocked by expiry was never
                // scheduled, so loadTask stays null and a later read schedules it again.
                if (moovParser == null) {
                    LoadInfo loadInfo = new LoadInfo();
                    loadInfo.isMoov    = true;
                    loadInfo.url       = audioInfo.fragments.get(0).url;
                    loadInfo.startPos  = 0;
                    loadInfo.endPos    = audioInfo.fragments.get(0).size;
                    loadInfo.authInfo  = authInfo;

                    loadRange(loadInfo);
                }

                stopTask();
            }
        }, seekPos));
    }

    public void resetIndex() {
        requestIndex = -1;
    }

    /**
     * Decompresses the whole array through a 1 KiB read loop and returns null if any exception is
     * thrown.
     */
    private static byte[] gunzip(byte[] data) {
        byte[] b = null;
        GZIPInputStream gzip = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            gzip.close();
            bis.close();
            b = baos.toByteArray();
            baos.flush();
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(gzip);
        }
        return b;
    }

    /**
     * Runs once until the next seek: it records the current audio track, fills authInfo when auth
     * is needed, and requests fragment 0 in full as the moov.
     */
    public void start(PlayerState state) {
        if (moovStarted) {
            return;
        }

        Logger2.debug("start request moov");

        audioInfo = state.getCurrentAudioInfo();
        needAuth  = !state.isAd && state.paused;

        if (needAuth) {
            if (authInfo == null) {
                authInfo = new CacheEntry();
            }

            authInfo.aid = state.vid;
            authInfo.tvid = state.cacheKey;
            authInfo.sizes = state.currentKey;
            authInfo.vid  = audioInfo.fragments.get(0).url;
        }

        LoadInfo loadInfo = new LoadInfo();
        loadInfo.isMoov   = true;
        loadInfo.url      = audioInfo.fragments.get(0).url;
        loadInfo.startPos = 0;
        loadInfo.endPos   = audioInfo.fragments.get(0).size;

        loadRange(loadInfo);

        moovStarted = true;
    }

    /**
     * Either starts an auth round because the stored auth has expired, leaving this range
     * unrequested, or makes info the current request. In the second case it stamps info with
     * startNanos and schedules an MP4LoaderTask on a copy, so each callback can be matched against
     * the stamp.
     */
    private void loadRange(LoadInfo info) {
        if (needAuth && authInfo != null && authInfo.isExpired()) {
            if (authTask == null) {
                Logger2.info("MP4LoaderTask startAuth--------");
                startAuth();
            }
            return;
        }

        loadInfo = info;
        loadInfo.authInfo = authInfo;
        loadInfo.startNanos = System.nanoTime();
        loadTask = TaskManager2.getInstance().scheduleTask(new MP4LoaderTask(loadInfo.copy(), new LoaderListener() {
            // Clearing loadInfo too makes every later callback of this task fail the stamp check.
            private void stopTask () {
                if (loadTask != null) {
                    TaskManager2.getInstance().cancelTask(loadTask);
                    loadTask = null;
                    loadInfo = null;
                }
            }

            @Override
            public void onCancel(LoadInfo origin, int sync) {
                if (loadInfo == null || loadInfo.startNanos != origin.startNanos) {
                    return;
                }

                stopTask();
            }

            @Override
            public void onError(LoadInfo origin, MctoPlayerError mctoError, int sync) {
                if (loadInfo == null || loadInfo.startNanos != origin.startNanos) {
                    return;
                }

                error = true;
                callback.onError(mctoError, sync);
                stopTask();
            }

            @Override
            public void onProgress(LoadInfo origin, byte[] data, int len, boolean tail, int sync) {
                if (loadInfo == null || loadInfo.startNanos != origin.startNanos) {
                    return;
                }

                if (origin.isMoov) {
                    // For the moov request the payload comes from origin.moovData, not data. Its
                    // decompressed length is stored in loadState and becomes the global position
                    // where fragment 1 starts.
                    byte[] moov = gunzip(origin.moovData);
                    audioInfo.loadState = moov.length;
                    Logger2.debug("start parse moov");
                    moovParser = Remuxer.parseMp4Box(moov);
                    moovReady = true;
                    stopTask();
                    Logger2.debug("after parse moov");
                    // moovParser is set and the task stopped before notifying, so a prefetch or
                    // read started from the callback passes its moov check and finds loadTask
                    // null.
                    callback.onMoovReady(audioInfo.trackLanguage.audioID, sync);
                } else {
                    // ring buffer: split the copy when it wraps past the end
                    if (loadedPos % bufferSize + len > bufferSize) {
                        // With loadedPos at 4194000 and len 1000, 304 bytes go to the end of the
                        // ring and the remaining 696 go to index 0.
                        System.arraycopy(data, 0, buffer, loadedPos % bufferSize, bufferSize - loadedPos % bufferSize);
                        System.arraycopy(data, bufferSize - loadedPos % bufferSize, buffer, 0, len - (bufferSize - loadedPos % bufferSize));
                    } else {
                        System.arraycopy(data, 0 , buffer, loadedPos % bufferSize, len);
                    }

                    // Advancing loadedPos is what lets read see the new bytes.
                    loadedPos += len;

                    // tail marks the end of the requested range; stopping the task lets read
                    // schedule the next range.
                    if (tail) {
                        stopTask();
                    }
                }
            }
        }, seekPos));
    }

    public String getAudioId() {
        return audioInfo != null ? audioInfo.trackLanguage.audioID : "";
    }

    /**
     * Starts loading from one second before startTime and claims sync as the expected read
     * sequence. It does nothing before the moov is parsed, after an error, or while a sequence is
     * active, so a second prefetch waits for resetIndex or seek.
     */
    public void prefetch(int startTime, int sync) {
        if (moovParser == null || error || requestIndex != -1) {
            return;
        }

        requestIndex = sync;

        // Any running download is abandoned because the ring restarts at the new position.
        if (loadTask != null) {
            loadTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(loadTask);
            loadTask = null;
            loadInfo = null;
        }

        int seekTime = Math.max(startTime - 1000, 0);

        // Both ends of the ring restart at the byte position for seekTime, so everything buffered
        // before is discarded; a startTime of 500 seeks to time 0.
        bufferStart = loadedPos = moovParser.seekPosition(seekTime);

        LoadInfo loadInfo = null;

        // Single-pass loop used only so that break can skip the request.
        do {
            if (loadTask != null) {
                break;
            }

            int bufferEnd = bufferStart + bufferSize;
            int seekBound = 0 + audioInfo.loadState;
            int i = 1;

            // find the fragment holding loadedPos; fragment 0 is the moov
            while (i < audioInfo.fragments.size()) {
                // With loadState 1000 and fragments 1 and 2 of sizes 5000 and 8000, loadedPos 7000
                // passes fragment 1 (bound 6000) and stops in fragment 2 (bound 14000), which
                // starts at global 6000.
                seekBound = seekBound + audioInfo.fragments.get(i).size;

                if (loadedPos < seekBound) {
                    loadInfo = new LoadInfo();
                    loadInfo.url = audioInfo.fragments.get(i).url;
                    bufferEnd = bufferEnd > seekBound ? seekBound : bufferEnd;

                    // Global positions become fragment-local by subtracting the fragment's global
                    // start: in the example startPos is 1000, and with bufferEnd clipped to 14000,
                    // endPos is 8000.
                    loadInfo.startPos  = loadedPos - (seekBound - audioInfo.fragments.get(i).size);
                    loadInfo.startTime = moovParser.toTimeMs(loadedPos);
                    loadInfo.endPos  = bufferEnd - (seekBound - audioInfo.fragments.get(i).size);
                    // endTime maps the global end back to time: 8000 - 1000 + 7000 = 14000 in the
                    // example.
                    loadInfo.endTime = moovParser.toTimeMs(loadInfo.endPos - loadInfo.startPos + loadedPos);
                    loadInfo.endPos = Math.min(bufferStart + maxLoadSize, loadInfo.endPos);
                    break;
                } else {
                    i++;
                }
            }

            // Nothing is requested when loadedPos lies beyond the last fragment or the range is
            // empty.
            if (loadInfo == null || loadInfo.startPos == loadInfo.endPos) {
                break;
            }

            Logger2.debug("start load mp4");

            loadRange(loadInfo);
            return;

        } while (false);
    }

    /**
     * Delivers the next chunk of the sequence named by sync. It returns 0 while the moov is
     * missing or the bytes are not loaded yet. It returns -1 after a load error or for an
     * out-of-order sync, and 1 when a chunk was written or when sync is the one just delivered.
     */
    public synchronized int read(ChunkData chunkData, int presentationTimeMs, int indexSamples, int sync) {
        if (moovParser == null) return 0;
        if (error) return -1;

        // With no active sequence, the read position is placed one second before
        // presentationTimeMs, and the running download is kept only if that position lies within
        // the bytes already buffered.
        if (requestIndex == -1) {
            int seekTime = Math.max(presentationTimeMs - 1000, 0);
            int pos = moovParser.seekPosition(seekTime);

            if ((pos < bufferStart || pos > loadedPos) && loadTask != null) {
                loadTask.setRunning(false);
                TaskManager2.getInstance().cancelTask(loadTask);
                loadTask = null;
                loadInfo = null;
            }

            bufferStart = pos;
            // A kept download goes on filling from its own loadedPos; otherwise the ring restarts
            // empty at pos.
            if (loadTask == null) {
                loadedPos = pos;
            }
            requestIndex = sync;
            chunkData.reset();
        }

        if (requestIndex == sync) {
            // The chunk runs up to the position seekPosition gives for indexSamples + 2000, and it
            // is handed out only once loadedPos has reached that far.
            int length  = indexSamples + 2000;

            int indexEnd = moovParser.seekPosition(length);
            if (indexEnd <= loadedPos) {
                chunkData.reset();
                chunkData.offset = 0;

                int writeLength = indexEnd - bufferStart;

                // ring buffer: split the read when it wraps past the end
                if (bufferStart % bufferSize + writeLength > bufferSize) {
                    chunkData.write(buffer, bufferStart % bufferSize, 0, bufferSize - bufferStart % bufferSize);
                    chunkData.write(buffer, 0, bufferSize - bufferStart % bufferSize, writeLength - (bufferSize - bufferStart % bufferSize));
                } else {
                    chunkData.write(buffer, bufferStart % bufferSize, 0, writeLength);
                }

                bufferStart = indexEnd;
                // offset holds the global position of the chunk's first byte, which is the
                // bufferStart before the advance.
                chunkData.offset = bufferStart - writeLength;
                chunkData.trackInfo = moovParser;
                // The next call must pass sync + 1; repeating this sync returns an empty chunk
                // with result 1.
                requestIndex++;

                if (loadTask == null) {
                    // A refill is scheduled only when more than 1 MiB of the ring is free: with
                    // 2.5 MiB loaded ahead of bufferStart, 1.5 MiB is free and the next range is
                    // requested.
                    if (bufferSize - (loadedPos - bufferStart) > 1 * 1024 * 1024) {
                        LoadInfo loadInfo = null;
                        int bufferEnd = bufferStart + bufferSize;
                        int seekBound = 0 + audioInfo.loadState;

                        for (int i = 1; i < audioInfo.fragments.size(); i++) {
                            seekBound = seekBound + audioInfo.fragments.get(i).size;

                            if (loadedPos < seekBound) {
                                loadInfo = new LoadInfo();
                                loadInfo.url = audioInfo.fragments.get(i).url;
                                bufferEnd = bufferEnd > seekBound ? seekBound : bufferEnd;
                                loadInfo.startPos  = loadedPos - (seekBound - audioInfo.fragments.get(i).size);
                                loadInfo.startTime = moovParser.toTimeMs(loadedPos);
                                loadInfo.endPos    = bufferEnd - (seekBound - audioInfo.fragments.get(i).size);
                                loadInfo.endTime   = moovParser.toTimeMs(loadInfo.endPos - loadInfo.startPos + loadedPos);
                                // In this path the cap is also reduced by writeLength.
                                loadInfo.endPos    = Math.min(bufferStart + maxLoadSize - writeLength, loadInfo.endPos);
                                Logger2.debug("track, loadInfo.startPos: " + loadInfo.startPos + ", loadInfo.endPos: " + loadInfo.endPos + ", " + loadInfo.startTime + ", " + loadInfo.endTime);
                                break;
                            }
                        }

                        if (loadInfo != null && loadInfo.startPos < loadInfo.endPos) {
                            loadRange(loadInfo);
                        }
                    }
                }

                return 1;

            } else {
                // Not enough data yet: the chunk stays empty and, if no download is running, the
                // range after loadedPos is requested so a later call can succeed.
                chunkData.reset();
                chunkData.offset = 0;

                if (loadTask == null) {
                    LoadInfo loadInfo = null;
                    int bufferEnd = bufferStart + bufferSize;
                    int seekBound = 0 + audioInfo.loadState;

                    for (int i = 1; i < audioInfo.fragments.size(); i++) {
                        seekBound = seekBound + audioInfo.fragments.get(i).size;

                        if (loadedPos < seekBound) {
                            loadInfo = new LoadInfo();
                            loadInfo.url = audioInfo.fragments.get(i).url;
                            bufferEnd = bufferEnd > seekBound ? seekBound : bufferEnd;
                            loadInfo.startPos  = loadedPos - (seekBound - audioInfo.fragments.get(i).size);
                            loadInfo.startTime = moovParser.toTimeMs(loadedPos);
                            loadInfo.endPos    = bufferEnd - (seekBound - audioInfo.fragments.get(i).size);
                            loadInfo.endTime   = moovParser.toTimeMs(loadInfo.endPos - loadInfo.startPos + loadedPos);
                            loadInfo.endPos    = Math.min(bufferStart + maxLoadSize, loadInfo.endPos);
                            Logger2.debug("track,second loadInfo.startPos: " + loadInfo.startPos + ", loadInfo.endPos: " + loadInfo.endPos + ", " + loadInfo.startTime + ", " + loadInfo.endTime);
                            break;
                        }
                    }

                    if (loadInfo == null || loadInfo.startPos == loadInfo.endPos) {
                        return 0;
                    }

                    loadRange(loadInfo);
                }

                return 0;
            }

        } else if (requestIndex == sync + 1) {
            chunkData.reset();
        } else {
            Logger2.warn("wrong process, index from  " + requestIndex + " to " + sync);
            return -1;
        }

        return 1;
    }

    public synchronized void seek(int pos) {
        // Clears all positions and the parsed moov, so the next start or prefetch rebuilds them.
        // moovStarted is cleared too, so start requests the moov again.
        seekPos     = pos;
        moovStarted = false;
        loadedPos   = 0;
        bufferStart = 0;
        moovReady   = false;
        moovParser  = null;
        resetIndex();

        if (loadTask != null) {
            loadTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(loadTask);
            Logger2.debug("" + loadTask);
            loadTask = null;
            Logger2.debug("reset runningTask task");
        }

        if (authTask != null) {
            authTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(authTask);
            authTask = null;
        }

        Logger2.debug("...");
    }
}
