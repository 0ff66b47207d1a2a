/*
 * Carries a delivery response as public fields: a code string and a map from string keys to
 * PositionValues. Each PositionValues holds activity ids, times, texts, pictures, an alert count,
 * a string map and optional task configuration.
 */
package com.norlelor.video.lib.share.detail.data.response;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class TargetDeliveryInfo {

    public String code;

    public Map<String, PositionValues> data;

    public static class PositionValues implements Serializable {
        public long activityId;
        public String activityName;
        public long activityStartTime;
        public long activityEndTime;
        public long activityStopTime;
        public String activityUrl;
        public int alertTimes;
        public String doc1;
        public String doc2;
        public String pic1;
        public String pic2;
        public String icon;
        public Map<String, String> kv;
        public TaskConfBean taskConf; //任务信息

        /**
         * Serializable, so a PositionValues with a non-null taskConf can be serialized.
         */
        public static class TaskConfBean implements Serializable {
            public String channelGroup; // 任务频道组
            public List<DataBean> data; // 任务详细信息
            public int day;

            public static class DataBean implements Serializable {
                /**
                 * kv is typed as Object, so serializing a DataBean works only when the value held
                 * here is null or itself Serializable; otherwise writeObject throws
                 * NotSerializableException.
                 */
                public Object kv; // 其它信息
                public String taskId;       // 任务ID
                public String dayRange;     // 任务展示日期
                public String channelCode;  // 任务频道
                public int isTodayTask;     // 是否为今日任务
            }
        }

        @Override
        public String toString() {
            // String fields print inside single quotes and numbers print without them, and null
            // fields print as null. TaskConfBean does not override toString, so taskConf prints in
            // Object's default class-and-hash form. For example, output starts
            // "PositionValues{activityId=5, activityName='null', ...".
            return "PositionValues{" +
                    "activityId=" + activityId +
                    ", activityName='" + activityName + '\'' +
                    ", activityStartTime=" + activityStartTime +
                    ", activityEndTime=" + activityEndTime +
                    ", activityStopTime=" + activityStopTime +
                    ", activityUrl='" + activityUrl + '\'' +
                    ", alertTimes=" + alertTimes +
                    ", doc1='" + doc1 + '\'' +
                    ", doc2='" + doc2 + '\'' +
                    ", pic1='" + pic1 + '\'' +
                    ", pic2='" + pic2 + '\'' +
                    ", icon='" + icon + '\'' +
                    ", kv=" + kv +
                    ", taskConf=" + taskConf +
                    '}';
        }
    }
}
