/*
 * Lazily created singleton around the preferences named apm_preference, holding strings such as
 * the ANR event id that ApmReporter checks at the next init.
 */
package com.norlelor.video.app.epg.apm;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

public class ApmPreference {

    private SharedPreferences preferences;

    private static ApmPreference instance;

    /**
     * A null context leaves preferences null, after which reads return the default and writes are
     * silently dropped.
     */
    private ApmPreference(Context ctx, String name){
        if(ctx != null) {
            preferences = PreferencesFactory.getPreferences(name);
        }else {
            LogUtils.e("Apm/ApmPreference", "EXCEPTION ---- ApmPreference(Context ctx, String name) --- Context IS NULL");
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static ApmPreference getInstance(Context mContext){
        if(instance == null){
            synchronized (ApmPreference.class){
                if(instance == null){
                    instance = new ApmPreference(mContext, "apm_preference");
                }
            }
        }
        return instance;
    }

    public String getString(String key){
        return getStringWithDefault(key,"");
    }

    public String getStringWithDefault(String key, String defaultValue){
        String result = defaultValue;
        if(null == preferences) {
            return result;
        }
        // An exception from the store, such as a non-string value under this key, is printed and
        // the default is returned.
        try{
            result = preferences.getString(key, defaultValue);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    public void putString(String key, String value){
        if(preferences != null){
            LogUtils.d("Apm/ApmPreference", "ApmPreference --- save --- 【", key+",", value, "】");
            // apply writes asynchronously, so the value is visible in memory at once but may not
            // be on disk yet.
            preferences.edit().putString(key, value).apply();
        }
    }
}
