/*
 * Plays one short PCM sound clip through an AudioTrack, loaded from a raw resource into memory
 * once. init() fetches the AudioManager on the calling thread and then loads the clip on the
 * ThreadUtils2 executor. play() later submits playRunnable to the same executor, which builds a
 * new AudioTrack for each play and writes the whole buffer into it. datasReady connects the two:
 * it becomes true only after a read with a positive count, and play does nothing until then.
 * init() must have run before a play reaches the volume step, because the runnable reads
 * audioManager there.
 */
package com.norlelor.video.player.audio.track;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;
import com.sccngitv.rzd.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioTrackManager {
    /**
     * It is an AtomicBoolean because it is set and read from executor tasks, not from the thread
     * that calls init or play.
     */
    private final AtomicBoolean datasReady = new AtomicBoolean(false);
    private DataInputStream pcmStream;
    private byte[] pcmBuffer;
    /**
     * It is only logged and checked. Playback uses readCount, the size taken from available(),
     * rather than this value.
     */
    private int bytesRead;
    private int readCount;

    private AudioManager audioManager;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * guarantees that only one instance is created.
     */
    private static class SingletonHolder {
        private static final AudioTrackManager instance = new AudioTrackManager();
    }

    private AudioTrackManager() {
    }

    public static AudioTrackManager getInstance() {
        return SingletonHolder.instance;
    }

    // Loads the screenshot sound PCM data from the raw resource once.
    private void initData() {
        LogUtils.d("AudioTrackManager", ">>initData , mDatasReady = ", Boolean.valueOf(this.datasReady.get()));
        if (this.datasReady.get()) {
            return;
        }
        // The resource is reopened on each call while datasReady is false, so a load that failed
        // is retried by the next init().
        this.pcmStream = new DataInputStream(AppRuntimeEnv.get().getApplicationContext().getResources().openRawResource(R.raw.screenshotsound));

        try {
            // The buffer size comes from available(). If this throws, readCount stays at its
            // previous value (0 on first use), and an empty buffer is allocated.
            this.readCount = this.pcmStream.available();
            LogUtils.d("AudioTrackManager", "initData()->mDis.available() = ", Integer.valueOf(this.pcmStream.available()));
        } catch (IOException e) {
            LogUtils.d("AudioTrackManager", "mDis.available()", e);
        }

        if (this.readCount >= 0) {
            this.pcmBuffer = new byte[this.readCount];

            if (this.readCount > 0) {
                try {
                    this.bytesRead = this.pcmStream.read(this.pcmBuffer);
                    LogUtils.d("AudioTrackManager", "initData() -> mAudioTrack.write() , mReadCount = ", Integer.valueOf(this.bytesRead));
                    // Returning here still runs the finally block, so the stream is closed even
                    // when nothing was read.
                    if (this.bytesRead <= 0) {
                        return;
                    }
                    this.datasReady.set(true);
                } catch (IOException e) {
                    LogUtils.d("AudioTrackManager", "initData() -> Exception in init PCMBuffer", e);
                } finally {
                    try {
                        this.pcmStream.close();
                        this.pcmStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty resource (readCount 0) leaves a zero-length buffer, closes the stream
                // and keeps datasReady false.
                try {
                    this.pcmStream.close();
                    this.pcmStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        LogUtils.d("AudioTrackManager", "<<initData-> mPCMBuffer = ",
                Integer.valueOf(this.pcmBuffer.length));
    }

    private Runnable playRunnable = new Runnable() {
        public void run() {
            // The thread priority is raised to -16 only while the track is set up, and the saved
            // value is restored on each of the three return paths.
            int original = Process.getThreadPriority(Process.myTid());

            Process.setThreadPriority(-16);

            LogUtils.d("AudioTrackManager", "AudioPlayRunnable#run() ->mDatasReady = ",
                    Boolean.valueOf(AudioTrackManager.this.datasReady.get()),
                    "mPCMBuffer = ", AudioTrackManager.this.pcmBuffer == null ? "null" : Integer.valueOf(AudioTrackManager.this.pcmBuffer.length));

            // A play that arrives before initData has finished, or after it has failed, exits here
            // without any sound.
            if (!AudioTrackManager.this.datasReady.get()) {
                Process.setThreadPriority(original);
                return;
            }

            LogUtils.d("AudioTrackManager", "AudioPlayRunnable#run() ->audioTrack.write() , readCount = ",
                    Integer.valueOf(AudioTrackManager.this.readCount));

            if ((AudioTrackManager.this.pcmBuffer == null) || (AudioTrackManager.this.readCount <= 0)) {
                Process.setThreadPriority(original);
                LogUtils.d("AudioTrackManager", "<<AudioPlayRunnable");
                return;
            }

            LogUtils.d("AudioTrackManager", "AudioPlayRunnable#run() ->audioTrack.write() , mPCMBuffer.length = ",
                    Integer.valueOf(AudioTrackManager.this.pcmBuffer.length));

            // The buffer size equals readCount, so the single write below fits the whole clip.
            AudioTrack audioTrack = new AudioTrack(3, 44100, 2, 3, AudioTrackManager.this.readCount, 0);

            // The track releases itself once the whole buffer has been played.
            audioTrack.setNotificationMarkerPosition(AudioTrackManager.this.readCount);
            audioTrack.write(AudioTrackManager.this.pcmBuffer, 0, AudioTrackManager.this.readCount);
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                public void onPeriodicNotification(AudioTrack track) {
                }

                public void onMarkerReached(AudioTrack track) {
                    LogUtils.d("AudioTrackManager", "onMarkerReached()");
                    track.release();
                }
            });
            // With a maximum of 15 and a current volume of 6, the ratio is 0.4 and the track
            // volume is 0.2; the +0.0F forces float division, since integer division would give 0
            // below the maximum.
            int volume = AudioTrackManager.this.audioManager.getStreamMaxVolume(3);
            int currentVolume = AudioTrackManager.this.audioManager.getStreamVolume(3);
            // Half of the current music stream volume ratio.
            float volumePercent = 0.5F * (currentVolume / (volume + 0.0F));

            // setVolume is used from Lollipop on, and older devices get the same value on both
            // channels through setStereoVolume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.setVolume(volumePercent);
            } else {
                audioTrack.setStereoVolume(volumePercent, volumePercent);
            }
            // This replaces the 44100 rate passed to the constructor, so the clip is played at
            // half that rate.
            audioTrack.setPlaybackRate(22050);
            LogUtils.d("AudioTrackManager", "AudioPlayRunnable#run() ->audioTrack.play()");
            audioTrack.play();
            Process.setThreadPriority(original);
            LogUtils.d("AudioTrackManager", "<<AudioPlayRunnable");
        }
    };

    private void startPlayback() {
        ThreadUtils2.getExecutor().execute(this.playRunnable);
    }

    /**
     * Only the AudioManager lookup happens on the caller's thread, and loading the clip is
     * deferred to the executor.
     */
    public void init() {
        if (this.audioManager == null) {
            this.audioManager = ((AudioManager) AppRuntimeEnv.get().getApplicationContext().getSystemService("audio"));
        }

        ThreadUtils2.getExecutor().execute(new Runnable() {
            public void run() {
                AudioTrackManager.this.initData();
            }
        });
    }

    /**
     * Returns at once, because the sound starts later on an executor thread.
     */
    public void play() {
        startPlayback();
    }
}
