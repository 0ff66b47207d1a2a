/*
 * Stand-in for the on-screen H.264 playback test (plays a test stream on the given surface and
 * reports its progress and a result token). That test needs a device's decoder and display: this
 * one plays nothing, reports 0 % and then a token that says so, with whether the surface it was
 * given was usable.
 */
package app.stream;

import android.view.Surface;
import android.view.SurfaceHolder;

public class StreamPlayer {
    private final Surface surface;
    private final PlaybackCallback callback;
    private volatile boolean stopped;

    public StreamPlayer(Surface surface, PlaybackCallback callback) {
        this.surface = surface;
        this.callback = callback;
    }

    public StreamPlayer(SurfaceHolder holder, PlaybackCallback callback) {
        this(holder == null ? null : holder.getSurface(), callback);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                callback.onProgress(0, 0);
                boolean usable = surface != null && surface.isValid();
                callback.onStreamReady("{\"played\":false,\"surfaceValid\":" + usable + "}", false);
            }
        }, "H264StreamTest").start();
    }

    public void stop() {
        stopped = true;
    }
}
