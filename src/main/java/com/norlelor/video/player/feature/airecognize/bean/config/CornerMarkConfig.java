/*
 * Parses a recognition entry with a qrFlag boolean and a cornerMark object, copied into a map from
 * key to string. The inherited whitelist and blacklist sets are then filled by parseConstraints.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CornerMarkConfig extends ConstraintConfig {
    private boolean qrFlag;
    private Map<String, String> cornerMarks;

    CornerMarkConfig(JSONObject json) {
        qrFlag = json.optBoolean("qrFlag");

        final JSONObject mark = json.optJSONObject("cornerMark");
        if (mark != null) {
            // The map is created only when a cornerMark object exists. Without one it stays null,
            // and getCornerMark returns null for every key.
            if (cornerMarks == null) {
                cornerMarks = new HashMap<>();
            }

            final Iterator<String> iterator = mark.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = mark.optString(key);
                cornerMarks.put(key, value);
            }
        }

        super.parseConstraints(json);
    }

    public String getCornerMark(String key) {
        if (cornerMarks == null) {
            return null;
        }

        // An empty or null key falls back to the "default" entry.
        if (TextUtils.isEmpty(key)) {
            key = "default";
        }

        return cornerMarks.get(key);
    }

    public boolean isQrFlag() {
        return qrFlag;
    }
}
