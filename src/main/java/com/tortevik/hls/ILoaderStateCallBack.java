/*
 * Receives loader events keyed by an id string: start, progress, warning, error, and completion
 * with a bitrate.
 */
package com.tortevik.hls;

public interface ILoaderStateCallBack {
    void onDone(String id, int bitrate);

    void onStart(String id);

    void onProcess(String id, int progress);

    void onError(String id, String str, int errCode);

    void onWarn(String id, int warnCode);
}
