package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.HandlerThread;
import android.os.Message;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerRecordTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.IHistoryResultCallBack;
import com.norlelor.video.lib.share.partnerhistory.cache.AccountDbCache;
import com.norlelor.video.lib.share.partnerhistory.cache.HistoryInfoParser;
import com.norlelor.video.lib.share.partnerhistory.cache.KidHistoryDbCache;
import com.norlelor.video.lib.share.partnerhistory.cache.PartnerHistoryDbCache;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The play-history manager (HistoryCacheCreator): the records of each user (keyed by the cookie the
 * records carry: the auth cookie when signed in, else the device's default user id) kept in the
 * "history" table of the cache database, which also holds the kid history ("history_kid", read by
 * KidHistoryDbCache) and the account cookie ("account", AccountDbCache). A played position is kept at
 * once and sent to the history server (the user or the device API); the signed-in user's list is
 * fetched from the data server (HistoryListTask) on the handler thread. The records of a partner
 * platform's videos are kept in its own store (PartnerHistoryDbCache) and listed with the others.
 */
public class HistoryCacheManager extends HistoryHandlerBase implements IHistoryCacheManager {
    private static final String TAG = "HistoryCacheManager";
    private static final String DB_NAME = "history_cache.db";
    private static final String TABLE = "history";
    private static final String TABLE_KID = "history_kid";
    private static final int MSG_SYNC = 1;
    private static final int MSG_SYNC_KID = 2;
    private static final int SYNC_DELAY = 5000;
    /** In the order HistoryInfoParser reads them. */
    private static final String[] COLUMNS = {"albumid", "tvid", "playorder", "playtime", "addtime", "uploadtime",
            "historykey", "vid", "name", "duration", "pic", "tvpic", "tvsets", "is3d", "isseries", "exclusive",
            "ispurchase", "channelid", "stream", "sourcecode", "time", "tvname", "type", "indivdemand", "iscommitted",
            "isvip", "iscoupon", "istvod", "ispackage", "episvip", "episcoupon", "epistvod", "epispackage", "paymark",
            "tvcount", "drm", "shortname", "contenttype", "hdr", "paymarkurl", "viptype"};
    private static final String TEXT_COLUMNS = ",tvid,historykey,vid,name,duration,pic,tvpic,stream,sourcecode,time,"
            + "tvname,drm,shortname,contenttype,hdr,paymarkurl,viptype,";

    private final SQLiteOpenHelper dbHelper = new SQLiteOpenHelper(AppRuntimeEnv.get().getApplicationContext(),
            DB_NAME, null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTable(TABLE));
            db.execSQL(createTable(TABLE_KID));
            db.execSQL(AccountDbCache.createTable());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };
    private final KidHistoryDbCache kidCache = new KidHistoryDbCache(dbHelper);
    private final PartnerHistoryDbCache partnerCache = new PartnerHistoryDbCache();

    public HistoryCacheManager() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new SyncHandler(thread);
    }

    private class SyncHandler extends HistoryMessageHandler {
        SyncHandler(HandlerThread thread) {
            super(thread.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SYNC) {
                syncFromCloud();
            } else if (msg.what == MSG_SYNC_KID) {
                kidCache.reload();
            }
        }
    }

    private static String createTable(String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append("(");
        for (String column : COLUMNS) {
            sql.append(column).append(TEXT_COLUMNS.contains("," + column + ",") ? " TEXT," : " INTEGER,");
        }
        return sql.append("PRIMARY KEY(historykey,albumid))").toString();
    }

    private static ContentValues toValues(HistoryInfo info) {
        Album a = info.getAlbum();
        Object[] values = {a.qpId, a.tvQid, a.order, a.playTime, info.getAddTime(), info.getUploadTime(),
                info.getCookie(), a.vid, a.name, a.len, a.pic, a.tvPic, a.tvsets, a.is3D, a.isSeries, a.exclusive,
                a.isPurchase, a.chnId, a.stream, a.sourceCode, a.time, a.tvName, a.type, a.indiviDemand,
                info.getIsCommitted(), info.getIsVip(), info.getIsCoupon(), info.getIsTvod(), info.getIsPackage(),
                info.getEpIsVip(), info.getEpIsCoupon(), info.getEpIsTvod(), info.getEpIsPackage(), info.getPayMark(),
                a.tvCount, a.drm, a.shortName, String.valueOf(a.contentType), info.getHdr(), info.getPayMarkUrl(),
                a.vipType};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], values[i] == null ? null : String.valueOf(values[i]));
        }
        return cv;
    }

    /** The records of the current user matching where (besides the user), newest first. */
    private List<HistoryInfo> query(String where, String[] args, String limit) {
        String[] selectionArgs = new String[args.length + 1];
        selectionArgs[0] = UserUtil.getCookie();
        System.arraycopy(args, 0, selectionArgs, 1, args.length);
        List<HistoryInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(TABLE, COLUMNS, "historykey=?" + where, selectionArgs,
                    null, null, "addtime DESC", limit);
            while (cursor.moveToNext()) {
                list.add(HistoryInfoParser.toHistoryInfo(cursor));
            }
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "query error ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private HistoryInfo first(String where, String arg) {
        List<HistoryInfo> list = query(where, new String[]{arg}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public HistoryInfo getAlbumHistory(String albumId) {
        return first(" AND albumid=?", albumId);
    }

    @Override
    public HistoryInfo getTvHistory(String tvId) {
        return first(" AND tvid=?", tvId);
    }

    @Override
    public HistoryInfo getPartnerHistory(String albumId) {
        return partnerCache.getFromAlbum2(albumId);
    }

    /** All the current user's records, the partner platform's with them, newest first. */
    private List<HistoryInfo> records() {
        List<HistoryInfo> all = query("", new String[0], null);
        all.addAll(partnerCache.loadHistory());
        Collections.sort(all, new Comparator<HistoryInfo>() {
            @Override
            public int compare(HistoryInfo a, HistoryInfo b) {
                return Long.compare(b.getAddTime(), a.getAddTime());
            }
        });
        return all;
    }

    @Override
    public List<HistoryInfo> getLatestVideoHistory(int count) {
        List<HistoryInfo> all = records();
        return new ArrayList<>(all.subList(0, Math.min(Math.max(count, 0), all.size())));
    }

    @Override
    public List<HistoryInfo> getLatestLongVideoHistory(int count) {
        List<HistoryInfo> list = new ArrayList<>();
        for (HistoryInfo info : records()) {
            if (list.size() < count && info.getAlbum().getContentType() == ContentType.FEATURE_FILM) {
                list.add(info);
            }
        }
        return list;
    }

    /** A page (from 1) of the current user's records, newest first; type: the kind asked for (0, all records). */
    @Override
    public void loadHistoryList(int pageNo, int pageSize, int type, IHistoryResultCallBack callBack) {
        List<HistoryInfo> all = records();
        List<Album> page = new ArrayList<>();
        for (int i = Math.max(pageNo - 1, 0) * pageSize; i < all.size() && page.size() < pageSize; i++) {
            page.add(all.get(i).getAlbum());
        }
        callBack.onSuccess(page, all.size());
    }

    @Override
    public void uploadHistory(HistoryInfo historyInfo) {
        uploadHistory(historyInfo, false);
    }

    /**
     * Keeps the record (one per album and user: the newest replaces the older); a record the player
     * takes while it plays (timed) stays on the device, the others go to the history server too. A
     * partner platform's record goes to the partner store only.
     */
    @Override
    public void uploadHistory(HistoryInfo historyInfo, boolean timed) {
        if (historyInfo == null || historyInfo.getAlbum() == null) {
            return;
        }
        if (PartnerRecordTools.isPartnerVideoHistory(historyInfo)) {
            partnerCache.put2(historyInfo);
            return;
        }
        try {
            dbHelper.getWritableDatabase().replace(TABLE, null, toValues(historyInfo));
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "put error ", e);
        }
        if (!timed) {
            String playTime = String.valueOf(historyInfo.getPlayTime());
            if (UserUtil.isLogin()) {
                ITVApi.uploadHistory().callAsync(new ServerCallback("upload"), UserUtil.getLoginCookie(),
                        historyInfo.getTvId(), playTime);
            } else {
                ITVApi.uploadHistoryAnonym().callAsync(new ServerCallback("upload"), UserUtil.getLogoutCookie(),
                        historyInfo.getTvId(), playTime);
            }
        }
    }

    @Override
    public void uploadHistory(int timeMs, String qipuId, String tvId) {
        HistoryInfo last = getTvHistory(tvId);
        if (last == null) {
            last = getAlbumHistory(qipuId);
        }
        Album album = last != null ? last.getAlbum() : new Album();
        album.qpId = qipuId;
        album.tvQid = tvId;
        album.playTime = timeMs / 1000;
        long now = DeviceUtils.getServerTimeMillis() / 1000;
        uploadHistory(new HistoryInfo.Builder(UserUtil.getCookie()).album(album).addedTime(now).uploadTime(now).build());
    }

    @Override
    public void synchronizeHistoryList() {
        removeMessages(MSG_SYNC);
        sendEmptyMessage(MSG_SYNC);
    }

    @Override
    public void synchronizeHistoryListFromCloudDelay() {
        removeMessages(MSG_SYNC);
        sendMessageDelayed(Message.obtain(null, MSG_SYNC), SYNC_DELAY);
    }

    @Override
    public void synchronizeKidHistoryList() {
        sendEmptyMessage(MSG_SYNC_KID);
    }

    /** The signed-in user's list as the data server has it replaces the one kept (a failed fetch keeps it). */
    void syncFromCloud() {
        if (!UserUtil.isLogin()) {
            return;
        }
        List<HistoryInfo> list = new HistoryListTask().getHistoryList().blockingGet();
        if (list == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "historykey=?", new String[]{UserUtil.getCookie()});
            for (HistoryInfo info : list) {
                db.replace(TABLE, null, toValues(info));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        LogUtils.d(TAG, "synchronized ", list.size(), " records");
    }

    /** Clears the current user's records, the partner platform's too, here and on the history server. */
    @Override
    public void clear() {
        try {
            dbHelper.getWritableDatabase().delete(TABLE, "historykey=?", new String[]{UserUtil.getCookie()});
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "clear error ", e);
        }
        partnerCache.clear3();
        if (UserUtil.isLogin()) {
            ITVApi.clearHistory().callAsync(new ServerCallback("clear"), UserUtil.getLoginCookie());
        } else {
            ITVApi.clearHistoryAnonym().callAsync(new ServerCallback("clear"), UserUtil.getLogoutCookie());
        }
    }

    @Override
    public SQLiteOpenHelper getCacheSQLiteHelper() {
        return dbHelper;
    }

    @Override
    public Object getInterface() {
        return this;
    }

    private static class ServerCallback implements IApiCallback<ApiResult> {
        private final String action;

        ServerCallback(String action) {
            this.action = action;
        }

        @Override
        public void onSuccess(ApiResult result) {
            LogUtils.d(TAG, action, " done");
        }

        @Override
        public void onException(ApiException e) {
            LogUtils.e(TAG, action, " failed ", e);
        }
    }
}
