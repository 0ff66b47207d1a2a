/*
 * Keeps key/value settings in one named SharedPreferences store, fetched lazily and cached, with
 * typed getters and setters keyed either by a plain string or by the entry name of an Android
 * resource id. Resource-keyed setters raise a counter, stored in the same store under
 * "global_modified", when they add a key not yet present, and removeAndCount lowers it when it
 * deletes an existing key. Overwriting an existing key leaves the counter as it is. Every write
 * goes through Editor.apply, so it shows up in memory at once and reaches disk asynchronously.
 */
package com.norlelor.video.app.player.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

public class CacheStore {
    /**
     * Store name handed to PreferencesFactory on each lazy lookup and returned by getName.
     */
    private String name = null;
    private SharedPreferences prefs = null;
    /**
     * While true, adjustModifiedCount leaves the counter untouched.
     */
    private boolean countingSuspended = false;
    /**
     * The counter shares the store with the settings, so clear() wipes it along with everything
     * else.
     */
    private String modifiedKey = "global_modified";
    private Context context = null;

    public CacheStore(String name) {
        this.context = AppRuntimeEnv.get().getApplicationContext();
        this.name = name;
        // Looked up eagerly so that a missing context or store is logged at construction; a null
        // result is not cached and is retried on the next call.
        getPreferences();
    }

    public void clear() {
        Editor editor = getPreferences().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns the cached store when there is one; otherwise it retries the context lookup and asks
     * PreferencesFactory again. It returns null when either lookup fails, and callers then use the
     * store without a null check.
     */
    private SharedPreferences getPreferences() {
        if (this.prefs == null) {
            if (this.context == null) {
                this.context = AppRuntimeEnv.get().getApplicationContext();
                if (this.context == null) {
                    LogUtils.e("Debug/SharedPreferencesR", "getSharedPreferences failed for context is null");
                    return null;
                }
            }
            this.prefs = PreferencesFactory.getPreferences(this.name);
            if (this.prefs == null) {
                LogUtils.e("Debug/SharedPreferencesR", "getSharedPreferences failed");
            }
        }
        return this.prefs;
    }

    private void putBoolean(String name, boolean value) {
        getPreferences();
        Editor editor = this.prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Read-modify-write on the counter: a stored 3 becomes 4 on increase and 2 on decrease. A
     * missing counter reads as 0, so decreasing it stores -1.
     */
    private void adjustModifiedCount(boolean increase) {
        if (!this.countingSuspended) {
            int modified_count = getInt(this.modifiedKey, 0);
            if (increase) {
                setInt(this.modifiedKey, modified_count + 1);
            } else {
                setInt(this.modifiedKey, modified_count - 1);
            }
        }
    }

    /**
     * Resource-keyed accessors use the id's entry name as the key, so R.id.sp_set_fixed_size reads
     * the entry "sp_set_fixed_size".
     */
    public boolean getBooleanResource(int id, boolean defValue) {
        getPreferences();
        return this.prefs.getBoolean(this.context.getResources().getResourceEntryName(id), defValue);
    }

    public int getIntResource(int id, int defValue) {
        getPreferences();
        return this.prefs.getInt(this.context.getResources().getResourceEntryName(id), defValue);
    }

    public int getInt(String name, int defValue) {
        getPreferences();
        return this.prefs.getInt(name, defValue);
    }

    public int getGlobalModifiedCount() {
        return getInt(this.modifiedKey, 0);
    }

    public String getStringResource(int resId, String defValue) {
        getPreferences();
        return this.prefs.getString(this.context.getResources().getResourceEntryName(resId), defValue);
    }

    public String getName() {
        return this.name;
    }

    public String getString(String name, String defValue) {
        return getPreferences().getString(name, defValue);
    }

    /**
     * The contains check means the counter only drops when a key was really removed; removing an
     * absent key changes nothing.
     */
    public void removeAndCount(String name) {
        getPreferences();
        if (this.prefs.contains(name)) {
            removeEntry(name);
            adjustModifiedCount(false);
        }
    }

    /**
     * Unlike removeAndCount, this leaves the modified counter unchanged.
     */
    public void removeEntry(String name) {
        getPreferences();
        if (this.prefs.contains(name)) {
            Editor editor = this.prefs.edit();
            editor.remove(name);
            editor.apply();
        }
    }

    public void setBooleanResource(int id, boolean value) {
        String name = this.context.getResources().getResourceEntryName(id);
        // The presence check must come before the write; once the key is stored it would always
        // look present, and the counter would never rise for new keys.
        if (!this.prefs.contains(name)) {
            adjustModifiedCount(true);
        }
        putBoolean(name, value);
    }

    public void setIntResource(int id, int value) {
        getPreferences();
        String name = this.context.getResources().getResourceEntryName(id);
        if (!this.prefs.contains(name)) {
            adjustModifiedCount(true);
        }
        setInt(name, value);
    }

    public void setInt(String name, int value) {
        Editor editor = getPreferences().edit();
        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * A value of 0 matches the default that readers use, so it removes the entry instead of
     * storing it. For example, 0 on an existing key deletes it and lowers the counter, 0 on an
     * absent key does nothing, and 5 on an absent key stores 5 and raises the counter.
     */
    public void setIntResourceOrRemove(int id, int value) {
        String name = this.context.getResources().getResourceEntryName(id);
        if (value == 0) {
            removeAndCount(name);
        } else {
            setIntResource(id, value);
        }
    }

    public void setStringResource(int id, String value) {
        String name = this.context.getResources().getResourceEntryName(id);
        if (!this.prefs.contains(name)) {
            adjustModifiedCount(true);
        }
        setString(name, value);
    }

    public void setString(String name, String value) {
        Editor editor = getPreferences().edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Reports presence only, so a stored value equal to the default still counts as set.
     */
    public boolean hasResource(int resId) {
        getPreferences();
        return this.prefs.contains(this.context.getResources().getResourceEntryName(resId));
    }
}
