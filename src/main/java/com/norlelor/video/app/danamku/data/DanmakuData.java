/*
 * Serializable bean tree that fastjson fills, field by field, from a danmaku JSON response. attr
 * holds three string attributes, and data.bls.ids lists groups, each pairing a display time t with
 * its bs entries of text c and an id.
 */
package com.norlelor.video.app.danamku.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DanmakuData implements Serializable {

    public AttrBean attr;
    public DataBean data;

    public static class AttrBean implements Serializable {
        public String bkt;
        public String eid;
        public String area;
    }

    public static class DataBean implements Serializable {
        public BlsBean bls;

        public static class BlsBean implements Serializable {
            /**
             * Starts empty, so a body without this key leaves an empty list rather than null.
             */
            public List<IdsBean> ids = new ArrayList<>();

            public static class IdsBean implements Serializable {
                // display time in seconds, mapped from the JSON key "t"
                public int t;
                public List<BsBean> bs = new ArrayList<>();

                public static class BsBean implements Serializable {
                    // danmaku text, mapped from the JSON key "c"
                    public String c;
                    public String id;
                }
            }
        }
    }
}
