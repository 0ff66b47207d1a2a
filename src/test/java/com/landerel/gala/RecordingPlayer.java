package com.landerel.gala;

import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.qimo.QimoFlags;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test player: records the calls that the casting code makes on it. */
public class RecordingPlayer implements PlayerController {
    public final List<String> calls = new CopyOnWriteArrayList<String>();

    @Override public QimoFlags createDevice(MediaInfo info) {
        calls.add("start " + info.videoInfo.uri); // what the app's player (QimoPlaybackListener) reads
        QimoFlags flags = new QimoFlags();
        flags.isEnabled = true;
        return flags;
    }
    @Override public void setVolume(int position) { calls.add("seekTo " + position); }
    @Override public int getVolume() { return 61000; }
    @Override public void onStop() { calls.add("stop"); }
    @Override public Object invoke(String method, Object... args) {
        calls.add(method + (args.length > 0 ? " " + args[0] : ""));
        return null;
    }
    @Override public boolean canHandle(int playerId) { return false; }
    @Override public boolean isPlaying() { return false; }
    @Override public boolean setMuted(boolean mute) { return false; }
    @Override public void pause() { }
    @Override public void resume() { }
    @Override public QimoFlags findDevice(String address) { return null; }
    @Override public void selectDevice(String pushUrl) { }
    @Override public int getState() { return 0; }
    @Override public void reset() { }
    @Override public void close() { }
    @Override public void start() { }
    @Override public void release() { }
    @Override public boolean setPlaylist(List<MediaInfo> list, int start) { return false; }
    @Override public boolean isReady() { return false; }
    @Override public boolean supportsService(int type) { return false; }
    @Override public void refresh() { }
    @Override public boolean setCredentials(String session, String userId) { return false; }
    @Override public void setOrientation(double x, double y, double z) { }
    @Override public void setHeader(String name, String value) { }
    @Override public void notifyEvent(long eventId, String info) { }
    @Override public void clear() { }
}
