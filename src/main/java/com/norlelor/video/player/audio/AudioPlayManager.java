/*
 * Singleton that loads and plays raw audio data through AudioTrack on the ThreadUtils2 executor.
 * loadAudio checks a request and queues an AudioPlayDataLoadTask. playAudio runs an AudioPlayTask
 * only when audioDataCache holds non-empty bytes for that request, so the bytes must be cached
 * before playback. loadAudioBuffer chains these steps for a player SDK AudioBuffer and releases
 * its request when playback ends. Both maps are WeakHashMaps keyed by request, so entries can drop
 * once a request is no longer strongly held; releaseAudioRes clears them explicitly.
 */
package com.norlelor.video.player.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.norlelor.sdk.player.AudioBuffer;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.audio.load.AudioPlayDataLoadTask;
import com.norlelor.video.player.audio.load.AudioPlayTask;
import com.norlelor.video.player.audio.request.AudioPlayRequest;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;

import java.util.WeakHashMap;

public class AudioPlayManager {
    private final String tag = "AudioPlayManager@" + Integer.toHexString(hashCode());
    private int nextAudioId = 0;
    private AudioManager audioManager;
    private AudioPlayRequest lastAudioRes;

    //缓存byte[]数据
    private WeakHashMap<AudioPlayRequest, byte[]> audioDataCache = new WeakHashMap<AudioPlayRequest, byte[]>();
    //缓存播放实例
    private WeakHashMap<AudioPlayRequest, AudioTrack> audioTrackMap = new WeakHashMap<AudioPlayRequest, AudioTrack>();


    private AudioPlayManager() {
        initAudioManager();
    }

    private static class SingletonHolder {
        /**
         * The JVM's class initialization makes this lazy and thread-safe.
         */
        private static final AudioPlayManager instance = new AudioPlayManager();
    }

    public static AudioPlayManager getInstance() {
        return AudioPlayManager.SingletonHolder.instance;
    }

    private void initAudioManager() {
        if (audioManager == null) {
            this.audioManager = (AudioManager) AppRuntimeEnv.get().getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * A null request or null data is only logged, not stored. A later call with the same request
     * replaces the earlier bytes.
     */
    public void cacheAudioRes2(AudioPlayRequest audioPlayRes, byte[] audioRes) {
        LogUtils.d(tag, "cacheAudioRes() -> request = ", audioPlayRes, " audioRes.length = ",
                audioRes != null ? audioRes.length : 0);
        if (audioPlayRes != null && audioRes != null) {
            audioDataCache.put(audioPlayRes, audioRes);
        }
        LogUtils.d(tag, "cacheAudioRes() mAudioDatasCache.size()= ", audioDataCache.size());
    }

    /**
     * A zero-length array counts as absent, as does a null request.
     */
    public boolean hasAudioRes(AudioPlayRequest audioPlayReq) {
        if (audioPlayReq == null) {
            return false;
        }
        byte[] audioRes = null;
        if (audioPlayReq != null) {
            audioRes = audioDataCache.get(audioPlayReq);
        }
        return audioRes != null && audioRes.length > 0;
    }

    public byte[] getAudioRes(AudioPlayRequest audioPlayReq) {
        if (audioPlayReq != null) {
            return audioDataCache.get(audioPlayReq);
        } else {
            return null;
        }
    }

    public boolean isSoundPoolSupported() {
        return PlayerSdk.getInstance().getConfigProvider().getBoolean("support_sound_pool");
    }

    /**
     * Failures go to the request's callback: -1 when sound pool support is off, and 0 when the
     * data for the source type is missing. Each check returns only if a callback is set, so with a
     * null callback the load task is still queued.
     */
    public void loadAudio(final AudioPlayRequest playRequest) {
        LogUtils.d(tag, "<<load");
        if (playRequest == null) {
            return;
        }
        if (!AudioPlayManager.getInstance().isSoundPoolSupported()) {
            if (playRequest.getCallback() != null) {
                playRequest.getCallback().onLoadFailed(-1);
                return;
            }
        }
        // Type 101 needs non-empty audio bytes and type 100 needs a resource id other than
        // Integer.MIN_VALUE. Any other type is queued without a check.
        switch (playRequest.getSourceType()) {
            case 101:
                if (playRequest.getAudioData() == null || playRequest.getAudioData().length == 0) {
                    if (playRequest.getCallback() != null) {
                        playRequest.getCallback().onLoadFailed(0);
                        return;
                    }
                }
                break;
            case 100:
                if (Integer.MIN_VALUE == playRequest.getResourceId()) {
                    if (playRequest.getCallback() != null) {
                        playRequest.getCallback().onLoadFailed(0);
                        return;
                    }
                }
                break;
        }

        ThreadUtils2.getExecutor().execute(new AudioPlayDataLoadTask(playRequest));
        LogUtils.d(tag, ">>load");
    }

    /**
     * Only one buffer request is kept: the previous lastAudioRes is released before a new one is
     * created.
     */
    public void loadAudioBuffer(AudioBuffer audioBuffer) {
        if (lastAudioRes != null) {
            releaseAudioRes(lastAudioRes);
        }
        lastAudioRes = createAudioRes();
        // A final copy lets the end-of-playback release target this request even if a later call
        // reassigns lastAudioRes.
        final AudioPlayRequest bufferRequest = lastAudioRes;
        lastAudioRes.setAudioData(audioBuffer.getBuffer());
        // Both the playback rate and the sample rate take the buffer's sample rate. Below, a
        // 16-bit sample size maps to PCM 16-bit and any other size to 8-bit; two channels map to
        // stereo and any other count to mono.
        lastAudioRes.setPlaybackRate(audioBuffer.getSampleRate());
        lastAudioRes.setSampleRate(audioBuffer.getSampleRate());
        lastAudioRes.setAudioFormat(audioBuffer.getSampleBit() == 16 ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT);
        lastAudioRes.setChannelConfig(
                audioBuffer.getChannelCount() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO);
        lastAudioRes.setVolume(1.0f);
        lastAudioRes.setCallback(new AudioPlayManager.VoiceLoadListener() {
            @Override
            public void onLoadSuccess() {
                LogUtils.d(tag, "load voice success");
                AudioPlayManager.getInstance().playAudio(new AudioPlayManager.PlaybackEndListener() {
                    @Override
                    public void onPlaybackEnd(AudioPlayRequest audioPlayRequest) {
                        // Releases the request built for this buffer when its playback ends.
                        AudioPlayManager.getInstance().releaseAudioRes(bufferRequest);
                        LogUtils.d(tag, "onPlaybackEnd");
                    }
                },  lastAudioRes);

            }

            @Override
            public void onLoadFailed(int i) {
                LogUtils.d(tag, "load voice faild, code = ", i);
            }
        });
        AudioPlayManager.getInstance().loadAudio(lastAudioRes);
    }

    /**
     * 播放音频
     */
    public boolean playAudio(PlaybackEndListener playbackEndListener, AudioPlayRequest request) {
        LogUtils.d(tag, ">>playAudio request = ", request, "listener = ", playbackEndListener);
        // Without cached bytes this returns false and queues nothing. Otherwise playback runs on
        // the executor and true returns at once.
        if (hasAudioRes(request)) {
            ThreadUtils2.getExecutor().execute(new AudioPlayTask(request, audioManager, playbackEndListener));

            return true;
        }
        return false;
    }

    /**
     * Ids count up from 0 within the manager: the first call gets 0, the next 1.
     */
    public AudioPlayRequest createAudioRes() {
        return new AudioPlayRequest(nextAudioId++);
    }

    /**
     * The track is freed first and the bytes are dropped next, so hasAudioRes returns false
     * afterwards.
     */
    public void releaseAudioRes(AudioPlayRequest audioPlayReq) {
        releaseAudioTrack(audioPlayReq);
        audioDataCache.remove(audioPlayReq);
    }

    //释放
    public void releaseAudioTrack(AudioPlayRequest audioPlayReq) {
        // The entry is removed before release, so a released track is not looked up again.
        AudioTrack audioTrack = audioTrackMap.get(audioPlayReq);
        if (audioTrack != null) {
            audioTrackMap.remove(audioPlayReq);
            audioTrack.release();
        }
    }

    //添加音频播放实例
    public void bindAudioTrack(AudioPlayRequest audioPlayReq, AudioTrack audioTrack) {
        audioTrackMap.put(audioPlayReq, audioTrack);
    }

    /**
     * Does nothing before the first loadAudioBuffer call.
     */
    public void releaseLastAudio() {
        if (lastAudioRes != null) {
            releaseAudioRes(lastAudioRes);
        }
    }

    public interface VoiceLoadListener {
        void onLoadSuccess();

        void onLoadFailed(int errorCode);
    }

    public interface PlaybackEndListener {
        void onPlaybackEnd(AudioPlayRequest request);
    }
}
