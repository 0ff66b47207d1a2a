/*
 * Holds a hot-list server response as parsed by fastjson: the epg entries plus a recDataV2 object
 * carrying pingback and extension JSON. Each getter reads one string key from one of those objects
 * and returns an empty string when recDataV2 or that object is absent. The getters are marked
 * serialize=false, so writing this class back to JSON leaves them out.
 */
package com.norlelor.video.app.epg.opr.item.rating.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class HotListServerData {

    public RecDataV2 recDataV2;

    /**
     * Private, so its content is reached only through the getters below.
     */
    private static final class RecDataV2 {
        public JSONObject pingback;
        public JSONObject extension;
    }

    public List<EPGData> epg;

    @JSONField(serialize = false)
    public String geBucket() {
        // If pingback is present but lacks the key, fastjson's getString returns null rather than
        // an empty string; the same holds for every getter here.
        return (recDataV2 == null || recDataV2.pingback == null)
                ? "" : recDataV2.pingback.getString("bkt");
    }

    @JSONField(serialize = false)
    public String getArea() {
        return (recDataV2 == null || recDataV2.pingback == null)
                ? "" : recDataV2.pingback.getString("r_area");
    }

    @JSONField(serialize = false)
    public String getEventId() {
        return (recDataV2 == null || recDataV2.pingback == null)
                ? "" : recDataV2.pingback.getString("e");
    }

    @JSONField(serialize = false)
    public String getListName() {
        // Extension-backed getters feed the list name, tag id and tag name copied into
        // RatingHotListModel.
        return (recDataV2 == null || recDataV2.extension == null)
                ? "" : recDataV2.extension.getString("list_name");
    }

    @JSONField(serialize = false)
    public String getTagId() {
        return (recDataV2 == null || recDataV2.extension == null)
                ? "" : recDataV2.extension.getString("tag_id");
    }

    @JSONField(serialize = false)
    public String getTagName() {
        return (recDataV2 == null || recDataV2.extension == null)
                ? "" : recDataV2.extension.getString("tag");
    }
}
