package app.danmaku.player.loader;

import java.io.InputStream;

/**
 * Turns a downloaded stream into items; release frees what parsing held.
 */
public interface StreamParser {

    int parseStream(InputStream input, boolean isBinaryMode);

    void release();
}
