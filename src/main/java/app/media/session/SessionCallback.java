package app.media.session;

/**
 * What the remuxer learned of the current stream: its PIDs and stream types, the frame durations
 * in 90 kHz ticks, the frame rate and the picture size. -1 is unknown. limit, expiry and maxAge
 * are handed on to each local server slice made from the stream.
 */
public class SessionCallback {
    public int videoPid = -1;
    public int audioPid = -1;
    public int videoType = -1;
    public int audioType = -1;
    public int videoFrameDuration = -1;
    public int audioFrameDuration = -1;
    public int frameRate = -1;
    public int width = -1;
    public int height = -1;
    public int limit = 15;
    public long expiry = 2087;
    public long maxAge = 3600;

    public void reset() {
        videoPid = -1;
        audioPid = -1;
        videoType = -1;
        audioType = -1;
        videoFrameDuration = -1;
        audioFrameDuration = -1;
        frameRate = -1;
        width = -1;
        height = -1;
    }
}
