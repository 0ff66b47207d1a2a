/*
 * Parses a guide section that holds display limits and a configs array of guide items, and groups
 * the items into lists by item id. It does not extend ConstraintConfig, so it has no whitelist or
 * blacklist sets of its own; gating lives on each GuideItemConfig. The lists are built once in the
 * constructor and are read only through copies.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SgGuideConfig {
    private final Map<String, List<GuideItemConfig>> guideItems = new HashMap<>();
    private int guideCountsOneDay;
    private int guideCountsPlayOnce;
    private int guidePerPerson;
    private int displayDurationMin;
    private int displayDurationMax;

    SgGuideConfig(JSONObject json) {
        // The count and per-person limits default to -1 when missing, and the two durations
        // default to 0.
        guideCountsOneDay = json.optInt("guideCountsOneDay", -1);
        guideCountsPlayOnce = json.optInt("guideCountsPlayOnce", -1);
        guidePerPerson = json.optInt("guidePerPerson", -1);
        displayDurationMin = json.optInt("displayDurationMin");
        displayDurationMax = json.optInt("displayDurationMax");

        final JSONArray array = json.optJSONArray("configs");
        if (array != null) {
            for (int i = 0, count = array.length(); i < count; i++) {
                final GuideItemConfig config = new GuideItemConfig(array.optJSONObject(i));
                // Items with an empty id are dropped, and items that share an id go into one list
                // in array order. Example: ids a, b, a give two items under a and one under b.
                if (!TextUtils.isEmpty(config.getItemId())) {
                    List<GuideItemConfig> list = guideItems.get(config.getItemId());
                    if (list == null) {
                        list = new ArrayList<>();
                        guideItems.put(config.getItemId(), list);
                    }
                    list.add(config);
                }
            }
        }
    }

    /**
     * Returns a new list on each call, empty for an unknown id, so callers may change it without
     * touching the stored items.
     */
    public List<GuideItemConfig> getGuideItems(String itemId) {
        final List<GuideItemConfig> items = guideItems.get(itemId);
        if (items != null) {
            return new ArrayList<>(items);
        }

        return new ArrayList<>();
    }

    public int getDisplayDurationMax() {
        return displayDurationMax;
    }

    public int getDisplayDurationMin() {
        return displayDurationMin;
    }

    public int getGuideCountsOneDay() {
        return guideCountsOneDay;
    }

    public int getGuideCountsPlayOnce() {
        return guideCountsPlayOnce;
    }

    public int getGuidePerPerson() {
        return guidePerPerson;
    }
}
