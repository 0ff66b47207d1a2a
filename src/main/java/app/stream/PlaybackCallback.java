package app.stream;

/**
 * Progress of the on-screen H.264 test playback: position and percent while it plays, then the
 * result token once it is done.
 */
public interface PlaybackCallback {

    void onStreamReady(String token, boolean isLiveStream);

    void onProgress(long currentMs, int progressPercent);
}
