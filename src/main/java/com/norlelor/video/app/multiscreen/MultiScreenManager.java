/*
 * A single lazily created manager owns the config and service managers and the shared playback
 * state: the current media info, the media list, a session id and a key/value cache. The launcher
 * calls init and then start. init sets up the service manager, then parses the JSON config and
 * applies it. stop halts the config manager and releases the services. The callback code reads and
 * changes the playback state through the protected accessors.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.multiscreen.model.PSConfig;
import com.norlelor.video.app.multiscreen.util.MSLog;
import com.norlelor.video.app.multiscreen.util.SeekCounter;
import com.landerel.gala.SessionStateManager;
import com.landerel.gala.media.MediaInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiScreenManager {

    /**
     * Volatile, so that double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile MultiScreenManager mangaer = null;

    private ConfigManager configManager;

    private ServiceManager serviceManager;

    private String sessionId;
    private MediaInfo currentMediaInfo;
    protected MediaInfo getCurrentMediaInfo() {
        return currentMediaInfo;
    }
    protected List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }
    private List<MediaInfo> mediaInfoList;
    private MultiScreenManager() {
        sessionId = "";
        currentMediaInfo = null;
        mediaInfoList = null;
        configManager = new ConfigManager();
        cacheMap = new HashMap<String, String>();
        // Built after configManager because it takes that instance in its constructor.
        serviceManager = new ServiceManager(configManager);
    }

    public static MultiScreenManager getInstance() {
        if (mangaer == null) {
            synchronized (MultiScreenManager.class) {
                if (mangaer == null) {
                    mangaer = new MultiScreenManager();
                }
            }
        }
        // Runs on every call, not only at creation, so each lookup is logged with the same hash
        // code.
        Log.d("tvmultiscreen", "getmh," + "code = " + mangaer.hashCode());
        return mangaer;
    }

    protected void setMediaInfo(MediaInfo info) {
        currentMediaInfo = info;
    }
    protected void setMediaInfoList(List<MediaInfo> infoList) {
        mediaInfoList = infoList;
    }
    /**
     * Returns false only for a null context; a config that fails to parse or apply is printed and
     * ignored, and the call still returns true.
     */
    public boolean init(Context context, String initConfig) {

        if (context == null) {
            MSLog.log("init, context = null", MSLog.LogType.BASE);
            return false;
        }

        serviceManager.init(context);
        
        MSLog.log("init, config =  " + initConfig, MSLog.LogType.BASE);
        try {
            PSConfig config = JSON.parseObject(initConfig, PSConfig.class);
            configManager.applyConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;     
    }

    public void onSeekFinish() {
        SeekCounter.getInstance().resetSeek();
    }

    public void setLogEnabled(boolean enabled) {
        MSLog.logEnabledState(enabled);
    }

    public boolean start() {
        configManager.start(); 
        return true;
    }

    public boolean stop() {
        configManager.stop();
        serviceManager.release();
        return true;
    }

    /**
     * Maps a caller's key to a value; putCachedValue also copies that value into sessionId.
     */
    private Map<String, String> cacheMap;

    public String getSessionId() {
        return sessionId;
    }

    protected String getCachedValue(String key) {
        return cacheMap.get(key);
    }

    protected void putCachedValue(String key, String value) {
        // The most recently cached value becomes the id that getSessionId returns.
        // removeCachedValue does not clear it, so the id outlives its cache entry.
        sessionId = value;
        cacheMap.put(key, value);
    }

    protected void removeCachedValue(String key) {
        cacheMap.remove(key);
    }
    
    // Switches the current video info to the given episode, preferring the matching entry of the media list
    protected boolean updatePlayInfo(String albumId, String tvId, String tvName) {
        // Acts only when every argument is non-null, the current video info has a tvId, and that
        // tvId differs from the new one. For example, current "A" with new "B" goes ahead, but new
        // "A" returns false.
        if (currentMediaInfo != null && currentMediaInfo.videoInfo != null && albumId != null && tvId != null && tvName != null && currentMediaInfo.videoInfo.tvId != null && !currentMediaInfo.videoInfo.tvId.equals(tvId)) {
            if (mediaInfoList != null && mediaInfoList.size() > 0) {
                for (int i = 0; i < mediaInfoList.size() ; i++) {
                    try { 
                        // A null entry or a null videoInfo or tvId throws and is caught, so the
                        // loop moves on to the next entry. The first match copies four fields,
                        // boss included.
                        if (mediaInfoList.get(i).videoInfo.tvId.equals(tvId)) {
                            currentMediaInfo.videoInfo.tvId = mediaInfoList.get(i).videoInfo.tvId;
                            currentMediaInfo.videoInfo.albumId = mediaInfoList.get(i).videoInfo.albumId;
                            currentMediaInfo.videoInfo.name = mediaInfoList.get(i).videoInfo.name;
                            currentMediaInfo.videoInfo.boss = mediaInfoList.get(i).videoInfo.boss;
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // With no match in the list, the given arguments are used and boss keeps its old
            // value; this still returns true.
            currentMediaInfo.videoInfo.tvId = tvId;
            currentMediaInfo.videoInfo.albumId= albumId;
            currentMediaInfo.videoInfo.name= tvName;
            return true;
        }

        return false;
    }
}
