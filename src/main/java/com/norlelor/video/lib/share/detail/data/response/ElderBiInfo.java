/*
 * Stores a flag, tag, title and nested Attributes in public fields; toString prints only the flag,
 * as "true" or "false". Attributes alone is Serializable and prints its four fields, showing null
 * when unset.
 */
package com.norlelor.video.lib.share.detail.data.response;

import java.io.Serializable;

public class ElderBiInfo {
    public Attributes attributes;
    public boolean isTheEldly;
    public String tag;
    public String title;

    public static class Attributes implements Serializable {
        public String aid;
        public String area;
        public String bucket;
        public String eventId;

        public String toString() {
            return "area: " + this.area + ", bucket:" + this.bucket + ", eventId:" + this.eventId + ", aid:" + this.aid;
        }
    }

    public String toString() {
        return this.isTheEldly + "";
    }
}
