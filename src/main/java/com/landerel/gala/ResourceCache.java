/*
 * Keeps one ResourceInfo per media session, keyed by MediaInfo id. Each entry holds the media
 * type, the player state and, for video, the session and push key. A separately set current
 * session selects the entry that getPushKey and getSession read. SessionStateManager writes player
 * states here as sessions play, pause, load and stop, and reads media types to choose which player
 * to call.
 */
package com.landerel.gala;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.media.MediaInfo;

import java.util.HashMap;
import java.util.Map;

public class ResourceCache {
    private static final String TAG = "e";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built cache.
     */
    private static volatile ResourceCache instance = null;

    private Map<String, ResourceInfo> resources = new HashMap<>();
    /**
     * Empty until setCurrentSession; removeResource may set it to null, which TextUtils.isEmpty
     * treats like empty.
     */
    private String currentSession = "";

    private ResourceCache(){}

    public static ResourceCache getInstance(){
        if(instance == null){
            synchronized (ResourceCache.class){
                if(instance == null){
                    instance = new ResourceCache();
                }
            }
        }
        return instance;
    }

    public synchronized void addResource(MediaInfo info){
        Log.d(TAG,"addResource: session="+info.id);
        ResourceCache.ResourceInfo resourceInfo = new ResourceCache.ResourceInfo();
        // media type 1 is video
        if(info.mediaType == 1 && info.videoInfo != null) {
            // Only video entries carry a session and push key; other types leave them null, so
            // getPushKey and getSession return an empty string for them.
            resourceInfo.session = info.videoInfo.session;
            resourceInfo.pushKey = info.videoInfo.landerelAuth;
        }
        resourceInfo.mediaType = info.mediaType;
        // New entries start in state 3, the value SessionStateManager also writes on stop.
        resourceInfo.playerState = 3;
        // A repeated id replaces the earlier entry.
        resources.put(info.id, resourceInfo);
    }

    public int getMediaType(String session){
        int type = 0;
        if(!TextUtils.isEmpty(session)){
            ResourceInfo resource = resources.get(session);
            if(resource != null){
                type = resource.mediaType;
            }
        }
        // 0 for an empty or unknown session, a type that no SessionStateManager switch handles.
        return type;
    }

    public boolean isCurrentSession(String session){
       return TextUtils.equals(session, currentSession);
    }

    public synchronized String getPushKey() {
        Log.d(TAG,"onGetPushKey");
        String key = "";
        if(!TextUtils.isEmpty(currentSession)) {
            ResourceInfo resource = resources.get(currentSession);
            if (resource != null) {
                if (!TextUtils.isEmpty(resource.pushKey)) {
                    key = resource.pushKey;
                }
            }
        }
        return key;
    }

    public synchronized String getSession() {
        Log.d(TAG,"onGetSession");
        String session = "";
        if(!TextUtils.isEmpty(currentSession)) {
            ResourceInfo resource = resources.get(currentSession);
            if (resource != null) {
                if (!TextUtils.isEmpty(resource.session)) {
                    session = resource.session;
                }
            }
        }
        return session;
    }

    public synchronized void removeResource(String session){
        Log.d(TAG,"removeResource session="+session);
        resources.remove(session);
        if(TextUtils.equals(session, currentSession)){
            // Clearing the current session makes getPushKey and getSession return empty strings
            // until a new session is set.
            currentSession = null;
        }
    }

    public void setCurrentSession(String session){
        currentSession = session;
    }

    public synchronized void setMediaState(String session, int state){
        Log.d(TAG, "setMediaState, session="+session+", state="+state);
        ResourceInfo resourceInfo = resources.get(session);
        if(resourceInfo != null){
            resourceInfo.playerState = state;
        } else {
            // No entry is created for an unknown session, so the state is dropped.
            Log.d(TAG,"cache resources has no session="+session);
        }
    }

    class ResourceInfo {
        public String session;
        public String pushKey;
        public int mediaType;
        public int playerState;

        @Override
        public String toString() {
            return "ResourceInfo{" +
                    "session='" + session + '\'' +
                    ", pushKey='" + pushKey + '\'' +
                    ", mediaType=" + mediaType +
                    ", playerState=" + playerState +
                    '}';
        }
    }
}
