/*
 * Home tab list response: a BaseResult whose data holds tab groups, each with tab entries in
 * tconts and tconts2, A/B test entries in pingbacks, raw recommendation attributes as a
 * JSONObject, an int recResult, and a group id and name. Every nested type is Serializable, so a
 * parsed result can be passed on whole.
 */
package com.norlelor.video.app.epg.home.data.model;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.share.data.home.BaseResult;

import java.io.Serializable;
import java.util.List;

public class TabInfoResult extends BaseResult {
    public List<TabData> data;

    public static class TabData implements Serializable {
        public List<TCont> tconts;
        public List<ABTest> pingbacks;
        public JSONObject recAttributes;
        public int recResult;
        public int tid;
        public String tname;
        public List<TCont> tconts2;

        public static class TCont implements Serializable {
            /**
             * chnId, sort and kind start at -1, so when parsed data leaves them out they stay -1
             * and can be told apart from a real 0.
             */
            public int chnId = -1;
            public int id;
            public String name;
            public int isFocusTab;
            public int isLookTab;
            public int isMyTab;
            public int isNewUserTab;
            /**
             * isSupportSort starts at 1 rather than the int default 0, so an entry that omits it
             * keeps 1.
             */
            public int isSupportSort = 1;
            /**
             * The string fields start empty rather than null, so an entry that omits them still
             * yields "" to readers.
             */
            public String bgPic = "";
            public String focusIcon = "";
            public String unFocusIcon = "";
            public String subPic = "";
            public String value = "";
            public String selectedIcon = "";
            public int type;
            public String tabBussinessType = "";
            public int tabType;
            public int isVipTab;
            public int sort = -1;
            public int kind = -1;
            public String fusionValue = "";
            public boolean showFeedback;

            /**
             * No default here, unlike the strings above; it stays null when the data omits it.
             */
            public PersonalConf personalConf;
        }

        public static class PersonalConf implements Serializable {
            public String novip_pageID;
        }

        public static class ABTest implements Serializable {
            public String abtest;
            public String param;
            public String value;
        }
    }
}
