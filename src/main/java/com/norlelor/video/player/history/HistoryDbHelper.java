/*
 * Creates and versions the local SQLite store for interactive-video history, which holds two
 * tables. One keeps per-video playback history, including the launch script url; the other keeps
 * the active story line, whose rows carry predecessor and successor block ids and an ending
 * status. An upgrade from version 1 or lower, or any downgrade, drops both tables and recreates
 * them empty, discarding saved rows.
 */
package com.norlelor.video.player.history;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlelor.video.widget.util.LogUtils;

public class HistoryDbHelper extends SQLiteOpenHelper {
    private final String tag = "IVRecorderSqliteHelper@" + Integer.toHexString(hashCode());

    HistoryDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE playback_block_history (id INTEGER PRIMARY KEY AUTOINCREMENT, album_id TEXT NOT NULL, launchtvid TEXT NOT NULL, launchvideo_script_url TEXT NOT NULL, tvid TEXT NOT NULL, block_id TEXT NOT NULL, combine_block_id TEXT, type TEXT, playtime TEXT, title TEXT )");
        database.execSQL("CREATE TABLE active_story_line_history (id INTEGER PRIMARY KEY AUTOINCREMENT, album_id TEXT NOT NULL, launchtvid TEXT NOT NULL, tvid TEXT NOT NULL, block_id TEXT NOT NULL, combine_block_id TEXT, playtime TEXT, type TEXT, title TEXT,ending_status INTEGER,pre_block_id TEXT, next_block_id TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only stores at version 1 or lower are rebuilt; upgrades between later versions leave the
        // tables and their rows as they are.
        if (oldVersion <= 1) {
            db.execSQL("DROP TABLE IF EXISTS playback_block_history");
            db.execSQL("DROP TABLE IF EXISTS active_story_line_history");
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 0 || oldVersion > newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS playback_block_history");
                db.execSQL("DROP TABLE IF EXISTS active_story_line_history");

                onCreate(db);
            } catch (SQLException ex) {
                LogUtils.e(tag, "onDowngrade", ex);
            }
        }
    }
}
