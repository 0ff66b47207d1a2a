/*
 * Plays one loaded request's cached PCM through a new AudioTrack, with the thread raised to audio
 * priority during setup. run() checks that the request is marked loaded and has cached bytes, then
 * fetches those bytes from AudioPlayManager and hands them to playAudio. playAudio builds a track
 * sized to the data, binds it to the request in the manager, writes all of the bytes, and places a
 * marker at the last frame. When the marker is reached, or if any setup step throws, the track is
 * released through the manager and the end listener is told. The request must first be loaded, for
 * example by AudioPlayDataLoadTask, or run() does nothing.
 */
package com.norlelor.video.player.audio.load;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.audio.AudioPlayManager;
import com.norlelor.video.player.audio.AudioPlayManager.PlaybackEndListener;
import com.norlelor.video.player.audio.request.AudioPlayRequest;

public class AudioPlayTask implements Runnable {
    private final String tag = "AudioPlayTask@" + Integer.toHexString(hashCode());

    private PlaybackEndListener endListener;

    private AudioPlayRequest request;

    private AudioManager audioManager;

    public AudioPlayTask(AudioPlayRequest request, AudioManager audioManager,
            PlaybackEndListener endListener) {
        this.request = request;
        this.audioManager = audioManager;
        this.endListener = endListener;
    }

    /**
     * Both the loaded flag and a cache entry are needed; the flag alone does not prove the bytes
     * are still cached.
     */
    private boolean canPlay() {
        return request.isLoaded() && AudioPlayManager.getInstance().hasAudioRes(request);
    }

    @SuppressLint("NewApi")
    private void playAudio(byte[] audioRes) {
        try {
            int dataSize = audioRes.length;
            LogUtils.d(tag, ">>doAudioPlay  audioRes.length =", dataSize);
            int streamType = request.getStreamType();
            float volume = request.getVolume();
            int sampleRateInHZ = request.getSampleRate();
            int audioRateInHZ = request.getPlaybackRate();
            int channelConfig = request.getChannelConfig();
            int formatBitDepth = request.getAudioFormat();
            int mode = request.getMode();
            // The buffer size equals the data length, and mode is always MODE_STATIC because
            // AudioPlayRequest has no setter for it. In static mode the whole clip must fit in
            // this buffer and is written before play().
            AudioTrack audioTrack = new AudioTrack(streamType, sampleRateInHZ, channelConfig,
                    formatBitDepth, dataSize, mode);

            // The track is bound before any later step can throw, so releaseAudioTrack in the
            // catch block finds it.
            AudioPlayManager.getInstance().bindAudioTrack(request, audioTrack);

            // The marker is counted in frames while dataSize is in bytes, so the byte count is
            // divided by the frame size. For 8-bit stereo, 1000 bytes are 500 frames.
            int trackFormat = audioTrack.getAudioFormat();
            int bytesPerSample = trackFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4
                    : (trackFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
            int frameSize = audioTrack.getChannelCount() * bytesPerSample;
            audioTrack.setNotificationMarkerPosition(dataSize / frameSize);
            audioTrack.write(audioRes, 0, dataSize);

            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                @Override
                public void onMarkerReached(AudioTrack track) {
                    LogUtils.d(tag, "onMarkerReached()");

                    AudioPlayManager.getInstance().releaseAudioTrack(request);
                    if (endListener != null) {
                        endListener.onPlaybackEnd(request);
                    }
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {

                }
            });
            // The final gain scales the request volume by the current music stream level. For
            // example, a level of 6 out of 15 with a request volume of 0.5 gives 0.4 × 0.5 = 0.2.
            int currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            float v = (currentVolume / (maxVolume + 0.0f)) * volume;
            // setVolume exists only from API 21, so older devices set both channels through
            // setStereoVolume.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.setVolume(v);
            } else {
                audioTrack.setStereoVolume(v, v);
            }
            // The track resamples to this rate. With the request defaults, data recorded at 44100
            // Hz is played at 22050 Hz, which is half speed.
            audioTrack.setPlaybackRate(audioRateInHZ);

            LogUtils.d(
                    tag,
                    "doAudioPlay play() " + "sampleRateInHZ = " + sampleRateInHZ + " audioRateInHZ = " + audioRateInHZ
                        + " formatBitDepth = " + formatBitDepth + " channelConfig = " + channelConfig);
            audioTrack.play();
        } catch (Exception e) {
            LogUtils.d(tag, "doAudioPlay failed", e);
            AudioPlayManager.getInstance().releaseAudioTrack(request);
            if (endListener != null) {
                endListener.onPlaybackEnd(request);
            }
            return;
        }
    }

    private byte[] fetchAudioData(AudioPlayRequest request) {
        byte[] data = null;
        // the cached data is looked up by this task's own request
        if (request != null) {
            data = AudioPlayManager.getInstance().getAudioRes(this.request);
        }
        return data;
    }

    @Override
    public void run() {
        LogUtils.d(tag, ">> AudioPlayTask Runnable");
        if (request == null) {
            return;
        }

        // The thread's previous priority is put back after playAudio returns, and also on the
        // early return when canPlay() is false.
        int prePriority = Process.getThreadPriority(Process.myTid());
        // THREAD_PRIORITY_AUDIO only lasts for the setup and write in playAudio; play() does not
        // block until the sound has finished.
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        if (!canPlay()) {
            Process.setThreadPriority(prePriority);
            return;
        }

        byte[] audioRes = fetchAudioData(request);
        // If the fetch returns null, audioRes.length throws inside playAudio's try block, and that
        // failure takes the release-and-notify path.
        playAudio(audioRes);
        Process.setThreadPriority(prePriority);
    }

}
