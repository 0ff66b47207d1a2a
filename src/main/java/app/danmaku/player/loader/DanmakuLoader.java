package app.danmaku.player.loader;

/**
 * Positions may be null; implementations then use the player's current position.
 */
public interface DanmakuLoader {
    void onProgress(Long position);

    void reset();

    void setRate(float rate);

    void cancel();

    void fetchPart(boolean isSeek, Long position);

    boolean needsFetch(Long position);
}
