/*
 * Keeps a per-identity cache of partner video play history in an on-device SQLite table, with one
 * row per album and identity string (the token column). The `columns` order ties everything
 * together: `createInfoFromCursor2` reads cursor positions 0..28 in that order, and `update2`
 * binds the compiled INSERT at positions 1..29 in the same order. `merge` and `put2` upsert rows
 * through `replace`, while `update2` deletes every row for one token and rewrites the whole set in
 * a single transaction. Reads choose an identity from login state: the account UID when logged in,
 * otherwise the default user id, and `getToken` keys the single-album lookup and the deletes.
 */
package com.norlelor.video.lib.share.partnerhistory.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoHistoryTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerImageTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerRecordTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class PartnerHistoryDbCache {
    private static final String TAG = "PartnerHistoryDbCache";

    /**
     * Table and column names shared by the CREATE statement, the upgrade ALTERs, the queries and
     * the `ContentValues` keys, so renaming one changes the stored schema.
     */
    public static final String TABLE_NAME = "video_history";
    public static final String ALBUM_ID = "albumId";
    public static final String VIDEO_ID = "videoId";
    public static final String ALBUM_NAME = "albumName";
    public static final String VIDEO_NAME = "videoName";
    public static final String SHORT_NAME = "shortName";
    public static final String PLAY_TIME = "playTime";
    public static final String PLAY_ORDER = "playOrder";
    public static final String TVCOUNT = "tvCount";
    public static final String EP_PAY_MARK_URL = "epPayMarkUrl";
    public static final String ALBUM_PIC = "albumPic";
    public static final String VIDEO_PIC = "videoPic";
    public static final String IS_SERIES = "isSeries";
    public static final String SOURCE_CODE = "sourceCode";
    public static final String SCORE = "score";
    public static final String PUBLISH_TIME = "publishTime";
    public static final String TYPE = "type";
    public static final String EXCLUSIVE = "exclusive";
    public static final String CONTENT_TYPE = "contentType";
    public static final String CHANNEL_ID = "channelId";
    public static final String LENGTH = "length";
    public static final String EXTEND_STR = "extendStr";
    public static final String ADD_TIME = "addTime";
    public static final String TOKEN = "token";
    public static final String UPLOAD_TIME = "uploadTime";
    public static final String TVSETS = "tvsets";
    public static final String ALBUM_IMAGE_LIST = "albumImageList";
    public static final String VIDEO_IMAGE_LIST = "videoImageList";
    public static final String SOURCE_TIME = "sourceLastUpdate";
    public static final String PAY_MARK_URL = "payMarkUrl";

    private static final String DB_NAME = "partner_history_cache.db";
    private static final int DB_VERSION_1 = 1;
    private static final int DB_VERSION_2 = 2;
    /**
     * Order matters: index i here is cursor column i in `createInfoFromCursor2` and bind position
     * i+1 in `update2`, so inserting or moving an entry shifts both readers and writers.
     */
    private static final String[] columns;
    /**
     * The application context is taken at construction time and is also used for the login checks
     * in `getFromAlbum2`.
     */
    private final Context context = AppRuntimeEnv.get().getApplicationContext();
    /**
     * Opened at version 2, so a version 1 file goes through `onUpgrade` and a newer file goes
     * through `onDowngrade` on first database access.
     */
    private SQLiteOpenHelper dbHelper = new DbHelper(context, DB_NAME, DB_VERSION_2);
    /**
     * Compiled once by `prepareInsertStatement` and reused for every row in `update2`; each use
     * rebinds all 29 positions, so no value leaks from the previous row.
     */
    private SQLiteStatement insertStatement;

    static {
        columns = new String[]{TOKEN, ALBUM_ID, VIDEO_ID, ALBUM_NAME, VIDEO_NAME, SHORT_NAME, PLAY_TIME,
                PLAY_ORDER, TVCOUNT, EP_PAY_MARK_URL, ALBUM_PIC, VIDEO_PIC, IS_SERIES, SOURCE_CODE, SCORE,
                PUBLISH_TIME, TYPE, EXCLUSIVE, CONTENT_TYPE, CHANNEL_ID, LENGTH, EXTEND_STR, ADD_TIME, UPLOAD_TIME,
                TVSETS, SOURCE_TIME, ALBUM_IMAGE_LIST, VIDEO_IMAGE_LIST, PAY_MARK_URL};
    }

    /**
     * Builds "INSERT INTO video_history(token,albumId,...,payMarkUrl)VALUES(?,...,?);" with one
     * placeholder per entry of `columns`, 29 in all: the second loop adds 28 "?," and the trailing
     * "?" makes the 29th.
     */
    private static String buildInsertSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append(TABLE_NAME);
        builder.append("(");
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i]);
            builder.append(",");
        }
        // The first loop leaves a comma after the last column name, and this removes it before the
        // closing parenthesis.
        if (builder.toString().endsWith(",")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(")");
        builder.append("VALUES");
        builder.append("(");
        for (int i = 0; i < columns.length - 1; i++) {
            builder.append("?,");
        }
        builder.append("?");
        builder.append(");");
        return builder.toString();
    }

    /**
     * Schema lifecycle for the cache file: a fresh file gets the full table, and a downgrade
     * throws the table away and rebuilds it empty.
     */
    private class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context, String name, int DB_VERSION) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.e(TAG, "database on create!");
            // The drop before create makes the create path rebuild from scratch even if a table
            // with this name is already there, and the CREATE itself is also guarded by IF NOT
            // EXISTS.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            db.execSQL(createTableSql());
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.e(TAG, ("sccn history database downgrade!"));
            try {
                // Downgrading discards all cached history, because the table is recreated with the
                // current layout instead of being migrated.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                db.execSQL(createTableSql());
            } catch (SQLException e) {
                LogUtils.e(TAG, "on downgrade database exception ", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.d(TAG, "sccn history database upgrade!", oldVersion, " to ", newVersion);
            // Only the 1 to 2 step is migrated; it appends the five columns that `createTableSql`
            // lists after uploadTime, and existing rows get the column defaults.
            if (oldVersion == DB_VERSION_1 && newVersion == DB_VERSION_2) {
                try {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TVSETS + " INTEGER default 0");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + SOURCE_TIME + " INTEGER default " + "''");

                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ALBUM_IMAGE_LIST + " TEXT default " + "'[]' ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VIDEO_IMAGE_LIST + " TEXT default '[]' ");

                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PAY_MARK_URL + " TEXT default '' ");
                } catch (SQLException e) {
                    LogUtils.e(TAG, "on upgrade database exception " + oldVersion + " to " + newVersion, e);
                    // If any ALTER fails partway, the table is dropped and recreated, so the
                    // upgrade ends with either all five columns or an empty table in the new
                    // layout.
                    try {
                        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                        db.execSQL(createTableSql());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The account UID from the account manager, used as the row token for logged-in history in
     * `loadAccountHistory`.
     */
    public String getUid() {
        return GetInterfaceTools.getIGalaAccountManager().getUID();
    }

    /**
     * The composite primary key (albumId, token) lets each identity hold at most one row per
     * album; `replace` in `merge` and `put2` relies on it to overwrite, and it makes a duplicate
     * album within one `update2` batch fail the insert.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_NAME);
        builder.append("(");
        builder.append(TOKEN).append(" TEXT,");
        builder.append(ALBUM_ID).append(" TEXT,");
        builder.append(VIDEO_ID).append(" TEXT,");
        builder.append(ALBUM_NAME).append(" TEXT,");
        builder.append(VIDEO_NAME).append(" TEXT,");
        builder.append(SHORT_NAME).append(" TEXT,");
        builder.append(PLAY_TIME).append(" INTEGER,");
        builder.append(PLAY_ORDER).append(" INTEGER,");
        builder.append(TVCOUNT).append(" INTEGER,");
        builder.append(EP_PAY_MARK_URL).append(" TEXT,");
        builder.append(ALBUM_PIC).append(" TEXT,");
        builder.append(VIDEO_PIC).append(" TEXT,");
        builder.append(IS_SERIES).append(" INTEGER,");
        builder.append(SOURCE_CODE).append(" TEXT,");
        builder.append(SCORE).append(" TEXT,");
        builder.append(PUBLISH_TIME).append(" TEXT,");
        builder.append(TYPE).append(" TEXT,");
        builder.append(EXCLUSIVE).append(" INTEGER,");
        builder.append(CONTENT_TYPE).append(" TEXT,");
        builder.append(CHANNEL_ID).append(" INTEGER,");
        builder.append(LENGTH).append(" TEXT,");
        builder.append(EXTEND_STR).append(" TEXT,");
        builder.append(ADD_TIME).append(" INTEGER,");
        builder.append(UPLOAD_TIME).append(" INTEGER,");
        builder.append(TVSETS).append(" INTEGER,");
        builder.append(SOURCE_TIME).append(" TEXT,");
        builder.append(ALBUM_IMAGE_LIST).append(" TEXT,");
        builder.append(VIDEO_IMAGE_LIST).append(" TEXT,");
        builder.append(PAY_MARK_URL).append(" TEXT,");
        builder.append("PRIMARY KEY(").append(ALBUM_ID).append(",").append(TOKEN).append(")");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Turns the current cursor row into a `HistoryInfo` by column position, so the query must
     * project `columns` in its declared order; token, addTime and uploadTime go to the builder and
     * the rest go to the `PartnerVideoModel`.
     */
    private HistoryInfo createInfoFromCursor2(Cursor cursor) {
        PartnerVideoModel model = new PartnerVideoModel();
        model.qpId = cursor.getString(1);
        model.tvQid = cursor.getString(2);
        model.name = cursor.getString(3);
        model.tvName = cursor.getString(4);
        model.shortName = cursor.getString(5);
        // playTime is read as a long and narrowed to int, keeping only the low 32 bits of the
        // stored value.
        model.playTime = (int) cursor.getLong(6);
        model.order = cursor.getInt(7);
        model.tvCount = cursor.getInt(8);
        model.setEpPayMarkUrl(cursor.getString(9));
        model.pic = cursor.getString(10);
        model.tvPic = cursor.getString(11);
        model.isSeries = cursor.getInt(12);
        model.sourceCode = cursor.getString(13);
        model.score = cursor.getString(14);
        model.time = cursor.getString(15);
        model.type = cursor.getInt(16);
        model.exclusive = cursor.getInt(17);
        // contentType is stored as text (the writers use `String.valueOf`), so a stored "3" reads
        // back as 3 and an empty value becomes -1.
        model.contentType = parseContentType(cursor.getString(18));
        model.chnId = cursor.getInt(19);
        model.len = cursor.getString(20);
        model.extendStr = cursor.getString(21);
        model.tvsets = cursor.getInt(24);
        model.sourceLastUpdate = cursor.getString(25);
        // The image lists are stored as JSON array text and parsed with fastjson; the fallback
        // below fills them from extendStr when they come back empty.
        model.albumImageUrlList = JSON.parseArray(cursor.getString(26), String.class);
        model.videoImageUrlList = JSON.parseArray(cursor.getString(27), String.class);
        model.vipInfo.payMarkUrl = cursor.getString(28);
        // A row with no payMarkUrl, as left by the upgrade default of '', falls back to the
        // episode pay mark URL on the same `vipInfo`.
        if (StringUtils.isEmpty(model.vipInfo.payMarkUrl)) {
            model.vipInfo.payMarkUrl = model.vipInfo.epPayMarkUrl;
        }
        HistoryInfo info = new HistoryInfo.Builder(cursor.getString(0))
                .setAlbum(model)
                .addedTime(cursor.getLong(22)).uploadTime(cursor.getLong(23)).build();

        //tvsets、tvCount缺失时从extendStr中解析
        if (model.tvsets <= 0) {
            // A non-positive tvsets, such as the default 0 given to rows added before the upgrade,
            // is treated as missing; both tvsets and tvCount are then taken from extendStr,
            // overwriting the tvCount read from column 8.
            model.tvsets = PartnerVideoHistoryTools.getTvSets(model.extendStr);
            model.tvCount = PartnerVideoHistoryTools.getTvCount(model.extendStr);
        }

        //图片列表缺失时从extendStr中解析
        if (ListUtils.isEmpty(model.albumImageUrlList)) {
            model.albumImageUrlList = PartnerImageTools.getAlbumImageUrlList(model.extendStr);
        }

        if (ListUtils.isEmpty(model.videoImageUrlList)) {
            model.videoImageUrlList = PartnerImageTools.getVideoImageUrlList(model.extendStr);
        }

        LogUtils.d(TAG, "createInfoFromCursor() return " + info);
        return info;
    }

    /**
     * A null or empty string yields -1 without parsing; any other text is parsed with -1 passed as
     * the parse helper's fallback.
     */
    private int parseContentType(String content) {
        return !StringUtils.isEmpty(content) ? StringUtils.parse(content, -1) : -1;
    }

    /**
     * The default user id from the runtime environment; it is the token for guest history and the
     * second lookup key in `getFromAlbum2`.
     */
    private String getUserId() {
        return AppRuntimeEnv.get().getDefaultUserId();
    }

    /**
     * The current user id as reported by the partner record tools; `clear3`, `removeAlbum2` and
     * the first lookup in `getFromAlbum2` use it as the token.
     */
    private String getToken() {
        return PartnerRecordTools.getCurrentUserId();
    }

    /**
     * Synchronized so that two callers cannot both see null and compile the statement twice; if
     * opening the database throws, the field stays null and `update2` returns without writing.
     */
    private synchronized void prepareInsertStatement() {
        if (insertStatement == null) {
            insertStatement = dbHelper.getWritableDatabase().compileStatement(buildInsertSql());
        }
    }

    /**
     * Maps a null or empty extendStr to "", so the rows written by `merge`, `put2` and `update2`
     * always hold a non-null extendStr.
     */
    private String getExtendStr(PartnerVideoModel model) {
        if (TextUtils.isEmpty(model.extendStr)) {
            return "";
        } else {
            return model.extendStr;
        }
    }

    /**
     * Returns every row for the token in the order SQLite gives (no ORDER BY). On a
     * `SQLiteException` during iteration, the rows already converted are still returned, and an
     * empty list means no rows or an early failure.
     */
    private List<HistoryInfo> reload2(String token) {
        LogUtils.d(TAG, "reload(): token=" + token);
        List<HistoryInfo> histories = new ArrayList<HistoryInfo>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getWritableDatabase().query(TABLE_NAME, columns, TOKEN + "=? ",
                    new String[]{token}, null, null, null);
            // The `getCount` check stops `moveToFirst` from being relied on alone for empty
            // results; a cursor with no rows yields an empty list without calling
            // `createInfoFromCursor2`.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    HistoryInfo info = createInfoFromCursor2(cursor);
                    histories.add(info);
                } while (cursor.moveToNext());

            }
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "load() error! ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "reload() return " + histories.size());
        }
        return histories;
    }

    /**
     * Deletes every row whose token equals `getToken()`, leaving other identities' history in
     * place; failures are only logged.
     */
    public void clear3() {
        String token = getToken();
        LogUtils.d(TAG, "clear db token=" + token);
        try {
            dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TOKEN + "=?;",
                    new String[]{token});
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "clear() error!", e);
        }
    }

    /**
     * Looks up one album under up to two identities and returns the newer of the two rows, or null
     * for an empty id, no match or a query error.
     */
    public HistoryInfo getFromAlbum2(String aid) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getFromAlbum(" + aid + ")");
        }
        if (StringUtils.isEmpty(aid)) {
            return null;
        }
        Cursor cursor = null;
        HistoryInfo accInfo = null, visInfo = null, info = null;
        try {
            cursor = dbHelper.getWritableDatabase().query(TABLE_NAME, columns, ALBUM_ID + "=? and " + TOKEN + "=? ",
                    new String[]{aid, getToken()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                visInfo = createInfoFromCursor2(cursor);
            }
            // The cursor is closed before it is reassigned, because the second query replaces the
            // reference and the `finally` block closes only the last one.
            info = visInfo;
            if (cursor != null) {
                cursor.close();
            }
            if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
                // 登录后再按默认用户id查询一次
                cursor = dbHelper.getWritableDatabase().query(TABLE_NAME, columns, ALBUM_ID + "=? and " + TOKEN + "=? ",
                        new String[]{aid, getUserId()}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    accInfo = createInfoFromCursor2(cursor);
                }
            }
            // 两份数据做比较，选择添加时间最新的那份返回
            if (visInfo == null) {
                info = accInfo;
            } else {
                // A tie goes to the row found under `getToken()`: with addTimes 100 and 100 that
                // row wins, and with 100 and 200 the default-user row wins.
                info = (accInfo == null
                        || accInfo.getAddTime() <= visInfo.getAddTime())
                        ? visInfo : accInfo;
            }
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "getFromAlbum(" + aid + ") error!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getFromAlbum(" + aid + ") return " + info);
        }
        return info;
    }

    /**
     * Upserts a batch in one transaction: each row replaces any existing row with the same album
     * id and cookie token. Items with a null album or an album of another model type are skipped,
     * not treated as errors.
     */
    public void merge(List<HistoryInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "merge db, but getting writable database failed");
            }
            if (db == null) {
                return;
            }
            try {
                db.beginTransaction();
                for (HistoryInfo info : infos) {
                    Album album = info.getAlbum();
                    if (null == album) {
                        LogUtils.e(TAG, "merge: album is null,skip item");
                        continue;
                    }
                    if (!(album instanceof PartnerVideoModel)) {
                        LogUtils.e(TAG, new Object[]{"merge: data type error, album= ", album.getClass().getName()});
                        continue;
                    }
                    PartnerVideoModel albumVideo = (PartnerVideoModel) album;
                    ContentValues cv = new ContentValues();
                    cv.put(TOKEN, info.getCookie());
                    cv.put(ALBUM_ID, info.getAlbum().qpId);
                    // VIDEO_ID comes from `info.getTvId()` here, while `put2` and `update2` take
                    // it from the model's tvQid.
                    cv.put(VIDEO_ID, info.getTvId());
                    cv.put(ALBUM_NAME, info.getAlbum().name);
                    cv.put(VIDEO_NAME, info.getAlbum().tvName);
                    cv.put(SHORT_NAME, info.getAlbum().shortName);
                    cv.put(PLAY_TIME, info.getPlayTime());
                    cv.put(PLAY_ORDER, info.getPlayOrder());
                    cv.put(TVCOUNT, info.getAlbum().tvCount);
                    cv.put(EP_PAY_MARK_URL, info.getAlbum().vipInfo.epPayMarkUrl);
                    cv.put(ALBUM_PIC, info.getAlbum().pic);
                    cv.put(VIDEO_PIC, info.getAlbum().tvPic);
                    cv.put(IS_SERIES, info.getAlbum().isSeries);
                    cv.put(SOURCE_CODE, info.getAlbum().sourceCode);
                    cv.put(SCORE, info.getAlbum().score);
                    cv.put(PUBLISH_TIME, info.getAlbum().time);
                    cv.put(TYPE, info.getAlbum().type);
                    cv.put(EXCLUSIVE, info.getAlbum().exclusive);
                    cv.put(CONTENT_TYPE, String.valueOf(info.getAlbum().contentType));
                    cv.put(CHANNEL_ID, info.getAlbum().chnId);
                    cv.put(LENGTH, info.getAlbum().len);
                    cv.put(EXTEND_STR, getExtendStr(albumVideo));
                    cv.put(ADD_TIME, info.getAddTime());
                    cv.put(UPLOAD_TIME, info.getUploadTime());
                    cv.put(TVSETS, info.getAlbum().tvsets);
                    cv.put(SOURCE_TIME, albumVideo.sourceLastUpdate);
                    cv.put(ALBUM_IMAGE_LIST, JSON.toJSONString(albumVideo.albumImageUrlList));
                    cv.put(VIDEO_IMAGE_LIST, JSON.toJSONString(albumVideo.videoImageUrlList));
                    cv.put(PAY_MARK_URL, info.getAlbum().vipInfo.payMarkUrl);
                    // UPLOAD_TIME is passed as `replace`'s null-column hack, which is only used
                    // when the values are empty.
                    dbHelper.getWritableDatabase().replace(TABLE_NAME, UPLOAD_TIME, cv);
                }
                // A `SQLiteException` from any row skips this line, so `endTransaction` rolls back
                // the whole batch, including rows already replaced.
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes or overwrites the single row for this album and cookie token outside any transaction;
     * an album that is not a `PartnerVideoModel` is dropped with a log line.
     */
    public void put2(HistoryInfo info) {
        LogUtils.d(TAG, "put(" + info + ")");
        Album album = info.getAlbum();

        if (!(album instanceof PartnerVideoModel)) {//类型错误不处理
            LogUtils.e(TAG, "put: data type error");
            return;
        }

        PartnerVideoModel partnerVideoModel = (PartnerVideoModel) album;
        ContentValues cv = new ContentValues();
        cv.put(TOKEN, info.getCookie());
        cv.put(ALBUM_ID, partnerVideoModel.qpId);
        cv.put(VIDEO_ID, partnerVideoModel.tvQid);
        cv.put(ALBUM_NAME, info.getAlbum().name);

        cv.put(VIDEO_NAME, info.getAlbum().tvName);
        cv.put(SHORT_NAME, info.getAlbum().shortName);

        cv.put(PLAY_TIME, info.getPlayTime());
        cv.put(PLAY_ORDER, info.getPlayOrder());
        cv.put(TVCOUNT, info.getAlbum().tvCount);
        cv.put(EP_PAY_MARK_URL, info.getAlbum().vipInfo.epPayMarkUrl);
        cv.put(ALBUM_PIC, info.getAlbum().pic);
        cv.put(VIDEO_PIC, info.getAlbum().tvPic);
        cv.put(IS_SERIES, info.getAlbum().isSeries);
        cv.put(SOURCE_CODE, info.getAlbum().sourceCode);
        cv.put(SCORE, info.getAlbum().score);
        cv.put(PUBLISH_TIME, info.getAlbum().time);
        cv.put(TYPE, info.getAlbum().type);
        cv.put(EXCLUSIVE, info.getAlbum().exclusive);
        cv.put(CONTENT_TYPE, String.valueOf(info.getAlbum().contentType));
        cv.put(CHANNEL_ID, info.getAlbum().chnId);
        cv.put(LENGTH, info.getAlbum().len);
        cv.put(EXTEND_STR, getExtendStr(partnerVideoModel));
        cv.put(ADD_TIME, info.getAddTime());
        cv.put(UPLOAD_TIME, info.getUploadTime());

        cv.put(TVSETS, info.getAlbum().tvsets);
        cv.put(SOURCE_TIME, partnerVideoModel.sourceLastUpdate);
        cv.put(ALBUM_IMAGE_LIST, JSON.toJSONString(partnerVideoModel.albumImageUrlList));
        cv.put(VIDEO_IMAGE_LIST, JSON.toJSONString(partnerVideoModel.videoImageUrlList));
        cv.put(PAY_MARK_URL, info.getAlbum().vipInfo.payMarkUrl);

        // `Long.MIN_VALUE` is kept in the log only when `replace` throws, which separates that
        // case from `replace`'s own -1 result on failure.
        long rowId = Long.MIN_VALUE;
        try {
            rowId = dbHelper.getWritableDatabase().replace(TABLE_NAME, UPLOAD_TIME, cv);
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "put(" + info + ") error! ", e);
        }
        LogUtils.d(TAG, "put(" + info + ") add " + rowId);
    }

    /**
     * The login state decides whose history is shown: the account UID when logged in, otherwise
     * the default user id as the guest token.
     */
    public List<HistoryInfo> loadHistory() {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            //登录态下查询账号数据
            return loadAccountHistory();
        } else {
            //未登录态下查询游客数据
            return loadLocalHistory();
        }
    }

    public List<HistoryInfo> loadLocalHistory() {
        return reload2(getUserId());
    }

    public List<HistoryInfo> loadAccountHistory() {
        return reload2(getUid());
    }

    /**
     * Removes the album only for the `getToken()` identity; `rows` keeps `Integer.MIN_VALUE` in
     * the log when the delete throws, and 0 means no matching row.
     */
    public void removeAlbum2(String aid) {
        LogUtils.d(TAG, "removeAlbum(" + aid + ")");
        int rows = Integer.MIN_VALUE;
        try {
            rows = dbHelper.getWritableDatabase().delete(TABLE_NAME,
                    ALBUM_ID + "=? and " + TOKEN + "=? ",
                    new String[]{aid, getToken()});
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "removeAlbum(" + aid + ") error!", e);
        }
        LogUtils.d(TAG, "removeAlbum(" + aid + ") " + rows);
    }

    /**
     * Replaces the whole stored set for one identity with `infos` in a single transaction, so
     * readers see either the old set or the new one. The token to clear comes from the first
     * item's cookie, but each inserted row binds its own cookie.
     */
    public void update2(List<HistoryInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "update() " + infos.size());
            }
            SQLiteDatabase db = null;
            try {
                // The statement is compiled before the transaction starts, and both it and the
                // database handle must exist or the method returns without deleting anything.
                prepareInsertStatement();
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "update db, but getting writable database failed", e);
            }
            if (insertStatement == null || db == null) {
                return;
            }
            String token = infos.get(0).getCookie();
            try {
                db.beginTransaction();
                // The delete runs inside the transaction, so if the inserts are rolled back, the
                // deleted rows come back too.
                db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TOKEN + "=?;",
                        new String[]{token});
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "update() error!", e);
            }
            boolean failed = false;
            for (HistoryInfo info : infos) {
                try {
                    if (info != null && info.getAlbum() != null) {
                        Album alb = info.getAlbum();
                        // The first invalid item ends the loop and marks the batch failed, so one
                        // bad item cancels the whole replacement, not just that item.
                        if (!(alb instanceof PartnerVideoModel)) {
                            LogUtils.e(TAG, new Object[]{"update:invalid data type, album= ", alb.getClass().getName()});
                            failed = true;
                            break;
                        }

                        PartnerVideoModel partnerVideoModel = (PartnerVideoModel) alb;
                        // Positions follow `columns` shifted by one, since SQLite binds from 1.
                        // Fields without a null fallback (album id, video id, short name, length,
                        // sourceLastUpdate) make `bindString` throw on null, which the catch below
                        // turns into a failed batch.
                        insertStatement.bindString(1, info.getCookie() == null ? "" : info.getCookie());
                        insertStatement.bindString(2, alb.qpId);
                        insertStatement.bindString(3, alb.tvQid);
                        insertStatement.bindString(4, info.getAlbum().name == null ? "" : info.getAlbum().name);
                        insertStatement.bindString(5, info.getAlbum().tvName == null ? "" : info.getAlbum().tvName);

                        insertStatement.bindString(6, info.getAlbum().shortName);
                        insertStatement.bindLong(7, info.getPlayTime());
                        insertStatement.bindLong(8, info.getPlayOrder());
                        insertStatement.bindLong(9, info.getAlbum().tvCount);

                        VipInfo vipInfo = info.getAlbum().vipInfo;
                        insertStatement.bindString(10, (null != vipInfo
                                && null != vipInfo.epPayMarkUrl) ? vipInfo.epPayMarkUrl : "");

                        insertStatement.bindString(11, info.getAlbum().pic == null ? "" : info.getAlbum().pic);
                        insertStatement.bindString(12, info.getAlbum().tvPic == null ? "" : info.getAlbum().tvPic);
                        insertStatement.bindLong(13, info.getAlbum().isSeries);
                        insertStatement.bindString(14, info.getAlbum().sourceCode == null ?
                                "" : info.getAlbum().sourceCode);
                        insertStatement.bindString(15, info.getAlbum().score == null ? "" : info.getAlbum().score);
                        insertStatement.bindString(16, info.getAlbum().time == null ? "" : info.getAlbum().time);

                        insertStatement.bindLong(17, info.getAlbum().type);
                        insertStatement.bindLong(18, info.getAlbum().exclusive);
                        insertStatement.bindString(19, String.valueOf(info.getAlbum().contentType));
                        insertStatement.bindLong(20, info.getAlbum().chnId);
                        insertStatement.bindString(21, info.getAlbum().len);

                        insertStatement.bindString(22, getExtendStr(partnerVideoModel));
                        insertStatement.bindLong(23, info.getAddTime());
                        insertStatement.bindLong(24, info.getUploadTime());
                        insertStatement.bindLong(25, info.getAlbum().tvsets);

                        insertStatement.bindString(26, partnerVideoModel.sourceLastUpdate);
                        insertStatement.bindString(27, JSON.toJSONString(partnerVideoModel.albumImageUrlList));
                        insertStatement.bindString(28, JSON.toJSONString(partnerVideoModel.videoImageUrlList));
                        insertStatement.bindString(29, (null != vipInfo
                                && null != vipInfo.payMarkUrl) ? vipInfo.payMarkUrl : "");

                        // `executeInsert` is a plain INSERT, not a replace, so two items with the
                        // same album id and cookie violate the primary key and abort the batch
                        // through the catch.
                        long id = insertStatement.executeInsert();
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "update() insert count " + id);
                        }
                    } else {
                        LogUtils.e(TAG, "update:info or album is null ");
                        failed = true;
                        break;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "update() error! " + info, e);
                    failed = true;
                    break;
                }
            }
            try {
                // `endTransaction` without `setTransactionSuccessful` rolls back the delete and
                // every insert, so a failed update leaves the previous history intact.
                if (!failed) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "update() error!", e);
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "update() error!", e);
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "update() end.");
            }
        }
    }
}
