/*
 * Declares callbacks for ToB album handling: home data refresh, scheduled refresh through a
 * Handler, context attach and detach, and play-record add, remove, update and play events for an
 * Album.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import android.content.Context;
import android.os.Handler;

import com.norlelor.tvapi.tv2.model.Album;

public interface ToBAlbumListener {

    /**
     * 首页数据源刷新
     */
    void prepare();

    /**
     * 定时触发refresh动作
     */
    void scheduleRefresh(Handler handler, int requestCode, int rate);

    void attach(Context context);

    void detach();

    /**
     * 播放记录相关
     */
    void addAlbum(Album mAlbum);

    /**
     * 播放记录相关
     */
    void removeAlbum(Album mAlbum);

    /**
     * 播放记录相关
     */
    void updateAlbum(Album mAlbum);

    /**
     * 播放记录相关
     */
    void playAlbum(Album mAlbum);
}
