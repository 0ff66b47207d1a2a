/*
 * Model for a targeted promotion response: a code and a map from string keys to PositionValues.
 * Each PositionValues holds activity ids and times, texts, pictures, an icon, a string kv map and
 * an optional TaskConfBean. That TaskConfBean has a channel group, a day count and a list of
 * per-task DataBean entries. Every field is public and every class has the default constructor,
 * and each class is Serializable.
 */
package com.norlelor.video.lib.share.home.promotion;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TargetPromotionModel
  implements Serializable
{
  public String code;
  /**
   * Keyed by string, with one PositionValues per key; null until assigned.
   */
  public Map<String, PositionValues> data;
  
  public static class PositionValues
    implements Serializable
  {
    public long activityEndTime;
    public long activityId;
    public String activityName;
    public long activityStartTime;
    public long activityStopTime;
    public String activityUrl;
    /**
     * Plain int count, 0 when not set.
     */
    public int alertTimes;
    public String doc1;
    public String doc2;
    public String icon;
    public Map<String, String> kv;
    public String pic1;
    public String pic2;
    public TaskConfBean taskConf;
    
    @Override
    public String toString()
    {
      // String fields are wrapped in single quotes and numbers are not; taskConf has no toString
      // of its own, so it prints as the default Object form.
      return "PositionValues{activityId=" + this.activityId + ", activityName='" + this.activityName + '\'' + ", activityStartTime=" + this.activityStartTime + ", activityEndTime=" + this.activityEndTime + ", activityStopTime=" + this.activityStopTime + ", activityUrl='" + this.activityUrl + '\'' + ", alertTimes=" + this.alertTimes + ", doc1='" + this.doc1 + '\'' + ", doc2='" + this.doc2 + '\'' + ", pic1='" + this.pic1 + '\'' + ", pic2='" + this.pic2 + '\'' + ", icon='" + this.icon + '\'' + ", kv=" + this.kv + ", taskConf=" + this.taskConf + '}';
    }
    
    /**
     * Implements Serializable, so a PositionValues whose taskConf is non-null can be serialized.
     */
    public static class TaskConfBean
      implements Serializable
    {
      public String channelGroup;
      /**
       * Per-task entries; null until assigned.
       */
      public List<DataBean> data;
      public int day;
      
      /**
       * Also Serializable. The kv field is a fastjson JSONObject, unlike the Map kv field on
       * PositionValues.
       */
      public static class DataBean
        implements Serializable
      {
        public String channelCode;
        public String dayRange;
        public int isTodayTask;
        public JSONObject kv;
        public String taskId;
      }
    }
  }
}
