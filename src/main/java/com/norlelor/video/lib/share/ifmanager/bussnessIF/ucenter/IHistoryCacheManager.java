package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter;

import android.database.sqlite.SQLiteOpenHelper;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.IHistoryResultCallBack;

import java.util.List;

/**
 * The play history, kept on the device and synchronised with the history server.
 */
public interface IHistoryCacheManager extends IInterfaceWrapper {
    HistoryInfo getAlbumHistory(String albumId);

    HistoryInfo getTvHistory(String tvId);

    HistoryInfo getPartnerHistory(String albumId);

    List<HistoryInfo> getLatestVideoHistory(int count);

    List<HistoryInfo> getLatestLongVideoHistory(int count);

    void loadHistoryList(int pageNo, int pageSize, int type, IHistoryResultCallBack callBack);

    void uploadHistory(HistoryInfo historyInfo);

    /**
     * timed: a record taken while the video plays (kept on the device only).
     */
    void uploadHistory(HistoryInfo historyInfo, boolean timed);

    /**
     * A play position an H5 page reports: position (ms) in the episode tvId of album qipuId.
     */
    void uploadHistory(int timeMs, String qipuId, String tvId);

    void synchronizeHistoryList();

    void synchronizeHistoryListFromCloudDelay();

    void synchronizeKidHistoryList();

    void clear();

    SQLiteOpenHelper getCacheSQLiteHelper();

    abstract class Wrapper implements IHistoryCacheManager {
        public static IHistoryCacheManager asInterface(Object obj) {
            return obj instanceof IHistoryCacheManager ? (IHistoryCacheManager) obj : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
