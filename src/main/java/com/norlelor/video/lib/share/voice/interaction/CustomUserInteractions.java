/*
 * Keeps named groups of voice phrase mappings and pushes their union to VoiceManager as a
 * custom-interaction payload. Each put or remove merges all groups into one map, turns it into
 * JSON with buildPayload and enables it. Removing the last group, or calling clear, disables
 * custom interactions instead. getDefaults, snapshot and getAll return fixed maps built afresh on
 * each call and never touch the stored groups.
 */
package com.norlelor.video.lib.share.voice.interaction;

import com.norlelor.tv.voice.core.Log;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CustomUserInteractions implements ConfigStore {
    /**
     * Maps a group key to its phrase map; the caller's map is stored by reference, not copied.
     */
    private Map<String, Map<String, String>> mCurrentMap = new HashMap();

    CustomUserInteractions() {
    }

    /**
     * When two groups share a phrase key, the one iterated last wins, and HashMap iteration order
     * is unspecified.
     */
    private Map<String, String> mergeMaps(Map<String, Map<String, String>> map) {
        HashMap hashMap = new HashMap();
        for (String str : map.keySet()) {
            hashMap.putAll(map.get(str));
        }
        return hashMap;
    }

    private void printCurrentMap() {
        LogUtils.d("CustomUserInteractions", "printCurrentMap(), mCurrentMap.size = ", Integer.valueOf(this.mCurrentMap.size()));
        for (String str : this.mCurrentMap.keySet()) {
            LogUtils.d("CustomUserInteractions", "printCurrentMap(), key = ", str, " ,size = ", Integer.valueOf(this.mCurrentMap.get(str).size()));
        }
    }

    @Override // com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore
    public Map<String, String> getDefaults() {
        HashMap hashMap = new HashMap();
        hashMap.put("退出", "退出只看他;退出只看她;退出只看它;关闭只看他;关闭只看她;关闭只看它");
        return hashMap;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore
    public Map<String, String> snapshot() {
        HashMap hashMap = new HashMap();
        // Keys are read from string resources at call time; each value lists ';'-separated
        // utterances.
        hashMap.put(ResourceUtil.getStr(R.string.voice_cmd_full_screen), "全屏;我要看大屏;屏幕能大点;全屏播放;屏幕大一点;屏幕大点");
        hashMap.put(ResourceUtil.getStr(R.string.voice_cmd_update_remind), "更新提醒;打开更新提醒");
        hashMap.put(ResourceUtil.getStr(R.string.voice_cmd_cancel_remind), "关闭更新提醒;取消更新提醒");
        hashMap.put(ResourceUtil.getStr(R.string.voice_cmd_fav), "稍后看;打开稍后看");
        hashMap.put(ResourceUtil.getStr(R.string.voice_cmd_fav_cancel), "关闭稍后看;取消稍后看");
        hashMap.put("退出", "退出只看他;退出只看她;退出只看它;关闭只看他;关闭只看她;关闭只看它");
        return hashMap;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore
    public Map<String, String> getAll() {
        HashMap hashMap = new HashMap();
        hashMap.put("全屏播放", "全屏;我要看全屏;屏幕大点;全屏播放;屏幕大一点;屏幕大点");
        return hashMap;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore
    public void clear() {
        LogUtils.d("CustomUserInteractions", "disableCustomUserInteractions(), all clear");
        synchronized (CustomUserInteractions.class) {
            // Clearing and disabling happen under one lock, so a concurrent put cannot re-enable
            // between them.
            this.mCurrentMap.clear();
            VoiceManager.instance().disableCustomUserInteractions();
        }
    }

    @Override // com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore
    public void put(String str, Map<String, String> map) {
        LogUtils.d("CustomUserInteractions", "enableCustomUserInteractions(), key = ", str, " ,map size = ", Integer.valueOf(map.size()));
        // Locks on the class rather than the instance, so puts, removes and clears on every
        // instance are serialised with each other.
        synchronized (CustomUserInteractions.class) {
            // Putting an existing key replaces that whole group.
            this.mCurrentMap.put(str, map);
            printCurrentMap();
            String buildPayload = buildPayload(mergeMaps(this.mCurrentMap));
            VoiceManager.instance().enableCustomUserInteractions(buildPayload);
        }
    }

    @Override // com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore
    public void remove(String str) {
        LogUtils.d("CustomUserInteractions", "disableCustomUserInteractions(), key = ", str);
        synchronized (CustomUserInteractions.class) {
            this.mCurrentMap.remove(str);
            printCurrentMap();
            // An empty store disables custom interactions instead of sending an empty payload.
            if (this.mCurrentMap.isEmpty()) {
                LogUtils.d("CustomUserInteractions", "disableCustomUserInteractions(), mCurrentMap is empty");
                VoiceManager.instance().disableCustomUserInteractions();
            } else {
                String buildPayload = buildPayload(mergeMaps(this.mCurrentMap));
                VoiceManager.instance().enableCustomUserInteractions(buildPayload);
            }
        }
    }

    // Each map key becomes a "url" entry whose ';'-separated value lists its utterances.
    public String buildPayload(Map<String, String> map) {
        // An empty map yields an empty string, not a payload.
        if (ListUtils.isEmpty(map)) {
            return "";
        }
        LogUtils.d("CustomUserInteractions", "map size = ", Integer.valueOf(map.size()));
        Boolean bool = true;
        JSONObject jSONObject2 = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            for (String str : map.keySet()) {
                LogUtils.d("CustomUserInteractions", "key/value = ", str, "/", map.get(str));
                // Example: {"K": "a;b"} gives
                // {"enableGeneralUtterances":true,"hyperUtterances":[{"url":"K","utterances":["a","b"]}]};
                // String.split drops trailing empty parts, so "a;" yields just ["a"].
                String[] split = map.get(str).split(";");
                JSONArray jSONArray2 = new JSONArray();
                for (int i = 0; i < split.length; i++) {
                    jSONArray2.put(split[i]);
                }
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("url", str);
                jSONObject3.put("utterances", jSONArray2);
                jSONArray.put(jSONObject3);
            }
            jSONObject2.put("enableGeneralUtterances", bool);
            jSONObject2.put("hyperUtterances", jSONArray);
        } catch (JSONException e) {
            Log.e("CustomUserInteractions", "create custom user interaction directive exception = ", e);
            return "";
        }
        LogUtils.d("CustomUserInteractions", "payload to string = ", jSONObject2.toString());
        return jSONObject2.toString();
    }
}
