/*
 * Wraps one named SharedPreferences file for string and long values and tolerates a null Context,
 * in which case every read returns the caller's default and every write is skipped.
 */
package player.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore
{
    private SharedPreferences prefs;
    public PrefStore(final Context context, final String s) {
        if (context != null) {
            // MODE_MULTI_PROCESS; the world-readable bit (mode 5) throws from target SDK 24 on
            this.prefs = context.getSharedPreferences(s, Context.MODE_MULTI_PROCESS);
        }
    }
    
    public String getString(final String s) {
        // Missing keys read as an empty string.
        return this.getStringOrDefault(s, "");
    }
    
    public String getStringOrDefault(final String s, final String s2) {
        if (this.prefs == null) {
            return s2;
        }
        return this.prefs.getString(s, s2);
    }

	public long getLongOrDefault(String key, long defaultValue) { 
		if (this.prefs == null) {
			return defaultValue;
		}
		return this.prefs.getLong(key, defaultValue);
	}
    
    public void putLong(final String s, final long n) {
        if (this.prefs != null) {
            // apply queues the disk write without reporting failure; the new value is visible to
            // reads in this process at once.
            this.prefs.edit().putLong(s, n).apply();
        }
    }
    
    public void putString(final String s, final String s2) {
        if (this.prefs != null) {
            this.prefs.edit().putString(s, s2).apply();
        }
    }
}
