/*
 * Loads a request's PCM bytes into the AudioPlayManager cache on whatever thread runs it, then
 * reports the outcome to the request's callback. run() picks the source by the request's
 * sourceType: 101 takes the byte array already set on the request, and 100 reads a raw Android
 * resource by its id. On success both paths pass the bytes to cacheAudioRes2 and mark the request
 * loaded, so a later run on the same request skips loading and reports success at once.
 */
package com.norlelor.video.player.audio.load;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.audio.AudioPlayManager;
import com.norlelor.video.player.audio.request.AudioPlayRequest;

import java.io.DataInputStream;
import java.io.IOException;

public class AudioPlayDataLoadTask implements Runnable {

    /**
     * The identity hash in the tag lets log lines from separate tasks be told apart.
     */
    private final String tag = "AudioPlayDataLoadTask@" + Integer.toHexString(hashCode());

    private AudioPlayRequest request;

    /**
     * Only set while readFromResource runs; it is set back to null once closed.
     */
    private DataInputStream stream;

    public AudioPlayDataLoadTask(AudioPlayRequest request) {
        this.request = request;
    }

    /**
     * Null or empty data returns false without marking the request loaded, so a later run would
     * try again.
     */
    private boolean feedBuffer() {
        boolean success = false;
        byte[] data = request.getAudioData();
        if (data == null || data.length <= 0) {
            return false;
        }
        AudioPlayManager.getInstance().cacheAudioRes2(request, data);
        request.markLoaded();
        success = true;
        return success;
    }

    private boolean readFromResource() {
        boolean isLoadSuccess = false;
        int bufferLen = -1;
        // The stream is closed in the finally block when bufferLen > 0, and otherwise in the else
        // branch below.
        stream = new DataInputStream(AppRuntimeEnv.get().getApplicationContext().getResources()
                .openRawResource(request.getResourceId()));
        try {
            // available() is taken as the whole resource length; if it throws, bufferLen stays -1
            // and the else branch closes the stream and returns false.
            bufferLen = stream.available();
            LogUtils.d(tag, "initData()->mDis.available() = ", bufferLen);
        } catch (IOException e) {
            LogUtils.d(tag, "mDis.available()", e);
        }
        byte[] pcmBuffer = null;
        if (bufferLen > 0) {

            pcmBuffer = new byte[bufferLen];
            try {
                // A single read call fills the buffer; if it returns fewer bytes than bufferLen,
                // the full-length buffer is still cached.
                int pcmResultLen = stream.read(pcmBuffer);
                LogUtils.d(tag, "initData() -> mAudioTrack.write() , readCount = ", pcmResultLen);

                if (pcmResultLen <= 0) {
                    // Returning from inside try still runs the finally block, so the stream is
                    // closed on this path too.
                    return isLoadSuccess;
                }

                AudioPlayManager.getInstance().cacheAudioRes2(request, pcmBuffer);
                request.markLoaded();
                isLoadSuccess = true;

            } catch (IOException e) {
                LogUtils.d(tag, "initData() -> Exception in init PCMBuffer", e);

            } finally {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (pcmBuffer != null) {
            LogUtils.d(tag, "<<initData-> mPCMBuffer = ", pcmBuffer.length);
        }
        return isLoadSuccess;
    }

    @Override
    public void run() {
        if (request == null) {
            return;
        }

        // An already loaded request reports success again without touching the cache.
        if (request.isLoaded()) {
            if (request.getCallback() != null) {
                LogUtils.d(tag, "onLoadSuccess");
                request.getCallback().onLoadSuccess();
            }
            return;
        }

        boolean isLoadSuccess = false;

        int type = request.getSourceType();
        switch (type) {
            case 101:
                isLoadSuccess = feedBuffer();
                break;
            case 100:
                isLoadSuccess = readFromResource();
                break;
            default:
                break;
        }

        // As in the branch above, a request without a callback gets no report. An unknown
        // sourceType ends up reporting failure with code 0.
        if (request.getCallback() == null) {
            return;
        }
        if (isLoadSuccess) {
            request.getCallback().onLoadSuccess();
        } else {
            // Every failure, including an unknown sourceType, is reported with the same code 0.
            request.getCallback().onLoadFailed(0);
        }
    }

}
